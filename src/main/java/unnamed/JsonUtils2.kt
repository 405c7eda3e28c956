/*
 * Wraps Gson and org.json parsing and serialization. Any exception is printed, passed to the
 * optional log callback and turned into a null result instead of propagating.
 */
package unnamed

import android.text.TextUtils
import com.google.gson.GsonBuilder
import com.google.gson.LongSerializationPolicy
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

object JsonUtils2 {

    /**
     * A new Gson is built on every call; typeToken carries the generic list type, which a plain
     * Class cannot express.
     */
    fun fromJsonList(json: String?, typeToken: TypeToken<*>, log: ((String) -> Unit)? = null): List<*>? {
        log?.invoke("=======fromJson=====>$json")
        return try {
            val gson = GsonBuilder().create()
            gson.fromJson(json, typeToken.type)
        } catch (e: Exception) {
            e.printStackTrace()
            log?.invoke("=======fromJson===Err==>${e.message}")
            null
        }
    }

    fun <T> fromJson(json: String?, clazz: Class<T>, log: ((String) -> Unit)? = null): T? {
        log?.invoke("=======fromJson=====>$json")

        if (TextUtils.isEmpty(json)) return null

        // When the target's simple name is String, the raw input comes back unparsed.
        if (clazz.simpleName == "String") {
            return json as T
        }
        return try {
            val config = GsonBuilder()
            val gson = config.setLongSerializationPolicy(LongSerializationPolicy.STRING).create()
            gson.fromJson(json, clazz)
        } catch (e: Exception) {
            e.printStackTrace()
            log?.invoke("=======fromJson===Err==>${e.message}")
            null
        }
    }

    fun toJsonObject(json: String?): JSONObject? {
        // Blank or malformed text gives null.
        if (json.isNullOrBlank()) return null
        try {
            return JSONObject(json)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    fun toJson(data: Any?, log: ((String) -> Unit)? = null): String? {
        log?.invoke("=======toJson=====>${data}")
        return try {
            val gson = GsonBuilder().create()
            // Gson writes a null data value as the text null rather than returning null.
            gson.toJson(data)
        } catch (e: Exception) {
            e.printStackTrace()
            log?.invoke("=======toJson===Err==>${e.message}")
            null
        }
    }

}
