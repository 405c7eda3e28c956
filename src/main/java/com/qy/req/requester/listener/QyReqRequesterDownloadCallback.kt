package com.qy.req.requester.listener

/**
 * Adds progress and cancellation events to the success and failure callbacks, so a download
 * listener implements all four.
 */
interface QyReqRequesterDownloadCallback : QyReqRequesterAllCallback {

    /**
     * 下载进度
     * @param progress 进度值
     * @param current 当前的字节数
     * @param total 总字节
     * @param speed 下载速度
     * @param tag 下载标签
     * @param extra 额外参数信息
     */
    fun onDownloadProgress(
        progress: Double,
        current: Long,
        total: Long,
        speed: Long,
        tag: String? = null,
        extra: Any? = null
    )

    /**
     * 代码层面取消了下载时回调
     * @param progress 当前的下载进度
     * @param current 当前的字节数
     * @param total 总字节
     * @param speed 下载速度
     * @param tag 下载标签
     * @param extra 额外参数信息
     */
    fun onDownloadCancelled(
        progress: Double,
        current: Long,
        total: Long,
        speed: Long,
        tag: String? = null,
        extra: Any? = null
    )

}
