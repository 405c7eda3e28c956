/*
 * Orders MultiLinkHopResBean.Node items by delay using compareValues, so null items or null delays
 * sort first.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.bean.MultiLinkHopResBean

/**
 * 节点延迟 比较器
 */
class NodeDelayComparatorA<T> : Comparator<T> {

    override fun compare(o1: T, o2: T): Int {
        return compareValues(
            (o1 as MultiLinkHopResBean.Node?)?.delay,
            (o2 as MultiLinkHopResBean.Node?)?.delay
        )
    }
}
