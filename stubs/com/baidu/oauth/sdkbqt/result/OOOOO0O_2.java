// Stand-in for a result class of the Baidu OAuth SDK (com.baidu.oauth.sdkbqt.result, vendor SDK, not
// served), under the name its callers use.
package com.baidu.oauth.sdkbqt.result;

public class OOOOO0O_2 extends OauthResult {
}
