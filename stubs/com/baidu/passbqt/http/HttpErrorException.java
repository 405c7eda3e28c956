// Stand-in for com.baidu.passbqt.http.HttpErrorException of the Baidu Pass SDK (vendor SDK, not served): called
// members only. Field a is the HTTP status code.
package com.baidu.passbqt.http;

public class HttpErrorException extends Exception {
    public int a;
}
