// Stand-in for com.baidu.passbqt.http.PassHttpParamDTO of the Baidu Pass SDK (vendor SDK, not served): the
// request description, fields as app.http.RequestSender fills them.
package com.baidu.passbqt.http;

import java.net.HttpCookie;
import java.util.HashMap;
import java.util.List;

public class PassHttpParamDTO {
    /** url */
    public String o0OoOoo0OOoo;
    /** parameters */
    public HttpHashMap oOoo00o0oO0o;
    /** headers */
    public HashMap<String, String> OO0oOoOoo;
    /** cookies */
    public List<HttpCookie> OoOoooO0oO00;
    /** tag */
    public String o00oO00oO;
    /** mode */
    public int oOOOo0ooO;
    /** priority */
    public ReqPriority Oo00O0;
}
