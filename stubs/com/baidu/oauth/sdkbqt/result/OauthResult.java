// Stand-in for com.baidu.oauth.sdkbqt.result.OauthResult of the Baidu OAuth SDK (vendor SDK, not
// served): base of the OAuth results.
package com.baidu.oauth.sdkbqt.result;

public class OauthResult {
}
