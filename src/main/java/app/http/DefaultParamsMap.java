/*
 * Parameter map whose constructor passes RequestParamsProvider.getDefaultParams() to inherited
 * oOO0oo0 and whose OO000oOoooo override does nothing.
 */
package app.http;

import com.baidu.passbqt.http.HttpHashMap;

/**
 * 扩展默认公共参数类
 *
 */
public class DefaultParamsMap extends HttpHashMap {
    public DefaultParamsMap() {
        oOO0oo0(RequestParamsProvider.getDefaultParams());
    }

    @Override
    public void OO000oOoooo(String key) {
    }
}
