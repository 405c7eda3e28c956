/*
 * Extends Flutter's StandardMessageCodec so that ListMessage and IsEnabledMessage cross the
 * platform channel as a one-byte type tag followed by the list each converts to and from. Every
 * other value uses the standard encoding.
 */
package unnamed

import io.flutter.plugin.common.StandardMessageCodec
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

open class CustomMessageCodec : StandardMessageCodec() {

    companion object {
        private const val TYPE_LIST = (0x81).toByte()
        private const val TYPE_ENABLED = (0x82).toByte()
    }

    override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
        return when (type) {
            // The tagged payload must decode to a list; anything else yields null rather than an
            // exception.
            TYPE_LIST -> (readValue(buffer) as? List<*>)?.let(ListMessage::fromList)
            TYPE_ENABLED -> (readValue(buffer) as? List<*>)?.let(IsEnabledMessage::fromList)
            else -> super.readValueOfType(type, buffer)
        }
    }

    override fun writeValue(stream: ByteArrayOutputStream, value: Any?) {
        when (value) {
            is ListMessage -> {
                stream.write(TYPE_LIST.toInt())
                writeValue(stream, value.toList())
            }

            is IsEnabledMessage -> {
                stream.write(TYPE_ENABLED.toInt())
                writeValue(stream, value.toList())
            }

            else -> super.writeValue(stream, value)
        }
    }
}
