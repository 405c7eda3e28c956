/*
 * Bridges a Flutter method channel to a native WebView article overlay, which is used only on
 * Android 10 Huawei or Honor devices. Dart calls open, pause, resume, dismiss and dialog actions.
 * Only one overlay may exist at a time. The open call's Result is kept in pendingResult and
 * answered with null only once the overlay is dismissed, so Dart's open future lasts as long as
 * the article. Links tapped inside the overlay are sent back to Dart, and the overlay resumes
 * unless Dart answers true.
 */
package alsarel.overlay;

import android.app.Activity;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

import java.util.Locale;

public class AlsaRelBoxPlugin implements FlutterPlugin, MethodCallHandler, ActivityAware {
    /**
     * Set on engine attach and nulled on engine detach; invokeOpenCardGroup falls back to resuming
     * the overlay when it is null.
     */
    public MethodChannel channel;
    public Activity activity;
    /**
     * The single open overlay; handleOpenArticle rejects a second open while this or pendingResult
     * is non-null.
     */
    public WebOverlay overlay;
    /**
     * Result of the open call, held until the overlay closes; completePendingResult clears it
     * before answering so it is answered at most once.
     */
    public Result pendingResult;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "duel_card_box_plugin");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
        if (call.method.equals("getPlatformVersion")) {
            result.success("Android " + android.os.Build.VERSION.RELEASE);
        } else if (call.method.equals("shouldUseDcbArticleOverlay")) {
            result.success(shouldUseArticleOverlay());
        } else if (call.method.equals("openDcbArticle")) {
            handleOpenArticle(call, result);
        } else if (call.method.equals("hideDcbArticle")) {
            if (overlay != null) overlay.pause();
            result.success(null);
        } else if (call.method.equals("resumeDcbArticle")) {
            if (overlay != null) {
                // The Dart result gets whatever value the overlay hands to this callback; with no
                // overlay Dart gets false.
                overlay.show(result::success);
            } else {
                result.success(Boolean.FALSE);
            }
        } else if (call.method.equals("dismissDcbArticle")) {
            dismissArticleOverlay();
            result.success(null);
        } else if (call.method.equals("showArticleLayerDialog")) {
            handleShowLayerDialog(call, result);
        } else {
            result.notImplemented();
        }
    }

    public final void handleShowLayerDialog(@NonNull MethodCall call, @NonNull Result result) {
        if (overlay == null) {
            result.success(Boolean.FALSE);
            return;
        }
        // Missing or empty title and button texts fall back to fixed built-in labels, a null
        // message becomes empty, and a missing onlyOk means false.
        String title = (String) call.argument("title");
        String message = (String) call.argument("text");
        Boolean onlyOkValue = (Boolean) call.argument("onlyOk");
        String okText = (String) call.argument("okText");
        String closeText = (String) call.argument("closeText");
        overlay.showDialog(
                title == null || title.isEmpty() ? "\u63d0\u793a" : title,
                message == null ? "" : message,
                onlyOkValue != null && onlyOkValue,
                okText == null || okText.isEmpty() ? "\u786e\u5b9a" : okText,
                closeText == null || closeText.isEmpty() ? "\u53d6\u6d88" : closeText,
                result::success
        );
    }

    public final boolean shouldUseArticleOverlay() {
        // True only on API level 29; either the manufacturer or the brand string may match, so a
        // device reporting only one of them still qualifies.
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.Q
                && (isHuaweiBrand(Build.MANUFACTURER) || isHuaweiBrand(Build.BRAND));
    }

    public static boolean isHuaweiBrand(String value) {
        if (value == null) return false;
        // Trimmed and lower-cased with the root locale, so " HONOR " becomes "honor" and matches.
        String normalized = value.trim().toLowerCase(Locale.ROOT);
        return normalized.equals("huawei") || normalized.equals("honor");
    }

    public final void handleOpenArticle(@NonNull MethodCall call, @NonNull Result result) {
        String url = (String) call.argument("url");
        if (activity == null) {
            result.error("NO_ACTIVITY", "AlsaRelBoxPlugin is not attached to an Activity", null);
            return;
        }
        if (url == null || url.isEmpty()) {
            result.error("INVALID_URL", "DCB article URL is empty", null);
            return;
        }
        // An open with a different URL is also refused until the current overlay is dismissed.
        if (overlay != null || pendingResult != null) {
            result.error("ARTICLE_ALREADY_OPEN", "A DCB article overlay is already open", null);
            return;
        }

        try {
            overlay = WebOverlay.create(
                    activity,
                    url,
                    getFloatArgument(call, "backFontSizePx"),
                    getFloatArgument(call, "backBoxWidthPx"),
                    getFloatArgument(call, "backBoxHeightPx"),
                    getFloatArgument(call, "backTopPx"),
                    getFloatArgument(call, "backLeftPx"),
                    new WebOverlay.PageListener() {
                        @Override
                        public void onDismiss() {
                            // Cleared before the pending result is answered, so a new open from
                            // Dart in response is not refused as already open.
                            overlay = null;
                            completePendingResult();
                        }

                        @Override
                        public void onOpenUrl(@NonNull String url) {
                            // Overlay links are not loaded here; they are passed to Dart through
                            // invokeOpenCardGroup.
                            invokeOpenCardGroup(url);
                        }
                    }
            );
            // Stored only after create returns, so a thrown exception leaves no pending result and
            // is reported as an error at once.
            pendingResult = result;
        } catch (RuntimeException e) {
            overlay = null;
            result.error("OPEN_ARTICLE_FAILED", e.getMessage(), null);
        }
    }

    public static float getFloatArgument(MethodCall call, String name) {
        Object value = call.argument(name);
        // Numbers of any boxed type are converted, so an Integer 12 gives 12.0f; a missing key or
        // a non-number such as the string "12" gives 0f.
        return value instanceof Number ? ((Number) value).floatValue() : 0f;
    }

    public final void invokeOpenCardGroup(@NonNull String url) {
        if (channel == null) {
            if (overlay != null) overlay.resume();
            return;
        }
        channel.invokeMethod("openCardGroupFromArticle", url, new Result() {
            @Override
            public void success(Object result) {
                // Only an explicit false resumes the overlay; true, null or any other value leaves
                // it untouched.
                if (Boolean.FALSE.equals(result) && overlay != null) overlay.resume();
            }

            @Override
            public void error(@Nullable String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
                if (overlay != null) overlay.resume();
            }

            @Override
            public void notImplemented() {
                if (overlay != null) overlay.resume();
            }
        });
    }

    public final void dismissArticleOverlay() {
        // Taken and cleared first so any re-entrant call during dismiss sees no overlay.
        WebOverlay current = overlay;
        overlay = null;
        if (current != null) {
            current.dismiss();
        } else {
            // With no overlay the pending result is answered here; with one, it waits for the
            // listener's onDismiss.
            completePendingResult();
        }
    }

    public final void completePendingResult() {
        Result current = pendingResult;
        pendingResult = null;
        if (current != null) current.success(null);
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // A configuration change closes the article, because the overlay was built on the old
        // Activity.
        dismissArticleOverlay();
        activity = null;
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivity() {
        dismissArticleOverlay();
        activity = null;
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
        // The channel is nulled before the dismiss, so links reported during teardown only resume
        // the overlay and are not sent to Dart.
        channel = null;
        dismissArticleOverlay();
    }
}
