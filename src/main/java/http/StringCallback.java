/*
 * Decodes a successful response body into a String with a named charset, UTF-8 by default, and
 * passes it to onStringResult.
 */
package http;

import java.io.UnsupportedEncodingException;

public abstract class StringCallback extends HttpCallback {

    public String charset;

    public abstract void onStringResult(String result);

    public StringCallback(){
        this("utf-8");
    }

    public StringCallback(final String charset){
        this.charset = charset;
    }

    @Override
    public void onSuccess(byte[] result) {
        try {
            // An unsupported charset name is reported through onFailure, and onStringResult is not
            // called.
            onStringResult(new String(result,charset));
        } catch (UnsupportedEncodingException e) {
            onFailure(e.toString(), e.getClass().getSimpleName());
        }

    }
}
