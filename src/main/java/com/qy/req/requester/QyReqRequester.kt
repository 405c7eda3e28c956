package com.qy.req.requester

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import app.log.AccManager
import com.qy.req.requester.listener.QyReqRequesterAllCallback
import com.qy.req.requester.listener.QyReqRequesterCallback
import com.qy.req.requester.listener.QyReqRequesterDownloadCallback
import com.qy.req.requester.listener.QyReqRequesterStateListener
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Dns
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.net.InetAddress
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * The SDK's HTTP requester over okhttp: GET, raw POST, multipart upload and download against an
 * absolute url, with the common headers, one retry when asked, and the result delivered on the
 * main looper.
 */
class QyReqRequester private constructor() {

    enum class RequestMode { GetByNormal, PostByRaw, UploadByPost, GetByGateWay, Download }

    interface RetryCallback {
        fun onRetry(url: String)
    }

    class HttpErrorException2(val code: Int, val errorInfo: String, val url: String?) : Exception(errorInfo)

    companion object {
        /** No network. */
        const val ERR_NO_NETWORK = -2048
        /** Any other failure. */
        const val ERR_COMMON = -1024

        private val sInstance by lazy { QyReqRequester() }

        @JvmStatic
        fun getInstance(): QyReqRequester = sInstance

        val instance: QyReqRequester
            @JvmName("instanceValue") get() = sInstance
    }

    internal var application: Context? = null
    var isDebug: Boolean = false
    var isUseInSdk: Boolean? = true
    /** The name of the request-id header. */
    internal var appSecret2: String? = "Request-Id"

