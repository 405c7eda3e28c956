/*
 * Sorts MultiLinkHopResBean.Node entries by delay; passing any other element type throws a cast
 * exception.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.bean.MultiLinkHopResBean

//区域延迟按照从小到大排序
class NodeDelayComparator<T> : java.util.Comparator<T?> {
    override fun compare(o1: T?, o2: T?): Int {
        val prop1 = (o1 as MultiLinkHopResBean.Node?)?.delay
        val prop2 = (o2 as MultiLinkHopResBean.Node?)?.delay
        // A null node or null delay compares as smaller than any numeric delay.
        return compareValues(prop1, prop2)
    }
}
