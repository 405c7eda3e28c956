/*
 * Fetches a URL synchronously on the calling thread with HttpURLConnection, using 5-second connect
 * and read timeouts. It reports the response body and the elapsed milliseconds to a listener.
 */
package com.velvidex.rx_accelerator.tools;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetChecker {

    public interface ResultListener {
        void onResult(StringBuilder fetchedData, int costMS);
    }

    /**
     * The listener is called from the finally block, so it runs after both success and failure. On
     * failure it gets whatever was read so far, which may be empty. readLine drops line breaks, so
     * a body "a\nb" arrives as "ab". Timing starts before the URL is parsed.
     */
    public static void fetchUrl(String url, ResultListener resultListener) {
        BufferedReader bufferedReader = null;
        HttpURLConnection urlConnection = null;
        Long start = System.currentTimeMillis();
        StringBuilder stringBuffer = new StringBuilder();
        try {
            URL u = new URL(url);
            urlConnection = (HttpURLConnection) u.openConnection();
            urlConnection.setConnectTimeout(5000);
            urlConnection.setReadTimeout(5000);
            InputStream in = urlConnection.getInputStream();
            bufferedReader = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuffer.append(line);
            }
        } catch (Exception e) {
            if (urlConnection != null) {
                try {
                    // getResponseCode can itself throw when no response arrived. That IOException
                    // is caught here so cleanup and the listener callback still run.
                    Log.e("RxNetCheck", "code: " + urlConnection.getResponseCode());
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (resultListener != null) {
                resultListener.onResult(stringBuffer, (int) (System.currentTimeMillis() - start));
            }
        }
    }
}
