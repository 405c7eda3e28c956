// Stand-in for com.baidu.passbqt.http.PassHttpClientRequest of the Baidu Pass SDK (vendor SDK, not served): the
// handle of a sent request; callers use no member of it.
package com.baidu.passbqt.http;

public class PassHttpClientRequest {
}
