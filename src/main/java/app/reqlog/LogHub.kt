/*
 * Keeps one shared LogHub that turns raw log text into readable output and sends it to stdout or a
 * registered listener, and also offers helpers for a blocking loading dialog, SharedPreferences
 * access, process lookup, JSON parsing, dates and an MD5 key. Log text always passes through
 * decodeLogText inside logMessage, which either hands the decoded text straight to the listener in
 * SDK mode or cuts it into chunks for logDebug. The converter, listener and current dialog are
 * instance fields, so they are shared by every caller of getInstance(). showLoadingDialog marshals
 * onto the UI thread, and showMessageDialog replaces any dialog still stored in the field. Most
 * helpers catch their own exceptions and report them through logMessage instead of throwing.
 */
package app.reqlog

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.AlertDialog
import android.app.Dialog
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.ColorDrawable
import android.os.CountDownTimer
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.alibaba.cloudapi.qy.constant.SdkConstant
import com.qy.req.requester.QyReqRequester
import com.qy.req.requester.listener.OnQyReqLogCheckConverter
import com.qy.req.requester.listener.OnQyReqLogEventListener

import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import kotlin.math.ceil
import kotlin.math.min

import org.json.JSONObject

/**
 * 日志处理集合类
 */
class LogHub {
    /**
     * 转换类
     */
    private var logConverter: OnQyReqLogCheckConverter? = null

    /**
     * 内置弹框
     */
    private var dialog: Dialog? = null

    /**
     * 日志事件监听
     */
    private var logListener: OnQyReqLogEventListener? = null

