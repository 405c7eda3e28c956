// Stand-in for com.baidu.passbqt.http.HttpHashMap of the Baidu Pass SDK (vendor SDK, not served): called members
// only. A map of request parameters.
package com.baidu.passbqt.http;

import java.util.HashMap;
import java.util.Map;

public class HttpHashMap extends HashMap<String, String> {

    /** Adds all the given parameters. */
    public void oOO0oo0(Map<String, String> params) {
        if (params != null) {
            putAll(params);
        }
    }

    /** Overridable hook taking a key; does nothing here. */
    public void OO000oOoooo(String key) {
    }
}
