/*
 * Orders protocol strings by their position in the requester's compressions list. A string not in
 * the list gets -1, so it sorts before every listed protocol.
 */
package com.qy.req.requester

import java.util.Comparator

internal class ProtocolComparator<T>(private val requester: QyReqRequester) : Comparator<T> {
    public override fun compare(a: T, b: T): Int {
        var i = -1
        (a as String?).let { aStr ->
            i = this@ProtocolComparator.requester.compressions!!.indexOfFirst {
                it.protocol == aStr
            }
        }

        var j = -1
        (b as String?).let { bStr ->
            j = this@ProtocolComparator.requester.compressions!!.indexOfFirst {
                it.protocol == bStr
            }
        }

        return compareValues(i, j)
    }
}
