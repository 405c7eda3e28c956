package app.keyboard

import org.json.JSONObject

/**
 * Serialized key "isKeyboardOpen" differs from the property name; consumers of the JSON rely on
 * it.
 */
class KeyboardState(
    val keyboardOpen: Boolean,
    val keyboardHeight: Float
    ) {
    // Function to convert the state to JSON string
    fun toJson(): String {
        val jsonObject = JSONObject().apply {
            put("isKeyboardOpen", keyboardOpen)
            // Float is widened to Double by JSONObject.put, so the JSON number may show extra
            // digits.
            put("keyboardHeight", keyboardHeight)
        }
        return jsonObject.toString()
    }
}
