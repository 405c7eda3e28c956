/*
 * Handles the reply to a remote config request by reading the md5 and url of its "global_route_v2"
 * object and deciding whether the cached geoip database can stay or must be downloaded again. The
 * work is shared through the strategy's useGeoIpDbFilePath and useGeoIpDbFileFlag and through two
 * Ref holders that the caller fills with the old file's MD5 and the old file list. When the MD5
 * differs, a download starts. Its nested callback writes the bytes to "<md5>.tmp" in the cache
 * folder and checks that file's MD5 against the expected value. On a match it renames the file to
 * ".db" and points the strategy at it.
 */
package com.renvatec.qyvpn.strategy

import app.log.AccManager
import app.log.FileHashManager
import com.qy.req.requester.QyReqRequester
import com.qy.req.requester.listener.QyReqRequesterAllCallback
import java.io.File
import java.io.FileOutputStream
import kotlin.jvm.internal.Ref
import unnamed.JsonUtils

/**
 * The Ref holders are read only when a response arrives, so any value the caller sets on them
 * after building this object is still seen.
 */
class GeoIpCheckCallback(

    /**
     * geoip.db 缓存目录
     */
    private val geoIpCacheFolder: File?,
    /**
     * 旧的 geoip.db 文件 MD5
     */
    private val oldMd5Ref: Ref.ObjectRef<String>,
    private val strategy: QyAccMobileStrategy,
    /**
     * 旧的 geoip.db 文件集合
     */
    private val oldFilesRef: Ref.ObjectRef<List<File>>
) : QyReqRequesterAllCallback {

    /**
     * A failed config request is only logged, and the strategy's flag and path stay exactly as
     * they were.
     */
    override fun onFailure(errMsg: String?, code: Int, tag: Any?): Boolean {
        AccManager.getInstance().logDebug("=====load====remote====config=>err:($code)$errMsg")
        return false
    }

    override fun onSuccess(resStr: String?, statusCode: Any?, byteFileList: Any?) {
        // If the reply does not parse, or has no "global_route_v2" object, nothing is logged and
        // no state changes.
        val rootObj = JsonUtils.parseJsonObject(resStr)
        if (rootObj != null) {
            val geoIpCacheFolderFile = geoIpCacheFolder
            rootObj.optJSONObject("global_route_v2")?.apply {
                // A missing md5 or url key comes back blank, so the check below skips the whole
                // update.
                val md5Val = optString("md5")
                val urlVal = optString("url")
                //正确性校验
                if (md5Val == null || md5Val.isBlank()
                    || urlVal == null || urlVal.isBlank()
                    || geoIpCacheFolderFile == null
                ) {
                    AccManager.getInstance().logDebug("=====geoIp====check====skip=>" +
                            "md5Val:" + md5Val + ",urlVal:" + urlVal + ",geoIpCacheFolderFile:" + geoIpCacheFolderFile)
                    return
                }
                //缓存文件夹必须为文件夹
                if (!geoIpCacheFolderFile.exists() || !geoIpCacheFolderFile.isDirectory) {
                    AccManager.getInstance().logDebug("=====geoIp====check====skip=>exists:" + geoIpCacheFolderFile.exists() + ",isDirectory:" + geoIpCacheFolderFile.isDirectory)
                    return
                }
                //最新远程 geoip.db 文件 MD5 和旧的一样，无需要重新下载
                if (oldMd5Ref.element != null && oldMd5Ref.element!!.isNotBlank() && oldMd5Ref.element == md5Val) {
                    //标记使用 geoip.db 缓存文件
                    if (strategy.useGeoIpDbFilePath != null && strategy.useGeoIpDbFilePath!!.isNotBlank()) {
                        // The flag becomes 2 only when a cached path is already known. For
                        // example, an old MD5 "abc", a remote "abc" and a set path give flag 2 and
                        // no download, while the same MD5 with no path leaves the flag untouched.
                        strategy.useGeoIpDbFileFlag = 2
                    }
                    AccManager.getInstance().logDebug("=====geoIp====check====ok=>oldGeoIpDbFileMd5:" + oldMd5Ref.element + ",md5Val:" + md5Val + ",useGeoIpDbFilePath:" + strategy.useGeoIpDbFilePath)
                    return
                }

                //删除旧的缓存文件
                if (strategy.useGeoIpDbFilePath != null && strategy.useGeoIpDbFilePath!!.isNotBlank()) {
                    // This runs only when the strategy already has a path, and a null list skips
                    // it.
                    oldFilesRef.element?.let { it[0].delete() }
                }

                //下载
                QyReqRequester.instance.execReqApiRequest(
                    urlVal,
                    QyReqRequester.RequestMode.Download,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    false,
                    null,
                    null,
                    object : QyReqRequesterAllCallback {

                        // The failure is logged with its code, and useGeoIpDbFilePath is left
                        // unchanged.
                        override fun onFailure(errMsg: String?, code: Int, tag: Any?): Boolean {
                            // 有缓存文件路径的情况下才修改状态为 失败（1），否则不处理
                            if (strategy.useGeoIpDbFilePath != null && strategy.useGeoIpDbFilePath!!.isNotBlank()) {
                                strategy.useGeoIpDbFileFlag = 1
                            }
                            AccManager.getInstance().logDebug("=====geoIp====download====err:($code)$errMsg")
                            return false
                        }

                        override fun onSuccess(resStr: String?, statusCode: Any?, byteFile: Any?) {
                            // The temp name comes from the expected MD5. A folder "cache" and md5
                            // "abc" give "cache/abc.tmp", which a matching download later renames
                            // to "cache/abc.db".
                            val saveFilePath =
                                geoIpCacheFolderFile.absolutePath + File.separator + md5Val + ".tmp"
                            try {
                                // The download result must be a list whose element at index 1 is a
                                // ByteArray. Any other shape writes nothing, and the exists check
                                // below then takes the failure branch.
                                val objs = byteFile as? List<*>
                                val fileContent = objs?.getOrNull(1) as? ByteArray
                                if (fileContent != null) {
                                    val fos = FileOutputStream(saveFilePath)
                                    fos.write(fileContent, 0, fileContent.size)
                                    fos.close()
                                }
                            } catch (e: Exception) {
                                // A write error is only logged. Any partial file it leaves is
                                // caught by the MD5 comparison that follows.
                                AccManager.getInstance().logDebug("=====geoIp====download====ok=>saveFileErr:" + e.message)
                            }
                            var downFileMd5: String? = null
                            // 成功下载
                            if (File(saveFilePath).exists()) {
                                //验证下载文件的 Md5
                                downFileMd5 = FileHashManager.instance
                                    .getFileMd5(saveFilePath)
                                // The comparison ignores case, so an upper-case and a lower-case
                                // hex digest of the same bytes still match.
                                if (downFileMd5 != null && downFileMd5.equals(md5Val, ignoreCase = true)) {
                                    //success 使用新下载的文件路径
                                    // 删除旧文件
                                    if (strategy.useGeoIpDbFilePath != null && strategy.useGeoIpDbFilePath!!.isNotBlank()) {
                                        oldFilesRef.element?.let { it[0].delete() }
                                    }

                                    // Unlike the failure branches, this sets flag 2 even when no
                                    // earlier path existed, so a first download also switches the
                                    // database on.
                                    strategy.useGeoIpDbFileFlag = 2

                                    // The new path is the temp path with ".tmp" swapped for ".db",
                                    // and the rename below moves the file there.
                                    strategy.useGeoIpDbFilePath =
                                        saveFilePath.replace(".tmp", ".db")
                                    File(saveFilePath).renameTo(File(strategy.useGeoIpDbFilePath))
                                } else {
                                    // 有缓存文件路径的情况下才修改状态为 失败（1），否则不处理
                                    if (strategy.useGeoIpDbFilePath != null && strategy.useGeoIpDbFilePath!!.isNotBlank()) {
                                        strategy.useGeoIpDbFileFlag = 1
                                    }
                                }
                                AccManager.getInstance().logDebug("=====geoIp====download====ok=>saveFilePath:" + saveFilePath + ",downFileMd5:" + downFileMd5 + ",useGeoIpDbFilePath:" + strategy.useGeoIpDbFilePath)
                            } else {
                                // 有缓存文件路径的情况下才修改状态为 失败（1），否则不处理
                                if (strategy.useGeoIpDbFilePath != null && strategy.useGeoIpDbFilePath!!.isNotBlank()) {
                                    // Reaching this means no temp file exists, because the bytes
                                    // were missing or the stream could not be opened.
                                    strategy.useGeoIpDbFileFlag = 1
                                }
                                AccManager.getInstance().logDebug("=====geoIp====download====err=>saveFilePath:" + saveFilePath + ",useGeoIpDbFilePath:" + strategy.useGeoIpDbFilePath)
                            }
                        }

                    })
            }
        }
    }
}
