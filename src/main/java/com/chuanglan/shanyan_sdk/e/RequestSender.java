/*
 * Passes POST and GET calls to the inherited sendRequest and picks the HTTP method for each. POST
 * forwards all of its arguments.
 */
package com.chuanglan.shanyan_sdk.e;

import android.content.Context;

import java.util.Map;

public class RequestSender extends BaseRequestSender {
    public RequestSender(String str, Context context) {
        super(str, context);
    }

    @Override
    public void postRequest(Map<String, Object> map, RequestCallback callback, Boolean bool, String str) {
        sendRequest(HttpMethod.POST, map, callback, bool, str);
    }

    @Override
    public void getRequest(RequestCallback callback) {
        // GET sends a null map, false and an empty string.
        sendRequest(HttpMethod.GET, null, callback, false, "");
    }
}
