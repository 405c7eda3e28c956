// Stand-in for com.baidu.passbqt.http.ReqPriority of the Baidu Pass SDK (vendor SDK, not served): no constant is
// named by a caller.
package com.baidu.passbqt.http;

public enum ReqPriority {
}
