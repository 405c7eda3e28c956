/*
 * Wraps org.json parsing and Gson conversion so that callers get null instead of an exception.
 * Blank input and any caught failure both yield null, with the stack trace printed. Each Gson call
 * builds a fresh instance.
 */
package unnamed

import com.google.gson.GsonBuilder
import com.google.gson.LongSerializationPolicy
import com.google.gson.reflect.TypeToken
import org.json.JSONArray
import org.json.JSONObject

/**
 *##json解析类
 **/
object JsonUtils {
    /**
     * 解析jsonArray
     **/
    fun parseJsonArray(json: String?): JSONArray? {
        // Null, empty or whitespace-only text returns null before any parsing; malformed text is
        // caught below and also gives null.
        if (json.isNullOrBlank()) return null
        return try {
            JSONArray(json)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }//parseJsonArray
    
    /**
     * 解析jsonObject
     **/
    fun parseJsonObject(json: String?): JSONObject? {
        if (json.isNullOrBlank()) return null
        return try {
            JSONObject(json)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }//parseJsonObject
    
    /**
     * 泛型，对象转json
     * @param obj 被装换的对象
     * @param logCallback 日志回调
     *
     *@return 返回Json字符串
     **/
    fun toJson(
            obj: Any?,
            logCallback: ((String) -> Unit)? = null
    ): String? {
        if (obj == null) return null
        
        // result is still null if toJson throws, so the catch branch returns null too; logCallback
        // only reports success or the error message.
        var result: String? = null
        return try {
            result = GsonBuilder()
                    .create()
                    .toJson(obj)
            logCallback?.invoke("=======toJson===Ok==>")
            result
        } catch (e: Exception) {
            e.printStackTrace()
            logCallback?.invoke("=======toJson===Err==>${e.message}")
            result
        }
    }//toJson
    
    /**
     * 泛型，对象转json
     *@param list 被装换的集合
     *@return 返回Json字符串
     **/
    fun listToJson(list: List<*>?): String? {
        // An empty list returns null, not the text [].
        if (list.isNullOrEmpty()) return null
        
        return try {
            GsonBuilder()
                    .create()
                    .toJson(list)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }//listToJson
    
    /**
     * 将json转为[typeToken]描述的集合
     **/
    fun fromJsonList(json: String?, typeToken: TypeToken<*>, log: ((String) -> Unit)? = null): List<*>? {
        return try {
            // json is not checked for blank here; any Gson error goes to log and the method
            // returns null.
            GsonBuilder().create().fromJson<List<*>>(json, typeToken.type)
        } catch (e: Exception) {
            e.printStackTrace()
            log?.invoke("=======fromJson===Err==>${e.message}")
            null
        }
    }

    /**
     * 泛型，将json转为[clazz]类型的对象
     **/
    @Suppress("UNCHECKED_CAST")
    fun <T> fromJson(json: String?, clazz: Class<T>): T? {
        if (json.isNullOrBlank()) return null
        // A String target skips Gson and returns the text unchanged, so a quoted JSON string keeps
        // its quotes.
        if (clazz.simpleName == "String") return json as T
        
        return try {
            GsonBuilder()
                    .setLongSerializationPolicy(LongSerializationPolicy.STRING)
                    .create()
                    .fromJson(json, clazz)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }//fromJson
}
