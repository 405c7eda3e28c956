/*
 * Decodes a multi-link hop reply and passes the result to callback. The area_nodes hex string is
 * uppercased, converted to bytes, decrypted with Triple DES under randomKey, and parsed as a list
 * of MultiLinkHopResBean. A failed request, an unparsable body, or a missing or blank area_nodes
 * passes null instead.
 */
package com.renvatec.qyvpn.strategy

import app.log.AccManager
import com.renvatec.qyvpn.bean.MultiLinkHopResBean
import com.qy.req.requester.listener.QyReqRequesterAllCallback
import unnamed.HexCodec
import unnamed.JsonUtils
import unnamed.TripleDesCrypto
import java.util.Locale

class HexMultiLinkHopCallback(
    private val randomKey: String?,
    private val callback: (ArrayList<MultiLinkHopResBean>?) -> Unit
) : QyReqRequesterAllCallback {

    override fun onFailure(errorMsg: String?, httpCode: Int, context: Any?): Boolean {
        callback.invoke(null)
        return false
    }

    override fun onSuccess(response: String?, header: Any?, context: Any?) {
        val json = JsonUtils.parseJsonObject(response)
        if (json == null || !json.has("area_nodes")) {
            callback.invoke(null)
            return
        }

        val area = json.optString("area_nodes")
        if (area.isNullOrBlank()) {
            callback.invoke(null)
            return
        }

        // area_nodes holds the hex-encoded, encrypted hop list
        val converter = HexCodec.getInstance()
        // Uppercasing normalises the hex string before HexCodec converts it.
        val encryptedBytes = converter.hexToBytes(area.uppercase(Locale.getDefault()))
        val decryptedBytes = TripleDesCrypto.instance.decryptDesEde(randomKey, encryptedBytes)
        val decryptedJson = converter.bytesToString(decryptedBytes)

        AccManager.getInstance().logDebug("execCalcMultiZonePaths---->decryptMultiLinkHopJson: $decryptedJson")

        // Whatever fromJsonList returns goes straight to the caller.
        callback.invoke(JsonUtils.fromJsonList(decryptedJson, MultiLinkHopListToken()))
    }
}
