/*
 * Orders nullable floats by handing both values to DoubleComparisons.compareValues and returning
 * its result.
 */
package com.renvatec.qyvpn.strategy

import comparisons.DoubleComparisons

// 自定义比较器，用于比较两个浮点数
class FloatComparator : Comparator<Float?> {
    override fun compare(a: Float?, b: Float?): Int {
        return DoubleComparisons.compareValues(a, b)
    }
}
