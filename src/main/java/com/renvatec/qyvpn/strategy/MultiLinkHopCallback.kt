/*
 * Handles the response to a multi-link hop request and turns it into a list of MultiLinkHopResBean
 * for the callback given at construction. On success it reads the area_nodes field from the JSON
 * body, uppercases the hex text, converts it to bytes and decrypts it with triple DES using the
 * stored key. The decrypted text is then parsed as JSON into the list. The callback receives null
 * when the body has no usable area_nodes value or when the request fails.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.bean.MultiLinkHopResBean
import com.qy.req.requester.listener.QyReqRequesterAllCallback
import app.log.AccManager
import unnamed.AccResourceFiles
import unnamed.JsonUtils
import unnamed.JsonUtils
import unnamed.TripleDesCrypto
import java.util.Locale

/**
 * 获取多线多跳回调
 * 需要返回解析后的数据
 */
class MultiLinkHopCallback(
    private val key: String,
    private val callback: (ArrayList<MultiLinkHopResBean>?) -> Unit,
) : QyReqRequesterAllCallback {
    override fun onSuccess(result: String?, request: Any?, caller: Any?) {
        val jsonBody = JsonUtils.parseJsonObject(result)
        val areaNode = jsonBody?.let {
            if (it.has("area_nodes")) {
                it.optString("area_nodes")
            } else {
                null
            }
        }
        // A missing field, an unparseable body, and an empty or whitespace-only value all take the
        // null path below.
        if (!areaNode.isNullOrBlank()) {
            // 区服节点为十六进制密文，解密后为多线跳json
            val decryptBody = AccResourceFiles.getInstance().bytesToString(
                TripleDesCrypto.instance.decryptDesEde(
                    key,
                    AccResourceFiles.getInstance().hexToBytes(areaNode.uppercase(Locale.getDefault()))
                )
            )

            AccManager.getInstance().logDebug("execCalcMultiZonePaths---->decryptMultiLinkHopJson: $decryptBody")

            // The TypeToken subclass carries the generic ArrayList element type through to Gson,
            // which plain class literals cannot do because of type erasure.
            val hopResults = JsonUtils.fromJson(
                decryptBody,
                MultiLinkHopTypeToken()
            )
            callback.invoke(hopResults)
        } else {
            callback.invoke(null)
        }
    }

    /**
     * Failure reaches the callback exactly like a response without area nodes, so the callback
     * cannot tell the two apart.
     */
    override fun onFailure(errorTag: String?, errorCode: Int, caller: Any?): Boolean {
        callback.invoke(null)
        return false
    }
}
