package app.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.media.projection.MediaProjection;

import app.teldafen.ConfigStore;
import translate.TranslateRequest;

import org.torbenix.game.App;
import org.torbenix.game.MainActivity;
import org.torbenix.game.assistive.AssistiveTouchManager;
import org.torbenix.game.assistive.AssistiveTouchService;

/**
 * State shared by the floating ball, its tools dialog and the screen translator: the screen
 * capture the user granted, the key of the translation Dart charged a ball for, and the
 * translation server settings.
 */
public class AppState {
    public static final int REQUEST_CODE_PROJECTION = 20008;
    /** Flutter settings (see ConfigStore) naming the picture-translation server and its account. */
    public static final String KEY_TRANSLATE_URL = "translateUrl";
    public static final String KEY_TRANSLATE_APP_ID = "translateAppId";
    public static final String KEY_TRANSLATE_SECRET = "translateSecret";

    private static final AppState INSTANCE = new AppState();

    public static AppState getInstance() {
        return INSTANCE;
    }

    /** The screen capture the user granted; ScreenTranslator takes it over in bindProjection. */
    public MediaProjection projection;
    /** Sent back to Dart with translateRefund when a charged translation fails. */
    public String refundKey;
    /** True while the capture permission screen is up, so it is asked for only once. */
    public boolean projectionRequested;

    /** The ball was dropped on the close area: the ball and its dialog go away with their service. */
    public void close() {
        AssistiveTouchManager.getInstance().hideAll();
        Context context = App.appContext;
        context.stopService(new Intent(context, AssistiveTouchService.class));
    }

    /** Has the open tools dialog re-title its entries. */
    public void refresh() {
        if (AssistiveTouchManager.getInstance().getToolsDialog() != null
                && AssistiveTouchManager.getInstance().getToolsDialog().adapter != null) {
            AssistiveTouchManager.getInstance().getToolsDialog().sendRefresh();
        }
    }

    public void resetProjection() {
        projectionRequested = false;
    }

    /** Asks the user, from the main screen, for leave to capture the screen. */
    public void requestProjection() {
        Activity activity = MainActivity.mainActivity;
        if (projectionRequested || activity == null) {
            return;
        }
        projectionRequested = true;
        MediaProjectionManager manager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        activity.startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_CODE_PROJECTION);
    }

    /** The user's answer: a granted capture is kept and handed to the floating ball's service. */
    public void onProjectionResult(Context context, int resultCode, Intent data) {
        resetProjection();
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        MediaProjectionManager manager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        projection = manager.getMediaProjection(resultCode, data);
        context.startService(new Intent(context, AssistiveTouchService.class).putExtra("intent_data", data));
    }

    /** A picture-translation request to the server the app's settings name. */
    public TranslateRequest createRequest(String provider) {
        Context context = App.appContext;
        return new TranslateRequest(setting(context, KEY_TRANSLATE_URL), setting(context, KEY_TRANSLATE_APP_ID),
                setting(context, KEY_TRANSLATE_SECRET));
    }

    private static String setting(Context context, String key) {
        Object value = ConfigStore.get(context, key);
        return value == null ? "" : value.toString();
    }
}
