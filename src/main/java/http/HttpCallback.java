/*
 * Turns a finished HTTP or HTTPS connection into a call to either onSuccess with the whole body or
 * onFailure with a reason and a code, both implemented by subclasses. A 2xx status reads the body
 * through readStream. Any other status reports only the status and reads no body. onResponseInfo
 * and onFinish are final and do nothing, so subclasses cannot hook them. onFinish still runs from
 * the finally block after every outcome.
 */
package http;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import javax.net.ssl.HttpsURLConnection;

public abstract class HttpCallback {

    public abstract void onSuccess(byte[] result);
    public abstract void onFailure(String reason,String code);

    /**
     * 响应头类型回调
     */
    public final void onResponseInfo(ResponseInfo responseInfo) {
        //nothing
    }

    /**
     * 请求响应后调用
     */
    public final void onFinish() {
        //nothing
    }

    /**
     * 读取输入流返回为 byte[]
     */
    public final byte[] readStream(InputStream inputStream) throws IOException {
        // A read error goes to the caller, which reports it as a failure.
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            // Reads in 2 KB chunks; len is the number of bytes actually read, so only that many
            // are copied each round.
            byte[] buffer = new byte[1024 * 2];
            int len;
            while (!((len = inputStream.read(buffer, 0, buffer.length))
                    == -1)) {
                baos.write(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (baos != null) {
                try {
                    baos.flush();
                    baos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Closing a ByteArrayOutputStream keeps its contents, so the bytes can still be read here
        // after the finally block.
        return baos.toByteArray();
    }

    /**
     * 处理响应
     */
    public void handleResponse(HttpURLConnection httpURLConnection) {
        InputStream in = null;
        try {
            int statusCode = httpURLConnection.getResponseCode();

            // Any status outside 200 to 299, e.g. 404 or 304, is a failure; the reason and the
            // code are both the status as text, e.g. "404".
            if (statusCode < 200 || statusCode >= 300) {
                onFailure(statusCode + "", statusCode + "");
            } else {
                String contentType = httpURLConnection.getContentType();
                int contentLength = httpURLConnection.getContentLength();
                onResponseInfo(new ResponseInfo(contentType, contentLength));
                in = new BufferedInputStream(httpURLConnection.getInputStream());
                byte[] responseBody = readStream(in);
                onSuccess(responseBody);
            }
        } catch (Exception e) {
            // Catches any Exception, including one thrown from onSuccess itself, and that
            // exception then also leads to an onFailure call.
            onFailure(e.toString(), e.getClass().getSimpleName());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            onFinish();
        }
    }

    /**
     * 处理响应
     */
    public void handleHttpsResponse(HttpsURLConnection httpURLConnection) {
        InputStream in = null;
        try {
            int statusCode = httpURLConnection.getResponseCode();

            if (statusCode < 200 || statusCode >= 300) {
                // Here the reason carries a text prefix, e.g. "Bad Response Code404", while the
                // code stays "404".
                onFailure("Bad Response Code" + statusCode, statusCode + "");
            } else {
                String contentType = httpURLConnection.getContentType();
                int contentLength = httpURLConnection.getContentLength();
                onResponseInfo(new ResponseInfo(contentType, contentLength));
                in = new BufferedInputStream(httpURLConnection.getInputStream());
                byte[] responseBody = readStream(in);
                onSuccess(responseBody);
            }
        } catch (IOException e) {
            // Only IOException is caught here; other exceptions, such as one from onSuccess, go to
            // the caller after the finally block runs.
            onFailure(e.toString(), e.getClass().getSimpleName());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            onFinish();
        }
    }


}
