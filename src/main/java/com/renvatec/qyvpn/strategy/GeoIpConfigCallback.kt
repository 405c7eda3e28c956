/*
 * Handles the remote config response that decides whether the GeoIP database must be downloaded
 * again. On success it reads md5 and url from the global_route_v2 object. If both are present and
 * the cache folder exists as a directory, it compares md5 with the previous md5 held in oldMd5Ref.
 * A missing or different old md5 starts a download handled by GeoIpDownloadCallback; an equal one
 * keeps the current file. The Ref holders are shared with the caller, so their contents are read
 * when the response arrives, not when the callback is built.
 */
package com.renvatec.qyvpn.strategy

import app.log.AccManager
import com.qy.req.requester.QyReqRequester
import com.qy.req.requester.listener.QyReqRequesterAllCallback
import java.io.File
import kotlin.jvm.internal.Ref
import unnamed.JsonUtils

/**
 * 回调类
 */
class GeoIpConfigCallback(
    private val geoIpCacheFolderFile: File?,
    private val oldMd5Ref: Ref.ObjectRef<String?>,
    private val strategy: QyAccLagoMobileStrategy,
    private val oldFilesRef: Ref.ObjectRef<List<File>?>
) : QyReqRequesterAllCallback {
    /**
     * Only logs and returns false; the strategy's GeoIP flag and path are not touched on a failed
     * config request.
     */
    override fun onFailure(rawResult: String?, code: Int, extra: Any?): Boolean {
        AccManager.getInstance().logDebug("=====load====remote====config=>err:($code)$rawResult")
        return false
    }

    override fun onSuccess(strResult: String?, extra1: Any?, extra2: Any?) {
        var jsonObject = JsonUtils.parseJsonObject(strResult)
        if (jsonObject != null) {
            val geoIpCacheFolderFile: File? = geoIpCacheFolderFile

            var globalRouteV2 = jsonObject.optJSONObject("global_route_v2")
            if (globalRouteV2 != null) {
                val md5Val = globalRouteV2.optString("md5")
                val urlVal = globalRouteV2.optString("url")
                // A missing md5 or url, or no cache folder, skips the whole check without changing
                // any GeoIP state.
                if (md5Val.isNullOrBlank() || urlVal.isNullOrBlank() || geoIpCacheFolderFile == null) {
                    AccManager.getInstance().logDebug("=====geoIp====check====skip=>md5Val:$md5Val,urlVal:$urlVal,geoIpCacheFolderFile:$geoIpCacheFolderFile")
                } else if (!geoIpCacheFolderFile.exists() || !geoIpCacheFolderFile.isDirectory) {
                    AccManager.getInstance().logDebug("=====geoIp====check====skip=>exists:${geoIpCacheFolderFile.exists()},isDirectory:${geoIpCacheFolderFile.isDirectory}")
                } else if (oldMd5Ref.element.isNullOrBlank() || oldMd5Ref.element != md5Val) {
                    val qyReqRequester: QyReqRequester = QyReqRequester.getInstance()
                    qyReqRequester.execReqApiRequest(
                        urlVal,
                        QyReqRequester.RequestMode.Download,
                        null, null, null, null, null, null, null, null, null, null, null, null, null,
                        false, null, null,
                        GeoIpDownloadCallback(geoIpCacheFolderFile, md5Val, strategy, oldFilesRef))
                } else {    // md5 相等，直接使用
                    // Flag 2 is set only when a file path is already known; with no path the flag
                    // stays as it was.
                    if (strategy.getUseGeoIpDbFilePath().isNullOrBlank()) {
                    } else {
                        strategy.setUseGeoIpDbFileFlag(2)
                    }
                    AccManager.getInstance().logDebug("=====geoIp====check====ok=>oldGeoIpDbFileMd5:${oldMd5Ref.element},md5Val:$md5Val,useGeoIpDbFilePath:${strategy.getUseGeoIpDbFilePath()}")
                }
            }
        }
    }
}
