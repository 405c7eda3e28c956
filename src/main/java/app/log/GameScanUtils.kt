/*
 * Finds which installed apps match games in a server catalogue and returns their server-side
 * details through one callback. execScanGames chains async stages: fetch the catalogue, list
 * installed apps through the package manager, probe each catalogue name when that list is empty,
 * match local names against catalogue names and aliases, then request details for the matched ids.
 * Worker stages run on a lazily created cached thread pool and return results through Handlers on
 * the main looper. Any failure ends the chain with a 4001–4020 code. The singleton shares its
 * pool, whitelist and timing field across calls, and destroy releases the pool.
 */
package app.log

import android.annotation.SuppressLint
import android.content.pm.ApplicationInfo
import android.os.Build
import android.os.Handler
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.QyAllGameListBean
import com.renvatec.qyvpn.bean.QyGameDetailListBean
import com.renvatec.qyvpn.bean.QyGameInfoBean
import com.qy.req.requester.QyReqRequester
import com.qy.req.requester.listener.QyReqRequesterAllCallback
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import unnamed.JsonUtils

/**
 * 本地游戏扫描
 */
class GameScanUtils private constructor() {
    companion object {
        /**
         * Built at most once under a lock. The host application's own package name is appended to
         * the whitelist only here, so later scans skip it. If the accelerator or its application
         * is missing when the instance is first read, that name is never added.
         */
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            GameScanUtils().also {
                QyAccelerator.getInstanceOrNull()?.qyApplication?.packageName?.let { packageName ->
                    it.whitelist += packageName
                }
            }
        }

