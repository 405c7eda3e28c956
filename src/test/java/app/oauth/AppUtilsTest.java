package app.oauth;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void networkCheckFollowsActiveNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(AppUtils.isNetworkAvailable(context));
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(AppUtils.isNetworkAvailable(context));
        assertFalse(AppUtils.isNetworkAvailable(null));
    }
}
