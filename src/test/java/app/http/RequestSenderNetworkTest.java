package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** RequestSender's network check, answered by app.oauth.AppUtils.isNetworkAvailable. */
@RunWith(RobolectricTestRunner.class)
public class RequestSenderNetworkTest {

    @Test
    public void sendIsRefusedWithoutActiveNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        RequestSender sender = new RequestSender();
        sender.context = context;
        final int[] code = {0};
        RequestListener listener = new RequestListener() {
            @Override
            public void onFailure(Throwable throwable, int errorCode, String errMsg) {
                code[0] = errorCode;
            }
        };
        assertTrue(sender.isReadyToSend(listener));

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(sender.isReadyToSend(listener));
        assertEquals(-203, code[0]);
    }
}
