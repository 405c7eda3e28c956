/*
 * Handles the GeoIP database download. The bytes are written to <md5>.tmp in the cache folder, and
 * the written file's MD5 is checked against the expected md5. On a match the file is renamed to
 * <md5>.db and becomes the strategy's active path with flag 2. The other paths (request failure,
 * missing file, MD5 mismatch) set flag 1 only when a path is already set, which the code's
 * comments call falling back to the old file. Before switching, the first file in the shared
 * oldFilesRef list is deleted.
 */
package com.renvatec.qyvpn.strategy

import app.log.AccManager
import app.log.FileHashManager
import com.qy.req.requester.listener.QyReqRequesterAllCallback
import java.io.File
import java.io.FileOutputStream
import kotlin.jvm.internal.Ref

/**
 * 下载回调类
 */
class GeoIpDownloadCallback(
    private val geoIpCacheFolderFile: File,
    private val md5: String,
    private val strategy: QyAccLagoMobileStrategy,
    private val oldFilesRef: Ref.ObjectRef<List<File>?>
) : QyReqRequesterAllCallback {
    override fun onFailure(rawResult: String?, code: Int, extra: Any?): Boolean {
        // 准备使用 老的
        if (strategy.getUseGeoIpDbFilePath().isNullOrBlank()) {
        } else {
            strategy.setUseGeoIpDbFileFlag(1)
        }
        AccManager.getInstance().logDebug("=====geoIp====download====err:($code)$rawResult")
        return false
    }

    override fun onSuccess(strResult: String?, extra1: Any?, extra2: Any?) {
        val lowerMD5 = md5
        val saveFilePath = geoIpCacheFolderFile.absolutePath + File.separator + lowerMD5 + ".tmp"
        try {
            var bytesResult: ByteArray? = null
            // The payload is the second element of extra2 when extra2 is a list of at least two
            // items and that element is a ByteArray; otherwise nothing is written.
            if (extra2 is List<*> && extra2.size > 1) bytesResult = extra2[1] as? ByteArray
            if (bytesResult != null) {
                val fos = FileOutputStream(saveFilePath)
                fos.write(bytesResult, 0, bytesResult.size)
                fos.close()
            }
        } catch (e: Exception) {
            // A write error is only logged; the existence check below then decides what happens.
            AccManager.getInstance().logDebug("=====geoIp====download====ok=>saveFileErr:${e.message}")
        }

        // 校验文件 md5
        val saveFile = File(saveFilePath)
        // The check is on the file's presence, not on whether this write succeeded.
        if (saveFile.exists()) {
            val downFileMd5 = FileHashManager.FileHashManager.getInstance().md5(saveFilePath)
            // The comparison ignores case, so an uppercase hash matches a lowercase expected md5.
            if (downFileMd5 != null && downFileMd5.equals(lowerMD5, ignoreCase = true)) {
                // MD5 相同，使用新的下载文件

                // 删除 古董文件
                if (!strategy.getUseGeoIpDbFilePath().isNullOrBlank()) {
                    // Deletion happens only when a path was already in use, so a first download
                    // deletes nothing.
                    val oldFiles = oldFilesRef.element
                    if (oldFiles != null) {
                        oldFiles[0]?.delete()
                    }
                }

                strategy.setUseGeoIpDbFileFlag(2)
                // The new path is set before the rename, which reads it back as the target; for
                // example, /cache/ab12.tmp becomes /cache/ab12.db.
                strategy.setUseGeoIpDbFilePath(saveFilePath.replace(".tmp", ".db", ignoreCase = false))

                // 重命名
                File(saveFilePath).renameTo(File(strategy.getUseGeoIpDbFilePath()!!))
            } else {
                // md5错误：准备使用 老的
                if (strategy.getUseGeoIpDbFilePath().isNullOrBlank()) {
                } else {
                    // Same fallback as a failed request: flag 1 only if an older path exists.
                    strategy.setUseGeoIpDbFileFlag(1)
                }
            }
            AccManager.getInstance().logDebug("=====geoIp====download====ok=>saveFilePath:$saveFilePath,downFileMd5:$downFileMd5,useGeoIpDbFilePath:${strategy.getUseGeoIpDbFilePath()}")
        } else {
            // saveFile not found：准备使用 老的
            if (strategy.getUseGeoIpDbFilePath().isNullOrBlank()) {
            } else {
                strategy.setUseGeoIpDbFileFlag(1)
            }
            AccManager.getInstance().logDebug("=====geoIp====download====err=>saveFilePath:$saveFilePath,useGeoIpDbFilePath:${strategy.getUseGeoIpDbFilePath()}")
        }
    }
}
