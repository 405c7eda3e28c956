/*
 * Orders nodes by ascending delay; a null node or null delay sorts first.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.bean.MultiLinkHopResBean

class DelayComparator2<T> : Comparator<MultiLinkHopResBean.Node> {
    override fun compare(o1: MultiLinkHopResBean.Node?, o2: MultiLinkHopResBean.Node?) =
            compareValues(o1?.delay, o2?.delay)
}
