package com.renvatec.qyvpn.strategy

import org.json.JSONArray
import org.json.JSONObject

/**
 * JSON 数组追加回调
 *
 * 用途：将 ping 测速结果的 JSONObject 追加到目标 JSONArray 中
 *
 * @param jsonArray 目标数组，ping 结果的 JSONObject 会被追加进来
 */
class JsonArrayAppender(
    private val jsonArray: JSONArray
) : (JSONObject) -> Unit {

    /**
     * Appends in call order, so entries follow the area order of the ping chain.
     */
    override fun invoke(onceJsonObj: JSONObject) {
        jsonArray.put(onceJsonObj)
    }
}
