/*
 * Performs a blocking HTTP GET on the caller's thread and hands the response body and the elapsed
 * time to a callback. The body lines are joined without separators. On any failure the body stays
 * partial or empty, the status code is logged if a connection exists, and the callback still runs
 * from the finally block.
 */
package app.network;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public  class HttpPinger
{
	public interface ResponseCallback
	{
		/**
		 * b holds the joined body, possibly empty after an error; t is the elapsed wall time in
		 * milliseconds.
		 */
		void onResponse(StringBuilder b, int t);
	}

	public static void fetch(String url, ResponseCallback callback)
	{
		long tStart = System.currentTimeMillis();
		StringBuilder sb = new StringBuilder();
		HttpURLConnection con = null;
		BufferedReader in = null;

		try
		{
			URL urlObj = new URL(url);
			con =  (HttpURLConnection) urlObj.openConnection();
			// Each phase gives up after five seconds instead of blocking indefinitely.
			con.setConnectTimeout(5000);
			con.setReadTimeout(5000);
			InputStream is = con.getInputStream();
			in = new BufferedReader(new InputStreamReader(is));
			String line;
			while ((line = in.readLine()) != null)
				sb.append(line);
		} catch (Exception e)
		{
			try
			{
				// getResponseCode can itself throw when no response arrived, hence the nested try.
				if (con != null)
					Log.e("RxNetCheck", "code: " + con.getResponseCode());
			} catch (IOException ioException)
			{
				ioException.printStackTrace();
			}
			e.printStackTrace();
		}
		finally
		{
			if (in != null) {
				try
				{
					in.close();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			if (con != null)
				con.disconnect();
			if (callback != null) {
				// Measured after close and disconnect, so the duration includes teardown, and it
				// is reported even for failed requests.
				final int duration = (int)(System.currentTimeMillis() - tStart);
				callback.onResponse(sb, duration);
			}
		}
	}
}
