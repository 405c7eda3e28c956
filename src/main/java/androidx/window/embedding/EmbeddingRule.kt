/*
 * Gives rules an equality based only on their optional tag, so subclasses with equal tags compare
 * equal.
 */
package androidx.window.embedding

abstract class EmbeddingRule internal constructor(

    /** The tag to differentiate various [EmbeddingRule]s. */
    val tag: String?
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EmbeddingRule) return false

        return tag == other.tag
    }

    override fun hashCode(): Int {
        // A null tag hashes to 0, which keeps this consistent with equals when both tags are null.
        return tag?.hashCode() ?: 0
    }
}
