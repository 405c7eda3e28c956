/*
 * Exposes the hook's checkHttpErrorCodeHint as a (code, message) -> Boolean function and returns
 * that check's verdict unchanged.
 */
package app.accelerator.strategy

/**
 * cn2请求出错时交给通用的http错误码提示处理
 */
internal class Cn2CheckCallback(private val hook: BaseHook) : (Int, String?) -> Boolean {

    override fun invoke(p1: Int, p2: String?): Boolean {
        return checkCn2Result(p1, p2)
    }

    fun checkCn2Result(errCode: Int, errMsg: String?): Boolean {
        return hook.checkHttpErrorCodeHint.invoke(errCode, errMsg)
    }

}
