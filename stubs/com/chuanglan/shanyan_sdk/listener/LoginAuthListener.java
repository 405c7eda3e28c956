// Stand-in for the Shanyan (创蓝闪验) one-key login SDK (com.chuanglan.shanyan_sdk), not served by any registry
// reached here: called members only. No operator gateway is reachable, so it never signs in: every step
// answers with a failure code and a JSON result holding innerDesc.
package com.chuanglan.shanyan_sdk.listener;

public interface LoginAuthListener {
    void getLoginTokenStatus(int code, String result);
}
