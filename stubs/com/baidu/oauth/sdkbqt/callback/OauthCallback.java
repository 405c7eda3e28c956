// Stand-in for com.baidu.oauth.sdkbqt.callback.OauthCallback of the Baidu OAuth SDK (vendor SDK,
// not served): the callback of one OAuth request.
package com.baidu.oauth.sdkbqt.callback;

import com.baidu.oauth.sdkbqt.result.OauthResult;

public interface OauthCallback<T extends OauthResult> {
    void onStart();

    void onFinish();

    void onSuccess(T result);

    void onFailure(T result);
}