    private var qyUserToken: String? = null
    var serverLocalTimeDiffVal: Long = 0L
        private set
    private val commonHeaderMap = LinkedHashMap<String, String>()
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build()
    }

    fun init(app: Application, debug: Boolean) {
        application = app
        isDebug = debug
    }

    fun updateQyUserToken(setOrDelTokenStr: String?) {
        qyUserToken = setOrDelTokenStr
    }

    fun setServerLocalTimeDiffVal(diff: Long) {
        serverLocalTimeDiffVal = diff
    }

    fun updateCommonHeaderMap(headers: MutableMap<String, String>) {
        synchronized(commonHeaderMap) { commonHeaderMap.putAll(headers) }
    }

    fun execReqApiRequest(
        url: String?,
        reqType: RequestMode = RequestMode.GetByNormal,
        checkParams: Map<String, String?>? = null,
        headers: Map<String, String>? = null,
        rawBody: String? = null,
        fileKey: String? = null,
        files: List<File>? = null,
        downloadFilePath: String? = null,
        requestTag: Any? = null,
        extra: Any? = null,
        stateListener: QyReqRequesterStateListener? = null,
        retryCallback: RetryCallback? = null,
        isShowLoading: Boolean? = null,
        isNeedRetry: Boolean = false,
        isEncrypt: Boolean? = null,
        logEnable: Boolean? = null,
        reqCallback: QyReqRequesterCallback? = null,
        netDnsIp: String? = null,
        netDnsPort: Int? = null,
        onCabCallback: ((total: Long, readLen: Long, elapsedMs: Long, speedKbs: Int) -> Boolean)? = null,
    ) {
        val request = try {
            buildRequest(url, reqType, checkParams, headers, rawBody, fileKey, files, netDnsIp, netDnsPort)
        } catch (e: Exception) {
            deliverFailure(reqCallback, stateListener, "bad request: ${e.message}", ERR_COMMON, url)
            return
        }
        if (true == logEnable || isDebug) AccManager.getInstance().logDebug("=====request===>${reqType}:${request.url}")
        enqueue(request, reqType, downloadFilePath, requestTag, extra, stateListener, retryCallback,
            if (isNeedRetry) 1 else 0, reqCallback, onCabCallback)
    }

    private fun buildRequest(
        url: String?, reqType: RequestMode, params: Map<String, String?>?, headers: Map<String, String>?,
        rawBody: String?, fileKey: String?, files: List<File>?, netDnsIp: String?, netDnsPort: Int?,
    ): Request {
        val urlByName = url?.toHttpUrlOrNull() ?: throw IllegalArgumentException("url: $url")
        val builder = Request.Builder()
        // A given address stands in for the domain's own DNS answer (see enqueue); the url and the
        // Host header keep the domain, so TLS checks the domain's certificate.
        val httpUrl = if (netDnsIp.isNullOrBlank()) urlByName else {
            builder.header("Host", urlByName.host)
            builder.tag(InetAddress::class.java, InetAddress.getByName(netDnsIp))
            urlByName.newBuilder().port(netDnsPort ?: urlByName.port).build()
        }
        synchronized(commonHeaderMap) { commonHeaderMap.forEach { (k, v) -> builder.header(k, v) } }
        headers?.forEach { (k, v) -> builder.header(k, v) }
        builder.header(appSecret2 ?: "Request-Id", UUID.randomUUID().toString())
        when (reqType) {
            RequestMode.PostByRaw -> {
                // A lone "json" parameter is the raw body itself.
                val body = rawBody ?: params?.get("json")?.takeIf { 1 == params.size }
                    ?: JSONObject((params ?: emptyMap()).filterValues { it != null }).toString()
                builder.url(httpUrl).post(body.toRequestBody("application/json; charset=utf-8".toMediaType()))
            }
            RequestMode.UploadByPost -> {
                val multipart = MultipartBody.Builder().setType(MultipartBody.FORM)
                params?.forEach { (k, v) -> if (v != null) multipart.addFormDataPart(k, v) }
                // The bytes are read now: a log file may still grow while the request is sent.
                files?.forEach { multipart.addFormDataPart(fileKey ?: "file", it.name, it.readBytes().toRequestBody("application/octet-stream".toMediaType())) }
                if (files.isNullOrEmpty() && params.isNullOrEmpty()) {
                    builder.url(httpUrl).post(FormBody.Builder().build())
                } else {
                    builder.url(httpUrl).post(multipart.build())
                }
            }
            else -> {
                val urlBuilder = httpUrl.newBuilder()
                params?.forEach { (k, v) -> if (v != null) urlBuilder.addQueryParameter(k, v) }
                builder.url(urlBuilder.build()).get()
            }
        }
        return builder.build()
    }

    private fun enqueue(
        request: Request, reqType: RequestMode, downloadFilePath: String?, requestTag: Any?, extra: Any?,
        stateListener: QyReqRequesterStateListener?, retryCallback: RetryCallback?, retriesLeft: Int,
        reqCallback: QyReqRequesterCallback?, onCabCallback: ((Long, Long, Long, Int) -> Boolean)?,
    ) {
        val dnsIp = request.tag(InetAddress::class.java)
        val callClient = if (null == dnsIp) client else client.newBuilder()
            .dns(object : Dns {
                override fun lookup(hostname: String) = if (hostname == request.url.host) listOf(dnsIp) else Dns.SYSTEM.lookup(hostname)
            }).build()
        callClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                if (retriesLeft > 0) {
                    retryCallback?.onRetry(request.url.toString())
                    enqueue(request, reqType, downloadFilePath, requestTag, extra, stateListener, retryCallback, retriesLeft - 1, reqCallback, onCabCallback)
                    return
                }
                val code = if (e is java.net.UnknownHostException) ERR_NO_NETWORK else ERR_COMMON
                deliverFailure(reqCallback, stateListener, e.message ?: e.javaClass.simpleName, code, request.url.toString())
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    if (!it.isSuccessful) {
                        val body = try { it.body?.string() } catch (e: IOException) { null }
                        deliverFailure(reqCallback, stateListener, if (body.isNullOrBlank()) it.message else body, it.code, request.url.toString())
                        return
                    }
                    try {
                        if (RequestMode.Download == reqType && null != onCabCallback) {
                            measureDownload(it, onCabCallback)
                        } else if (RequestMode.Download == reqType && null != downloadFilePath) {
                            saveDownload(it, File(downloadFilePath), requestTag, extra, reqCallback)
                            deliverSuccess(reqCallback, downloadFilePath, requestTag, extra)
                        } else if (RequestMode.Download == reqType) {
                            // Without a file path the bytes go back at index 1 of the extra list.
                            val bytes = it.body?.bytes()
                            deliverSuccess(reqCallback, request.url.toString(), requestTag, mutableListOf(request.url.toString(), bytes))
                        } else {
                            deliverSuccess(reqCallback, it.body?.string(), requestTag, extra)
                        }
                    } catch (e: IOException) {
                        deliverFailure(reqCallback, stateListener, e.message ?: "read error", ERR_COMMON, request.url.toString())
                    }
                }
            }
        })
    }

    /**
     * Reads the body, telling the callback after each chunk; it answers true to stop reading.
     */
    private fun measureDownload(response: Response, onCabCallback: (Long, Long, Long, Int) -> Boolean) {
        val body = response.body ?: return
        val total = body.contentLength()
        val start = System.currentTimeMillis()
        body.byteStream().use { input ->
            val buf = ByteArray(8192)
            var readLen = 0L
            while (true) {
                val n = input.read(buf)
                if (n < 0) break
                readLen += n
                val elapsed = (System.currentTimeMillis() - start).coerceAtLeast(1)
                if (onCabCallback(total, readLen, elapsed, (readLen / elapsed).toInt())) break
            }
        }
    }

    private fun saveDownload(response: Response, file: File, requestTag: Any?, extra: Any?, reqCallback: QyReqRequesterCallback?) {
        val body = response.body ?: throw IOException("empty body")
        val total = body.contentLength()
        val start = System.currentTimeMillis()
        file.parentFile?.mkdirs()
        body.byteStream().use { input ->
            file.outputStream().use { output ->
                val buf = ByteArray(8192)
                var current = 0L
                while (true) {
                    val n = input.read(buf)
                    if (n < 0) break
                    output.write(buf, 0, n)
                    current += n
                    if (reqCallback is QyReqRequesterDownloadCallback) {
                        val elapsed = (System.currentTimeMillis() - start).coerceAtLeast(1)
                        val progress = if (total > 0) current * 100.0 / total else 0.0
                        val speed = current * 1000 / elapsed
                        mainHandler.post { reqCallback.onDownloadProgress(progress, current, total, speed, requestTag?.toString(), extra) }
                    }
                }
            }
        }
    }

    private fun deliverSuccess(reqCallback: QyReqRequesterCallback?, body: String?, requestTag: Any?, extra: Any?) {
        mainHandler.post {
            try {
                reqCallback?.onSuccess(body, requestTag, extra)
            } catch (e: Exception) {
                AccManager.getInstance().logDebug("=====request===onSuccess===err=>${e.message}")
                (reqCallback as? QyReqRequesterAllCallback)?.onFailure(e.message, ERR_COMMON, extra)
            }
        }
    }

    private fun deliverFailure(reqCallback: QyReqRequesterCallback?, stateListener: QyReqRequesterStateListener?, msg: String, code: Int, url: String?) {
        AccManager.getInstance().logDebug("=====request===err=>($code)$msg:$url")
        mainHandler.post {
            stateListener?.onQyReqRequesterRequestErrMsg(msg, url)
            (reqCallback as? QyReqRequesterAllCallback)?.onFailure(msg, code, url)
        }
    }
}
