/*
 * Wraps one nullable enabled flag and converts it to and from a one-element list; equality and
 * hashing are both based on that list.
 */
package unnamed

/**
 * Generated class from Pigeon that represents data sent in messages.
 *
 * @property enabled 是否开启特定功能的标志位
 */
data class IsEnabledMessage(
        /** 是否开启特定功能的标志位  */
        val enabled: Boolean? = null,
) {
    /** 遍历[enabled]，不管是否为null，统统以[Any?]形式返回  */
    fun toList(): List<Any?> {
        return listOf(
                enabled,
        )
    }

    /** 按[toList]的内容逐项比较 */
    override fun equals(other: Any?): Boolean {
        if (other !is IsEnabledMessage) {
            return false
        }
        if (this === other) {
            return true
        }
        return deepEquals(toList(), other.toList())
    }

    /**
     * A one-element list hashes to 31 plus the element's hash, e.g. 1262 for true and 31 for null.
     */
    override fun hashCode(): Int = toList().hashCode()

    companion object {
        /** 将[pigeonVar_list]内容转化为[IsEnabledMessage]  */
        fun fromList(pigeonVar_list: List<Any?>): IsEnabledMessage {
            // Only index 0 is read; an empty list throws, and a non-Boolean value fails the cast.
            val enabled = pigeonVar_list[0] as Boolean?
            return IsEnabledMessage(enabled)
        }
    }
}
