/*
 * Orders nullable nodes by ascending delay; compareValues sorts a null node or null delay before
 * any real delay.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.bean.MultiLinkHopResBean

/**
 * 节点延迟比较器（升序）
 *
 * 按 delay 字段升序排序
 */
class DelayComparator : Comparator<MultiLinkHopResBean.Node?> {

    override fun compare(o1: MultiLinkHopResBean.Node?, o2: MultiLinkHopResBean.Node?): Int {
        val d1 = o1?.delay
        val d2 = o2?.delay
        return compareValues(d1, d2)  // 处理 null 安全
    }
}
