package app.http;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.oauth.sdkbqt.auth.OO000oOoooo_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RequestSenderTest {

    static class Recorder extends RequestListener {
        final List<String> events = new ArrayList<>();

        @Override
        public void onStart() {
            events.add("start");
        }

        @Override
        public void onFailure(Throwable throwable, int errorCode, String errMsg) {
            events.add("fail " + errorCode);
        }

        @Override
        public void onFinish() {
            events.add("finish");
        }
    }

    @After
    public void tearDown() {
        OO000oOoooo_2.oOO0oo0().context = null;
    }

    @Test
    public void refusedUntilTheSdkHasAContext() {
        Recorder recorder = new Recorder();
        new RequestSender().send("http://127.0.0.1/", recorder);
        assertEquals(Arrays.asList("start", "fail -206", "finish"), recorder.events);

        Recorder executed = new Recorder();
        new RequestSender().executeRequest("http://127.0.0.1/", null, null, null, null, 0, executed);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("start", "fail -206", "finish"), executed.events);
    }

    @Test
    public void failedRequestIsSentOnceMore() {
        OO000oOoooo_2.oOO0oo0().context = RuntimeEnvironment.getApplication();
        Recorder recorder = new Recorder();
        new RequestSender().send("http://127.0.0.1/", recorder);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("start", "start", "finish", "fail -201", "finish"), recorder.events);
    }
}