    //key点击事件
    private fun isDismissKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        // Returning true marks the key event as handled, so for these two key codes the dialog's
        // own key handling does not run, and every other key falls through to it.
        return keyCode == 84 || keyCode == 4
    }

    /**
     * 文本转换
     */
    fun decodeLogText(txt: String?): String? {
        // A registered converter takes over completely: its result is returned as is, and the
        // built-in decoding below, including the null check, is skipped.
        if (logConverter != null) {
            return logConverter!!.onCheckConvert(txt)
        }
        try {
            return txt?.let {
                // URL escapes are checked first, so text holding both a %XX sequence and a
                // backslash-u escape is only URL-decoded and keeps its backslash-u sequences.
                val isEncoding = Regex("%[0-9A-Fa-f]{2}").findAll(it).any()
                val isUnicodeEncoded = it.contains("\\u")

                when {
                    isEncoding -> {
                        // Decoding runs twice so doubly escaped text is unwrapped; for example
                        // "%2541" becomes "%41" and then "A". URLDecoder also turns '+' into a
                        // space.
                        URLDecoder.decode(
                            URLDecoder.decode(it, StandardCharsets.UTF_8.toString()),
                            StandardCharsets.UTF_8.toString()
                        )
                    }

                    isUnicodeEncoded -> {
                        val unicodePattern = Regex("\\\\u([0-9A-Fa-f]{4})")
                        unicodePattern.replace(it) { matchResult ->
                            val unicode = matchResult.groupValues[1].toInt(16)
                            Character.toChars(unicode).concatToString()
                        }
                    }

                    else -> it
                }
            }
        } catch (e: Exception) {
            // A malformed escape such as a lone "%G1" makes URLDecoder throw, so the undecoded
            // text is returned with the error message in front instead of failing the log call.
            return "(logCheckConvertErr:${e.message})$txt"
        }
    }

    /**
     * 获取进程信息
     *
     * @param pid 进程ID
     * @param packageName 包名
     */
    fun getProcessName(
        context: Context?,
        pid: Int?,
        packageName: String? = null
    ): String? {
        try {
            context ?: return null
            // Looks up the running process whose pid matches; an empty or null list, a missing
            // match or a null context all end at the final return null.
            getRunningAppProcesses(context)?.takeIf { it.isNotEmpty() }?.let { list ->
                list.firstOrNull { it.pid == pid }?.let {
                    // The process name is returned only when it differs from packageName, so a
                    // process named exactly as the package yields null just like an unknown pid.
                    return if (it.processName == packageName) null else it.processName
                }
            }
        } catch (e: Exception) {
            getInstance().logMessage(e.message)
        }
        return null
    }

    private fun getRunningAppProcesses(context: Context?): List<ActivityManager.RunningAppProcessInfo>? {
        try {
            // The cast is nullable, so a missing service or a null list both come back as null;
            // any exception is logged and also gives null.
            return (context?.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?)?.runningAppProcesses
        } catch (e: Exception) {
            getInstance().logMessage(e.message)
            return null
        }
    }

    /**
     * 日志打印
     */
    private fun logDebug(message: String) {
        // The fixed prefix is added here, so the listener and stdout both see it; the listener is
        // called even when debug printing is off.
        var outMessage = "=======QyReqRequester==Log==>$message"
        if (QyReqRequester.getInstance().isDebug) {
            println(outMessage)
        }
        logListener?.onEvent(outMessage)
    }

    /**
     * 获取监听
     */
    private fun getLogListener(): OnQyReqLogEventListener? = logListener

    /**
     * 设置监听
     */
    fun setLogListener(listener: OnQyReqLogEventListener?) {
        this.logListener = listener
    }

    /**
     * 获取转换类
     */
    fun getLogConverter(): OnQyReqLogCheckConverter? = logConverter

    /**
     * 设置转换类
     */
    fun setLogConverter(converter: OnQyReqLogCheckConverter?) {
        this.logConverter = converter
    }

    /**
     * 日志打印
     */
    fun logMessage(message: String?) {
        try {
            // Messages longer than 3950 characters are split into pieces of that size before
            // printing.
            var single = 3950
            var middle = decodeLogText(message)
            //如果是是用于sdk
            if (QyReqRequester.getInstance().isUseInSdk == true) {
                // In SDK mode the decoded text, even if null or blank, goes only to the listener,
                // with no prefix, no chunking and no printing.
                this.getLogListener()?.onEvent(middle)
                return
            }

            if (middle.isNullOrBlank()) return

            if (middle.length > single) {
                val segmentSize = single
                // Example: an 8000 character message gives ceil(8000 / 3950) = 3 pieces, covering
                // 0 to 3950, 3950 to 7900 and 7900 to 8000, each labelled with its 1-based number.
                val numSegments = ceil(middle.length.toDouble() / segmentSize).toInt()
                for (i in 0 until numSegments) {
                    val start = i * segmentSize
                    val end = min((i + 1) * segmentSize, middle.length)
                    val segment = middle.substring(start, end)
                    logDebug("超长第${i + 1}行:$segment")
                }
            } else {
                logDebug(middle)
            }
        } catch (e: Exception) {
            //nothing
        }
    }

    /**
     * 是否为http/https地址
     */
    fun isHttpUrl(url: String?): Boolean {
        if (url.isNullOrBlank()) {
            return false
        }
        return url.lowercase(Locale.ROOT).startsWith("http://") ||
                url.lowercase(Locale.ROOT).startsWith("https://")
    }


    /**
     * 显示弹窗
     */
    fun showLoadingDialog(act: Activity?, text: String? = null) {
       try {
           // Nothing is shown for a null, finishing or destroyed activity; the dialog itself is
           // built inside runOnUiThread because views must be created on the main thread.
           if (act != null && !act.isFinishing && !act.isDestroyed) {
               act?.runOnUiThread {
                   showMessageDialog(act, text = text)
               }
           }
       } catch (e: Exception) {
           getInstance().logMessage(e.message)
       }
    }

    /**
     * 加载弹框内容
     */
    private fun showMessageDialog(act: Activity, text: String? = null) {
        // Each call dismisses any previous dialog, then creates a new one and stores it in the
        // field, where dismissDialog can close it.
        dismissDialog()
        this.dialog = AlertDialog.Builder(act).create()
        // A ColorDrawable built with no color is transparent, so only the spinner and text appear
        // over the dimmed screen.
        this.dialog?.window?.setBackgroundDrawable(ColorDrawable())
        // Together with the key listener and setCanceledOnTouchOutside(false), this leaves
        // dismissDialog as the way the dialog is closed from outside.
        this.dialog?.setCancelable(false)
        this.dialog?.setOnKeyListener { dialog, keyCode, event ->
            this.isDismissKey(
                dialog,
                keyCode,
                event
            )
        }
        // The dialog is shown before its content is set; the layout built below is installed
        // through setContentView afterwards.
        this.dialog?.show()
        var linearLayout = LinearLayout(act).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL

            // The spinner always comes first, and the text view is added below it only when text
            // is non-blank.
            val loadingArcView = LoadingArcView(act)
            addView(loadingArcView)

            // 创建TextView
            if (!text.isNullOrBlank()) {
                val textView = TextView(act).apply {
                    setText(text)
                    gravity = Gravity.CENTER
                    setTextSize(16f)
                    setTextColor(Color.LTGRAY)
                    setSingleLine(false)
                    setPadding(
                        dpToPx(act, 10f),
                        dpToPx(act, 5f),
                        dpToPx(act, 10f),
                        dpToPx(act, 5f)
                    )
                }

                // 设置TextView在LinearLayout中的布局参数
                val textViewParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    topMargin = dpToPx(act, 5f)
                }
                addView(textView, textViewParams)
            }
        }

        // The vertical layout is wrapped in a RelativeLayout and centred in it with
        // CENTER_IN_PARENT.
        val absoluteLayout = RelativeLayout(act).apply {
            val layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
            addView(linearLayout, layoutParams)
        }

        this.dialog?.setContentView(absoluteLayout)
        this.dialog?.setCanceledOnTouchOutside(false)
    }

    /**
     * 将 dp 转换为像素值
     */
    private fun dpToPx(act: Context?, dp: Float): Int {
        if (act == null) return dp.toInt()
        val density = act.resources.displayMetrics.density
        // Adding 0.5 before truncation rounds to the nearest pixel; for example 10 dp at density
        // 2.75 gives 27.5 + 0.5 = 28 px, and a null context returns the dp value unchanged.
        return (dp * density + 0.5f).toInt()
    }

    /**
     * 关闭弹框
     */
    fun dismissDialog() {
        try {
            // Closes the dialog last stored by showMessageDialog; the field still holds it
            // afterwards, and a failure is logged rather than thrown.
            dialog?.dismiss()
        } catch (e: Exception) {
            getInstance().logMessage(e.message)
        }
    }

    /**
     * 时间戳
     */
    fun currentTimestamp(): String {
        // A new formatter is built on each call and uses the device's default time zone, unlike
        // formatHttpDate, which uses GMT.
        val sdf = SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.US)
        return sdf.format(Date())
    }

    /**
     * 解析json字符串
     */
    fun parseJson(jsonStr: String?): JSONObject? {
        try {
            if (jsonStr.isNullOrBlank()) {
                return null
            }
            // Text that is not a JSON object makes the constructor throw; the message is logged
            // and null is returned, the same result as for blank input.
            return JSONObject(jsonStr)
        } catch (e: Exception) {
            //非json格式
            getInstance().logMessage(e.message)
        }
        return null
    }

    /**
     * 内置加载圈
     */
    class LoadingArcView(context: Context?) : View(context) {
        /** 线条宽度 */
        private val strokeWidth = 15F
        /**
         * Stroke width used by the red inner arc in onDraw.
         */
        private val innerStrokeWidth = 15F

        /** 扫过角度 */
        private val sweepAngle: Float = 330f

        /** 起始角度 */
        private val startAngle: Float = 105f

        /** size大小 */
        private var viewWidth = 200
        /**
         * The starting sizes only serve as defaults; onMeasure overwrites both with the measured
         * square size.
         */
        private var viewHeight = 300

        private val gapAngle: Float = 60f // 内圈圆弧的扫过角度
        /**
         * Rewritten on every timer tick and read by onDraw for both arcs.
         */
        private var currentAngle: Float = startAngle // 当前旋转角度
        private var timer: CountDownTimer? = null

        /**
         * Length in milliseconds of one full 360 degree turn.
         */
        private val durationMs = 1500

        /** 画笔 */
        private var arcPaint: Paint? = null

        /** 灰色 */
        private val grayColor: Int = Color.LTGRAY
        private val progressColor: Int = Color.RED

        /**
         * The animation starts as soon as the view is built, before it is attached. It stops when
         * the view is detached and starts again when it is attached.
         */
        init {
            // 启动动画
            startAnimation()
        }

        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            if (timer == null) {
                startAnimation()
            }
        }

        override fun onDetachedFromWindow() {
            stopAnimation()
            super.onDetachedFromWindow()
        }


        /**
         * 测量最小size
         */
        private fun measureSize(measureSpec: Int, defaultSize: Int): Int {
            val mode = MeasureSpec.getMode(measureSpec)
            val size = MeasureSpec.getSize(measureSpec)
            // EXACTLY uses the given size, AT_MOST caps the default at the limit (a default of 200
            // under a 150 limit gives 150), and UNSPECIFIED uses the default.
            return when (mode) {
                //如果match_parent或者具体的值，直接赋值
                MeasureSpec.EXACTLY -> size
                //如果是wrap_content，我们要得到控件需要多大的尺寸
                MeasureSpec.AT_MOST -> {
                    //所以真正的大小应该是和默认尺寸中取一个较小值
                    Math.min(defaultSize, size)
                }

                MeasureSpec.UNSPECIFIED -> defaultSize

                else -> 0
            }
        }

        /**
         * 启动动画
         */
        private fun startAnimation() {
            // Any running timer is cancelled and dropped before a new one is made.
            timer?.let {
                it.cancel()
                it.onFinish()
                timer = null
            }
            // Ticks come every 10 ms; with 750 ms left, progress is 0.5 and currentAngle becomes
            // 105 + 180 = 285 degrees.
            timer = object : CountDownTimer(durationMs.toLong(), 10) {
                override fun onTick(millisUntilFinished: Long) {
                    // 计算进度 (1.0 -> 0.0)
                    val progress = millisUntilFinished.toFloat() / durationMs
                    // 更新角度
                    currentAngle = startAngle + (360f - progress * 360f)
                    invalidate()
                }

                override fun onFinish() {
                    // When a countdown ends, the timer held in the field is started again, so the
                    // turn repeats until stopAnimation clears the field.
                    timer?.start()
                }
            }.also {
                it.start()
            }
        }


        /**
         * 停止动画
         */
        private fun stopAnimation() {
            // The field is set to null afterwards, which lets onAttachedToWindow start a fresh
            // timer.
            timer?.onFinish()
            timer?.cancel()
            timer = null
        }

        /**
         * 重写以实现自定义绘制圆弧
         */
        @SuppressLint("DrawAllocation")
        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            var drawWidth = 10
            // A new Paint is created on every draw and then reset and reused for the inner arc.
            arcPaint = Paint().apply {
                isAntiAlias = true
                style = Paint.Style.STROKE
                strokeWidth = this@LoadingArcView.strokeWidth
                strokeJoin = Paint.Join.ROUND    // 设置圆角效果
                strokeCap = Paint.Cap.ROUND      // 设置圆角效果
                color = grayColor
            }
            // The grey outer arc sweeps 330 degrees from currentAngle, inset 10 px from each edge
            // of the view.
            val path = Path().apply {
                // 绘制弧线路径
                addArc(
                    drawWidth.toFloat(),
                    drawWidth.toFloat(),
                    (viewWidth - drawWidth).toFloat(),
                    (viewHeight - drawWidth).toFloat(),
                    currentAngle,
                    sweepAngle
                )
            }
            // 绘制弧线
            canvas.drawPath(path, arcPaint!!)

            // The inner arc is inset by 30 plus the 15 px stroke, that is 45 px from each edge.
            drawWidth = 30
            arcPaint?.reset()
            arcPaint?.apply {
                isAntiAlias = true
                style = Paint.Style.STROKE
                strokeWidth = this@LoadingArcView.innerStrokeWidth
                strokeJoin = Paint.Join.ROUND    // 设置圆角效果
                strokeCap = Paint.Cap.ROUND      // 设置圆角效果
                color = progressColor
            }
           // The red arc starts at 360 minus currentAngle and sweeps -60 degrees, so it runs
           // against the outer arc; at currentAngle 285 it starts at 75 degrees.
           canvas.drawArc(
                (drawWidth + strokeWidth),
                (drawWidth + strokeWidth),
                (viewWidth - drawWidth - strokeWidth),
                (viewHeight - drawWidth - strokeWidth),
                (360f - currentAngle),
                -gapAngle,
                false,
                arcPaint!!
            )

        }

        /**
         * 测量 View 大小，支持多种布局模式
         * @param widthMeasureSpec 宽度的测量规范
         * @param heightMeasureSpec 高度的测量规范
         */
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            // 计算默认宽高，这里可以根据需求进行修改
            val defaultWidth = viewWidth
            val defaultHeight = viewHeight
            // 测量宽度和高度
            viewWidth = measureSize(widthMeasureSpec, defaultWidth)
            viewHeight = measureSize(heightMeasureSpec, defaultHeight)
            // The smaller of the two measured sizes is used for both sides, so the view is always
            // square; unspecified specs with defaults 200 and 300 give 200 by 200.
            viewWidth = if (viewHeight > viewWidth) {
                viewWidth
            } else {
                viewHeight
            }
            viewHeight = viewWidth
            // 设置测量后的宽度和高度
            setMeasuredDimension(
                viewWidth,
                viewHeight
            )
        }
    }

    companion object {
        /**
         * 单例模式对象
         */
        private var instance: LogHub? = null

        /**
         * 备份域名配置key
         */
        const val domainConfigKey: String = "KeyBackupDomainConfigJson"

        /**
         * 单例模式
         */
        @SuppressLint("SuspiciousIndentation")
        @JvmStatic
        @Synchronized
        fun getInstance(): LogHub {
            //单例模式
            if (LogHub.instance == null)
                // The instance is created lazily on first use, and @Synchronized makes concurrent
                // first calls share a single instance.
                LogHub.instance = LogHub()
            return LogHub.instance!!
        }


    }

    /**
     * put数据存储
     */
    fun putPreferenceString(context: Context?, key: String?, value: String?): Boolean {
        try {
            if (context == null) {
                return false
            }
            val sharedPreferences =
                getPreferences(context)
            // commit writes synchronously, so true is returned only after the write call finishes;
            // the boolean that commit returns is not checked.
            val editor = sharedPreferences!!.edit()
            editor.putString(key, value)
            editor.commit()
            return true
        } catch (e: java.lang.Exception) {
            //nothing
            LogHub.getInstance().logMessage(e.message)
        }
        return false
    }

    /**
     * 获取存储的字符串，默认""
     */
    fun getPreferenceString(context: Context?, key: String?): String? {
        try {
            if (context == null) {
                return null
            }
            val sharedPreferences =
                getPreferences(context)
            // A missing key reads as an empty string, while a null context or an exception gives
            // null.
            return sharedPreferences!!.getString(key, "")
        } catch (e: java.lang.Exception) {
            //nothing
            LogHub.getInstance().logMessage(e.message)
        }
        return null
    }

    /**
     * 移除数据
     */
    fun removePreferences(context: Context?, vararg keyVararg: String): Boolean {
        try {
            if (context == null) {
                return false
            }
            // Each key is removed in its own edit, applied asynchronously; with no keys passed,
            // nothing is changed and true is still returned.
            for (key in keyVararg) {
                val sharedPreferences =
                    getPreferences(context)
                val editor = sharedPreferences!!.edit()
                editor.remove(key)
                editor.apply()
            }
            return true

        } catch (e: java.lang.Exception) {
            //nothing
            LogHub.getInstance().logMessage(e.message);
        }
        return false
    }

    /**
     * 获取SharedPreferences
     */
    fun getPreferences(context: Context?): SharedPreferences? {
        // Every preference helper here reads and writes the same private file, "qy_net_share".
        return context?.getSharedPreferences("qy_net_share", Context.MODE_PRIVATE)
    }


    /**
     * Toast弹框
     */
    fun showToast(context: Context?, msg: String, isLongDuration: Boolean = false) {
        val duration =
            if (isLongDuration) Toast.LENGTH_LONG else Toast.LENGTH_SHORT // 短/长Toast的显示时长
        context?.let {
            // With a null context no toast is shown and nothing else happens.
            Toast.makeText(it, msg, duration).show()
        }
    }


    /**
     * MD5摘要的Base64字符串（取前24位）
     */
    fun md5Key(bytes: ByteArray?): String {
        try {
            if (bytes == null) {
                throw java.lang.IllegalArgumentException("bytes can not be null");
            }
            val digest: MessageDigest = java.security.MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(bytes);
            // An MD5 digest is 16 bytes, which Base64 encodes as 24 characters including padding;
            // DEFAULT mode adds a trailing newline, which the 24 byte copy drops.
            val encodeBase64 = android.util.Base64.encode(digest.digest(), android.util.Base64.DEFAULT);
            val head = ByteArray(24);
            for (j in 0..23) {
                head[j] = encodeBase64[j];
            }
            // The bytes are turned into text with the charset named by
            // SdkConstant.CLOUDAPI_ENCODING.
            return String(head, SdkConstant.CLOUDAPI_ENCODING);
        } catch (ex: java.security.NoSuchAlgorithmException) {
            // A missing MD5 algorithm is rethrown as IllegalArgumentException; the null-input case
            // above throws that type directly.
            throw java.lang.IllegalArgumentException("unknown algorithm MD5");
        }
    }

    /**
     * 时间格式化
     */
    fun formatHttpDate(date: Date): String? {
        // Produces an HTTP-style date with English day and month names, a 24-hour clock and GMT as
        // the zone name, whatever the device locale or zone.
        val dateFormat = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US)
        dateFormat.timeZone = TimeZone.getTimeZone("GMT");
        return dateFormat.format(date)
    }
}
