package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.bean.UnifiedInitConfigBean
import com.qy.req.requester.listener.QyReqRequesterAllCallback
import app.log.AccManager
import app.log.FileHashManager
import java.io.File
import java.io.FileOutputStream

class FileDownloadCallback(private val geoIpFile: File, private val globalRouteFile: UnifiedInitConfigBean.GlobalRouteFile, private val strategy: QyUnifiedProcessStrategy,private val oldFileRef: List<File>?) : QyReqRequesterAllCallback {
    /**
     * When a cached db path is already set, flag 1 falls back to it.
     */
    override fun onFailure(tag: String?, requestCode: Int, result: Any?): Boolean {
        if (!strategy.useGeoIpDbFilePath.isNullOrBlank()) strategy.useGeoIpDbFileFlag = 1
        AccManager.getInstance().logDebug("=====geoIp====download====err:($requestCode)${tag}")
        return false
    }

    override fun onSuccess(tag: String?, obj: Any?, result: Any?) {
        // Downloads to "<md5>.tmp" so a partial file is never taken for the db.
        var saveFilePath = geoIpFile.absolutePath + File.separator + globalRouteFile.md5 + ".tmp"
        try {
            // The bytes are expected at index 1 of a list result; any other shape writes nothing.
            val arrayByteFile: ByteArray? = if (result?.let { it is MutableList<*> && it.size>1 && it[1]!=null && it[1] is ByteArray } == true) {
                (result as MutableList<*>)[1] as ByteArray
            } else {
                null
            }
            //assign byteFile to File
            if (arrayByteFile != null) {
                val fOut = FileOutputStream(saveFilePath)
                fOut.write(arrayByteFile, 0, arrayByteFile.size)
                fOut.close()
            }
        } catch (e: Exception) {
            AccManager.getInstance().logDebug("=====geoIp====download====ok=>saveFileErr:${e.message}")
        }
        // An existing .tmp file may remain from an earlier attempt; the md5 check decides either
        // way.
        if (File(saveFilePath).exists()) {//校验文件md5
            val downFileMd5 = FileHashManager.getInstance().computeMd5(saveFilePath)
            // The md5 comparison ignores case.
            if (downFileMd5?.equals(globalRouteFile.md5, true) == true) {//md5校验成功
                // Only the first entry of the old file list is deleted, and only when a cached
                // path was set.
                if (!strategy.useGeoIpDbFilePath.isNullOrBlank()) oldFileRef?.get(0)?.delete() //删除已使用的本地缓存文件
                strategy.useGeoIpDbFileFlag = 2
                // The path is set before the rename, so it points to the .db even if renameTo
                // fails.
                strategy.useGeoIpDbFilePath = saveFilePath.replace(".tmp", ".db")
                File(saveFilePath).renameTo(File(strategy.useGeoIpDbFilePath!!))//重命名.tmp--->.db
            } else {
                if (!strategy.useGeoIpDbFilePath.isNullOrBlank()) strategy.useGeoIpDbFileFlag = 1
            }
            AccManager.getInstance().logDebug("=====geoIp====download====ok=>saveFilePath:${saveFilePath},downFileMd5:${downFileMd5},useGeoIpDbFilePath:${strategy.useGeoIpDbFilePath}")
        } else {
            if (!strategy.useGeoIpDbFilePath.isNullOrBlank()) strategy.useGeoIpDbFileFlag = 1
            AccManager.getInstance().logDebug("=====geoIp====download====err=>saveFilePath:${saveFilePath},useGeoIpDbFilePath:${strategy.useGeoIpDbFilePath}")
        }
    }
}