        /**
         * 获取实例
         */
        val instance by lazyInstance
    }

    /**
     * 最后一次扫描时间
     */
    private var lastScanTime = 0L

    /**
     * 扫描器使用的线程池
     */
    private var threadPool: ExecutorService? = null

    /**
     * 白名单列表
     */
    private val whitelist = mutableListOf(
        "com.renvatec.app.accelerator",
        "mobi.htjsq.accelerator",
        "com.qulian.apps.android.gi"
    )

    /**
     * These suffixes are compared against everything from the last dot of the local package
     * onward, so an entry matches a package such as "com.game.huawei".
     */
    private val OEM_SUFFIX_LIST = object : ArrayList<String>() {
        // Matching is exact equality on the tail including its dot, so ".mi" accepts "com.game.mi"
        // but not "com.game.mini".
        init {
            add(".huawei")
            add(".baidu")
            add(".mi")
            add(".uc")
            add(".qihoo")
            add(".wdj")
            add(".anzhi")
            add(".dangle")
            add(".mzw")
            add(".vivo")
            add(".ewan")
            add(".lenovo")
            add(".am")
            add(".sy37")
            add(".mz")
            add(".yyh")
            add(".jifeng")
            add(".ks")
            add(".pps")
            add(".sogou")
            add(".snail")
            add(".ppw")
            add(".youxin")
            add(".coolpad")
            add(".tbt")
            add(".ky")
            add(".sky")
            add(".xy")
            add(".i4")
            add(".m4399")
            add(".aligames")
            add(".kunlun")
        }
    }

    /**
     * 固定格式的包名前缀/后缀
     */
    private val PACKAGE_PREFIX = "com.tencent.tmgp."
    /**
     * Used only by matchPackageName: a local name equal to this prefix followed by the server name
     * counts as the same game.
     */
    private val PACKAGE_SUFFIX = ".nearme.gamecenter"
    /**
     * A local name equal to the server name plus this suffix is a match, e.g. server "com.a.b" and
     * local "com.a.b.all.pp".
     */
    private val PP_SUFFIX = ".all.pp"

    /**
     * 检查[callBack]执行环境
     */
    private fun checkContextAndRun(
        callBack: (Int, String, List<QyGameInfoBean.Game>?) -> Unit,
        action: () -> Unit
    ) {
        //检查context有效性
        if (QyAccelerator.getInstanceOrNull()?.qyApplication == null) {
            // Code 4001 when the accelerator or its application is missing. The action is then
            // never run, so no later stage starts, and the callback fires on the current thread.
            callBack.invoke(
                4001,
                "checkContextOrThreadPool App Null",
                null
            )
            return
        }

        // The action runs synchronously on the caller's thread; this helper only gates it.
        action.invoke()
    }

    /**
     * 确保线程池有效
     */
    private fun ensureThreadPool(
        callBack: (Int, String, List<QyGameInfoBean.Game>?) -> Unit,
        action: () -> Unit
    ) {
        //初始化线程池
        if (this.threadPool == null) {
            // A cached pool starts threads on demand and reuses idle ones. It is created on first
            // use and again after destroy has cleared the field.
            this.threadPool = Executors.newCachedThreadPool()
        }

        //检查线程池有效性
        if (this.threadPool == null) {
            callBack.invoke(
                4002,
                "checkContextOrThreadPool Init Pool Failure",
                null
            )
            return
        }

        // A pool that was shut down but is still held in the field is rejected with 4003 rather
        // than replaced, so the stage's action is skipped.
        if (true == this.threadPool?.isShutdown) {
            callBack.invoke(
                4003,
                "checkContextOrThreadPool Init Pool Error",
                null
            )
            return
        }

        action.invoke()
    }

    /**
     * 执行Scan
     */
    fun execScanGames(callBack: (Int, String, List<QyGameInfoBean.Game>?) -> Unit) {
        // Each stage resets lastScanTime before it starts, so every logged ConsumeTime covers only
        // that stage, not the whole scan.
        AccManager.getInstance().logDebug("QyScanGameUtils execScanGames enter")

        //确保Context有效性
        checkContextAndRun(callBack) {
            //初始化最后时间
            lastScanTime = System.currentTimeMillis()

            //加载游戏包数据
            loadAllGameList { errCode, errMsg, allGamePackageList ->
                AccManager.getInstance().logDebug("QyScanGameUtils loadAllGameList ConsumeTime:${System.currentTimeMillis() - lastScanTime}ms errCode:$errCode")
                // loadAllGameList reports 4004 for an empty catalogue, so this stops the scan with
                // the stage's code and a null list.
                if (0 != errCode || allGamePackageList.isNullOrEmpty()) {
                    callBack.invoke(errCode, errMsg, null)
                    return@loadAllGameList
                }

                //初始化最后时间
                lastScanTime = System.currentTimeMillis()

                //扫描器扫描本地游戏
                scanInstalledAppsWithPermission { errCode, errMsg, scanGames ->
                    AccManager.getInstance().logDebug("QyScanGameUtils scanInstallAppForHasPermission ConsumeTime:${System.currentTimeMillis() - lastScanTime}ms errCode:$errCode scanGames:${scanGames?.size ?: 0}款")
                    // Any error from the package-manager scan (no PackageManager, empty package
                    // list, exception) ends the whole scan. The probing fallback below runs only
                    // when that scan succeeded but kept no eligible apps.
                    if (0 != errCode) {
                        callBack.invoke(errCode, errMsg, null)
                        return@scanInstalledAppsWithPermission
                    }

                    // A non-empty installed list goes straight to matching and skips the probing
                    // scan entirely.
                    if (!scanGames.isNullOrEmpty()) {
                        //执行扫描
                        execScanGamesCore(scanGames, allGamePackageList, callBack)
                        return@scanInstalledAppsWithPermission
                    }

                    //初始化最后时间
                    lastScanTime = System.currentTimeMillis()

                    //无权限方式扫描本地游戏
                    scanInstalledAppsNoPermission(allGamePackageList) mlabel@{ errCode, errMsg, scanGames ->
                        AccManager.getInstance().logDebug("QyScanGameUtils scanInstallAppForNotPermission ConsumeTime:${System.currentTimeMillis() - lastScanTime}ms errCode:$errCode scanGames:${scanGames?.size ?: 0}款")
                        // After probing, execScanGamesCore is called even with an empty list.
                        // checkMatchPackageName then yields null ids, and loadGameDetails ends the
                        // scan with 4010.
                        if (0 != errCode) {
                            callBack.invoke(errCode, errMsg, null)
                            return@mlabel
                        }

                        //执行扫描
                        execScanGamesCore(scanGames, allGamePackageList, callBack)
                    }
                }
            }
        }
    }

    /**
     * 执行Scan的核心内容
     */
    private fun execScanGamesCore(
        scanGames: List<QyGameInfoBean.Game>?,
        allGamePackageList: List<QyAllGameListBean.GamePackage>,
        callBack: (Int, String, List<QyGameInfoBean.Game>?) -> Unit
    ) {
        // Matching and detail loading run in sequence. The id string from matching, such as
        // "12,7", is passed unchanged as the selected_game_ids value, and callBack gets whatever
        // loadGameDetails reports, including 4010 when nothing matched.
        AccManager.getInstance().logDebug("QyScanGameUtils execScanGamesCore enter")
        //初始化最后时间
        lastScanTime = System.currentTimeMillis()

        //检查包名
        checkMatchPackageName(
            scanGames,
            allGamePackageList,
            callBack
        ) mlabel@{ localGameIds ->
            AccManager.getInstance().logDebug("QyScanGameUtils checkMatchPackageName ConsumeTime:${System.currentTimeMillis() - lastScanTime}ms gameIds:$localGameIds")
            //初始化最后时间
            lastScanTime = System.currentTimeMillis()

            //加载扫描的详细游戏列表
            loadGameDetails(localGameIds) mlabel2@{ errCode, errMsg, detailGamesList ->
                AccManager.getInstance().logDebug("QyScanGameUtils loadGameDetails ConsumeTime:${System.currentTimeMillis() - lastScanTime}ms errCode:$errCode scanGames:${detailGamesList?.size ?: 0}款")

                //扫描完成回调给上层
                callBack.invoke(
                    errCode,
                    errMsg,
                    detailGamesList
                )
            }
        }
    }

    /**
     * 通过扫描器检查权限扫描入库游戏列表
     */
    @SuppressLint("QueryPermissionsNeeded")
    private fun scanInstalledAppsWithPermission(
        callBack: (Int, String, List<QyGameInfoBean.Game>?) -> Unit
    ) {
        // Every non-system, non-whitelisted package is collected, not only games. Narrowing to
        // games happens later against the catalogue.
        AccManager.getInstance().logDebug("QyScanGameUtils scanInstallAppForHasPermission enter")

        //确保线程池有效性
        ensureThreadPool(callBack) {
            AccManager.getInstance().logDebug("QyScanGameUtils scanInstallAppForHasPermission threadPool:$threadPool")

            //使用线程池执行
            threadPool?.execute {
                // Runs on a pool thread. Every exit goes through notifyResult, so the callback is
                // normally delivered on the main looper rather than on this thread.
                try {
                    //获取PackageManager
                    val packageManager =
                        QyAccelerator.getInstanceOrNull()?.qyApplication?.packageManager
                    // 4006 when the application has no PackageManager.
                    if (packageManager == null) {
                        AccManager.getInstance().logDebug("QyScanGameUtils scanInstallAppForHasPermission getPackageManager null")
                        //扫描完成回调给上层
                        notifyResult(
                            4006,
                            "scanInstallAppForHasPermission getPackageManager null",
                            null,
                            callBack
                        )
                        return@execute
                    }

                    //获取所有包信息
                    val packageInfoList = packageManager.getInstalledPackages(0)
                    // An empty installed list counts as failure 4007, which also stops
                    // execScanGames from trying the probing fallback.
                    if (packageInfoList.isNullOrEmpty()) {
                        AccManager.getInstance().logDebug("QyScanGameUtils scanInstallAppForHasPermission packageInfoList empty")
                        //扫描完成回调给上层
                        notifyResult(
                            4007,
                            "scanInstallAppForHasPermission packageInfoList empty",
                            null,
                            callBack
                        )
                        return@execute
                    }

                    val scanGames = mutableListOf<QyGameInfoBean.Game>()
                    //分析所有包信息
                    for (packageInfo in packageInfoList) {
                        // 包名为 null 或空格或白名单跳过
                        if (packageInfo?.packageName.isNullOrBlank() ||
                            whitelist.contains(packageInfo?.packageName)
                        ) {
                            // Whitelisted names, including the host app added by the instance
                            // initializer, are dropped before any flag check.
                            continue
                        }

                        // 过滤系统应用
                        if (packageInfo?.applicationInfo != null &&
                            ((packageInfo.applicationInfo!!.flags and ApplicationInfo.FLAG_SYSTEM) == 0)
                        ) {
                            // Only apps without FLAG_SYSTEM are kept. Label, version name and
                            // version code come from the installed package; longVersionCode is
                            // used from API 28, where it exists, and the int versionCode before
                            // that.
                            scanGames += QyGameInfoBean.Game(
                                cn_name = packageInfo.applicationInfo!!.loadLabel(
                                    packageManager
                                ).toString(),
                                package_name = packageInfo.packageName,
                                version_name = packageInfo.versionName,
                                version_code = (if (Build.VERSION.SDK_INT >= 28)
                                    packageInfo.longVersionCode
                                else
                                    packageInfo.versionCode.toLong()),
                            )
                        }
                        // Entries without applicationInfo are only logged; they add nothing to the
                        // list.
                        if (packageInfo == null || packageInfo.applicationInfo == null) {
                            AccManager.getInstance().logDebug("QyScanGameUtils scanInstallAppForHasPermission skip:${packageInfo?.packageName}")
                        }
                    }

                    //扫描完成回调给上层
                    notifyResult(
                        0,
                        "OK",
                        scanGames,
                        callBack
                    )
                    return@execute
                } catch (ex: Exception) {
                    // Any exception during the query or loop discards what was collected and
                    // reports 4008 with a null list.
                    AccManager.getInstance().logDebug("QyScanGameUtils scanInstallAppForHasPermission error:${ex.message}")
                    //调run回主线程
                    notifyResult(
                        4008,
                        "scanInstallAppForHasPermission error:${ex.message}",
                        null,
                        callBack
                    )
                    return@execute
                }
            }
        }
    }

    /**
     * 检查包名
     *
     * @param scanGames            本地已安装游戏
     * @param ppGameList           Api Game Package List
     * @param callBack             回调
     * @param matchPackageCallBack 匹配之后的结果
     */
    private fun checkMatchPackageName(
        scanGames: List<QyGameInfoBean.Game>?,
        ppGameList: List<QyAllGameListBean.GamePackage>,
        callBack: (Int, String, List<QyGameInfoBean.Game>?) -> Unit,
        matchPackageCallBack: (String?) -> Unit
    ) {
        // matchPackageCallBack receives a comma-joined id string, or null when nothing matched or
        // there was nothing to match. Pool errors go to callBack instead, and matchPackageCallBack
        // is then never called.
        AccManager.getInstance().logDebug("QyScanGameUtils checkMatchPackageName enter")
        //检查参数
        if (scanGames.isNullOrEmpty()) {
            AccManager.getInstance().logDebug("QyScanGameUtils checkMatchPackageName empty")
            // An empty local list short-circuits on the calling thread without using the pool.
            matchPackageCallBack.invoke(null)
            return
        }

        //确保线程池有效性
        ensureThreadPool(callBack) {
            AccManager.getInstance().logDebug("QyScanGameUtils checkMatchPackageName threadPool:$threadPool allGameList:${ppGameList.size}款 localGameList:${scanGames.size}款")

            //使用线程池执行
            this.threadPool?.execute(

                object : Runnable {
                    override fun run() {
                        //构造回调对象
                        val matchGameIdList = mutableListOf<String>()

                        //遍历所有Game
                        try {
                            // The outer loop walks the catalogue, so ids come out in catalogue
                            // order. Cost grows with catalogue size times local app count times
                            // alias count.
                            for (ppGame in ppGameList) {
                                //转换GameId
                                val gameId = "${ppGame.game_id}"

                                for (scanGame in scanGames) {
                                    //匹配精准包名
                                    if (matchPackageName(
                                            scanGame.package_name,
                                            ppGame.package_name
                                        )
                                    ) {
                                        // An id is added once even when several local packages map
                                        // to it, e.g. a main package and a vendor variant both
                                        // installed.
                                        if (!matchGameIdList.contains(gameId)) {
                                            matchGameIdList += "$gameId"
                                        }
                                        // After a main-name hit, this catalogue entry's aliases
                                        // are not tried for the same local app.
                                        continue
                                    }
                                    //匹配其他别名包名
                                    ppGame.other_package_name_list?.forEach { otherPackageName ->
                                        if (matchPackageName(
                                                scanGame.package_name,
                                                otherPackageName
                                            ) &&
                                            !matchGameIdList.contains(gameId)
                                        ) {
                                            // Each alias uses the same matching rules as the main
                                            // name, and any matching alias adds the id if it is
                                            // not already present.
                                            matchGameIdList += "$gameId"
                                        }
                                    }
                                }
                            }
                        } catch (ex: Exception) {
                            // An exception stops matching but keeps the ids already found; they
                            // are still reported below.
                            AccManager.getInstance().logDebug("QyScanGameUtils checkMatchPackageName error:${ex.message}")
                        }

                        //调用回调方法
                        QyAccelerator.getInstanceOrNull()?.qyApplication?.mainLooper?.let {
                            // The result is posted to the main looper: ids 12 and 7 become "12,7",
                            // and an empty list becomes null.
                            Handler(it).post {

                                //返回结果
                                matchPackageCallBack.invoke(
                                    if (matchGameIdList.isNullOrEmpty())
                                        null
                                    else
                                        matchGameIdList.joinToString(",")
                                )
                            }
                        } ?: kotlin.run {
                            // Without a main looper the callback runs on the pool thread with
                            // null, which leads loadGameDetails to report 4010.
                            AccManager.getInstance().logDebug("QyScanGameUtils checkMatchPackageName mainLooper null")
                            matchPackageCallBack.invoke(null)
                        }
                    }
                }
            )
        }
    }

    /**
     * 匹配Package
     *
     * @param scanPackageName 本地已安装游戏
     * @param allPackageName  服务器提供的PackageName
     */
    private fun matchPackageName(scanPackageName: String?, allPackageName: String?): Boolean {
        //判断null\empty
        if (scanPackageName.isNullOrEmpty() || allPackageName.isNullOrEmpty()) {
            // A null or empty name on either side never matches.
            return false
        }

        //匹配核心
        return try {
            //转小写
            val scanPackage = scanPackageName.lowercase(Locale.getDefault())
            // Both names are lowercased with the default locale, so "Com.Game" and "com.game"
            // compare equal. In the contains branch below, the OEM rule checks only the local
            // tail, so server "com.game" also matches local "x.com.game.vivo".
            val allPackage = allPackageName.lowercase(Locale.getDefault())

            // A contained match accepts only known rewrites: the tail from the last dot must be
            // an OEM suffix, or the local name must equal the server name with the tencent prefix,
            // nearme suffix or pp suffix. Example: server "a.b" and local "com.tencent.tmgp.a.b"
            // match through the prefix rule.
            when {
                // 精确相同包名匹配
                scanPackage == allPackage -> true

                //本地完整包名包含服务器返回的包名
                scanPackage.contains(allPackage) -> {
                    //获取包名从点的位置后开始的字符串
                    val subOemPackageName = scanPackage.substring(scanPackage.lastIndexOf("."))

                    //Oem后辍包名匹配
                    OEM_SUFFIX_LIST.contains(subOemPackageName) ||

                            //com.tencent.tmgp.前缀包名匹配
                            (scanPackage == (PACKAGE_PREFIX + allPackage)) ||

                            //.nearme.gamecenter后辍包名匹配
                            (scanPackage == (allPackage + PACKAGE_SUFFIX)) ||

                            //pp后辍匹配
                            (scanPackage == (allPackage + PP_SUFFIX))
                }


                else -> {

                    //无法匹配包名
                    false
                }
            }
        } catch (ex: Exception) {
            // A local name that contains the server name but has no dot makes lastIndexOf return
            // -1 and substring throw, which lands here and yields false. For example, local "abc"
            // against server "b".
            AccManager.getInstance().logDebug("QyScanGameUtils checkMatchPackageNameCore error:${ex.message}")
            false
        }
    }

    /**
     * 加载服务器所有游戏包列表
     *
     * @param allGamesCallBack 回调函数
     */
    private fun loadAllGameList(
        allGamesCallBack: (Int, String, List<QyAllGameListBean.GamePackage>?) -> Unit
    ) {
        // Fetches the full catalogue of game packages. The callback gets 0 with a non-empty list,
        // 4004 when the body yields no entries, or 4005 with the transport code and body on
        // failure.
        AccManager.getInstance().logDebug("QyScanGameUtils loadAllGameList enter")

        // 加载服务器所有游戏包名
        QyReqRequester.getInstance().execReqApiRequest(
            "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressBase}/api/open_platform/v1/hy/game/app_game_package/android/list",
            QyReqRequester.RequestMode.GetByNormal,
            reqCallback = object : QyReqRequesterAllCallback {
                override fun onFailure(requestData: String?, errCode: Int, customObj: Any?): Boolean {
                    allGamesCallBack.invoke(
                        4005,
                        "loadAllGameList err=>($errCode)$requestData",
                        null
                    )
                    return false
                }

                override fun onSuccess(requestData: String?, resultData: Any?, customObj: Any?) {
                    // The JSON body is read from the requestData parameter; resultData is not
                    // used.
                    val resultDataPP =
                        JsonUtils.fromJson(requestData, QyAllGameListBean::class.java)
                    // A body that parses to null or has no game_package_list is treated as empty.
                    if (resultDataPP?.game_package_list.isNullOrEmpty()) {
                        allGamesCallBack.invoke(
                            4004,
                            "loadAllGameList empty",
                            null
                        )
                        return
                    }

                    allGamesCallBack.invoke(
                        0,
                        "OK",
                        resultDataPP?.game_package_list
                    )

                }

            }
        )
    }

    /**
     * 加载详细游戏信息
     */
    private fun loadGameDetails(
        gameIds: String?,
        callBack: (Int, String, List<QyGameInfoBean.Game>?) -> Unit
    ) {
        // Blank ids, the no-match case, end here with 4010 and no request is sent.
        AccManager.getInstance().logDebug("QyScanGameUtils loadGameDetails enter")
        if (gameIds.isNullOrBlank()) {
            callBack.invoke(
                4010,
                "loadGameDetails gameIds empty",
                null
            )
            return
        }

        // 加载详细游戏内容
        QyReqRequester.getInstance().execReqApiRequest(
            "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressBase}/api/open_platform/v1/hy/game/app_game_list",
            QyReqRequester.RequestMode.GetByNormal,
            hashMapOf(
                "selected_game_ids" to "$gameIds"
            ),
            reqCallback = object : QyReqRequesterAllCallback {
                override fun onSuccess(
                    requestData: String?,
                    resultData: Any?,
                    customObj: Any?
                ) {
                    // Details are parsed from requestData and converted into the same Game type
                    // the scanners produce.
                    val resultDataBean =
                        JsonUtils.fromJson(requestData, QyGameDetailListBean::class.java)
                    if (resultDataBean?.games.isNullOrEmpty()) {
                        // An empty details response passes an empty list rather than null, unlike
                        // the other failures.
                        callBack.invoke(
                            4011,
                            "loadGameDetails gameDetails empty",
                            mutableListOf()
                        )
                        return
                    }

                    callBack.invoke(
                        0,
                        "OK",
                        resultDataBean?.convertDetailGameToQyGame()
                    )
                }

                override fun onFailure(
                    requestData: String?,
                    errCode: Int,
                    customObj: Any?
                ): Boolean {
                    // Transport failure reports 4012 with the requester's code and body in the
                    // message.
                    callBack.invoke(
                        4012,
                        "loadGameDetails err=>($errCode)$requestData",
                        null
                    )
                    return false
                }
            }
        )
    }

    /**
     * 通过扫描器检查无权限扫描入库游戏列表
     */
    private fun scanInstalledAppsNoPermission(
        allGamePackageList: List<QyAllGameListBean.GamePackage>,
        callBack: (Int, String, List<QyGameInfoBean.Game>?) -> Unit
    ) {
        // Used when the package-manager scan kept nothing. It probes each catalogue name directly
        // instead of enumerating installed apps, so found entries carry catalogue names and later
        // match exactly.
        AccManager.getInstance().logDebug("QyScanGameUtils scanInstallAppForNotPermission enter:${allGamePackageList.size}款")
        //确保线程池有效性
        ensureThreadPool(callBack) {
            AccManager.getInstance().logDebug("QyScanGameUtils scanInstallAppForNotPermission threadPool:$threadPool")

            //使用线程池执行
            threadPool?.execute {
                try {
                    val scanGames = mutableListOf<QyGameInfoBean.Game>()
                    // loopCount counts names probed, main names plus aliases, and is only logged.
                    var loopCount = 0
                    //分析所有包信息
                    for (ppGame in allGamePackageList) {
                        //提取主包名
                        val mainPackageName = ppGame.package_name

                        // Suppose an entry has main "com.a" (not installed) and aliases "com.a.mi"
                        // and "com.a.vivo" (both installed). That entry adds two Games. Had
                        // "com.a" been installed, the aliases would not be probed.
                        loopCount++
                        //处理首个包名
                        if (
                            (!mainPackageName.isNullOrBlank() &&
                                    !whitelist.contains(ppGame.package_name)) &&
                            AccManager.getInstance().isAppInstalled(mainPackageName)
                        ) {
                            // A hit on the main name records it with name and version data looked
                            // up through AccManager and skips this entry's aliases.
                            scanGames += QyGameInfoBean.Game(
                                cn_name = AccManager.getInstance().getAppName(mainPackageName),
                                package_name = mainPackageName,
                                version_name = AccManager.getInstance()
                                    .getAppVersionName(mainPackageName),
                                version_code = AccManager.getInstance().getAppVersionCode(
                                    mainPackageName
                                )
                            )
                            //跳过后续的其他包名
                            continue
                        }

                        //扫描作为Resource的其他包名
                        ppGame.other_package_name_list?.forEach { otherPackageName ->
                            loopCount++
                            if (
                                (!otherPackageName.isNullOrBlank() &&
                                        !whitelist.contains(otherPackageName)) &&
                                AccManager.getInstance().isAppInstalled(otherPackageName)
                            ) {
                                // Unlike the main-name path, every installed alias is added, so
                                // one entry can add several Games.
                                scanGames += QyGameInfoBean.Game(
                                    cn_name = AccManager.getInstance().getAppName(otherPackageName),
                                    package_name = otherPackageName,
                                    version_name = AccManager.getInstance()
                                        .getAppVersionName(otherPackageName),
                                    version_code = AccManager.getInstance().getAppVersionCode(
                                        otherPackageName
                                    )
                                )
                            }
                        }
                    }
                    AccManager.getInstance().logDebug("QyScanGameUtils scanInstallAppForNotPermission finish:${loopCount}款")

                    //调run回主线程
                    notifyResult(
                        0,
                        "OK",
                        scanGames,
                        callBack
                    )
                    return@execute
                } catch (ex: Exception) {
                    // An exception discards partial results and reports 4009 with a null list.
                    AccManager.getInstance().logDebug("QyScanGameUtils scanInstallAppForNotPermission error:${ex.message}")
                    //调run回主线程
                    notifyResult(
                        4009,
                        "scanInstallAppForNotPermission error:${ex.message}",
                        null,
                        callBack
                    )
                    return@execute
                }
            }
        }
    }

    /**
     * 在主线程回调结果
     */
    private fun notifyResult(
        code: Int,
        errMsg: String,
        gameList: List<QyGameInfoBean.Game>?,
        callBack: (Int, String, List<QyGameInfoBean.Game>?) -> Unit
    ) {
        //调用回调方法
        checkContextAndRun(callBack) {
            // The callback is posted to the main looper so callers get results on the UI thread.
            // Without a looper it is called at once on the current thread with 4020, and the list
            // is dropped. If the application is gone, checkContextAndRun reports 4001 instead.
            QyAccelerator.getInstanceOrNull()?.qyApplication?.mainLooper?.let {
                Handler(it)
                    .post {

                        //返回结果
                        callBack.invoke(
                            code,
                            errMsg,
                            gameList
                        )

                    }
            } ?: kotlin.run {
                //返回结果
                callBack.invoke(
                    4020,
                    "execMainUiThreadCallback looper null",
                    null
                )
            }
        }
    }

    /**
     * 销毁扫描器相关资源
     */
    fun destroy() {
        try {
            // shutdownNow stops the pool from taking new work and interrupts its running threads.
            // Any exception it throws is ignored.
            this.threadPool?.shutdownNow()
        } catch (ex: Exception) {
        }
        // Clearing the field lets the next ensureThreadPool create a fresh pool instead of
        // rejecting the shut-down one with 4003.
        this.threadPool = null
        AccManager.getInstance().logDebug("QyScanGameUtils execDestroy")
    }
}
