/*
 * Puts a full-screen WebView layer over an Activity's content, with an icon-font back button, and
 * can lay a native confirm dialog above it. The constructor builds and attaches the views, wires
 * back handling and starts loading. show and pause toggle visibility, and show reports success
 * only after a frame of the layer is committed, or failure after three seconds. showDialog stores
 * one CloseCallback, and hide hands it the user's choice at most once. dismiss tears everything
 * down and, on its first call, notifies onDismiss even if teardown throws.
 */
package alsarel.overlay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;

import java.util.ArrayList;
import java.util.List;

/** 在当前 Activity 上显示的全屏 WebView 覆盖层，也负责显示原生确认框。 */
public final class WebOverlay {
  /** 覆盖层事件回调。 */
  public interface PageListener {
    /**
     * Receives the trimmed id query parameter of a matched fw link, not the full url.
     */
    void onOpenUrl(String url);

    /**
     * Called from dismiss after teardown, even when teardown throws.
     */
    void onDismiss();
  }

  /** 显示结果回调。 */
  public interface ResultCallback {
    /** opened=false 表示覆盖层未能显示。 */
    void onResult(boolean opened);
  }

  /** 确认框关闭回调。 */
  public interface CloseCallback {
    /** confirmed=true 表示主按钮，false 表示取消或当前句柄已失效。 */
    void onClose(boolean confirmed);
  }

  /**
   * scale divides by this, so a value of 1625 maps to the screen's long side.
   */
  public static final float DESIGN_SIZE = 1625f;
  /**
   * Drawn as the back button text; if the icon font fails to load, the system font renders this
   * code point.
   */
  public static final char ICON_BACK_GLYPH = '\ue666';
  /**
   * routeUrl compares this host ignoring case.
   */
  public static final String OPEN_GROUP_PAGE_ACTION = "openAlsaRelGroupPage";
  public static final String ICON_FONT_PATH =
      "flutter_assets/packages/duel_card_box_plugin/lib/assets/icons/iconfont.ttf";
  /**
   * Listed in the same order as the constructor's five size parameters.
   */
  public static final String[] SIZE_KEYS = {
    "backFontSizePx",
    "backBoxWidthPx",
    "backBoxHeightPx",
    "backTopPx",
    "backLeftPx",
  };

  public final Activity activity;
  public final PageListener listener;
  public final FrameLayout rootLayout;
  public final WebView webView;
  /**
   * Null when the Activity is not a ComponentActivity, or after dismiss; setBackCallbackEnabled
   * tolerates null.
   */
  public OnBackPressedCallback backCallback;
  /**
   * The currently shown dialog; hide clears it before dismissing, so a stale dismiss listener sees
   * a mismatch.
   */
  public Dialog dialog;
  /**
   * hide takes and clears this before calling it, so each dialog result fires at most once.
   */
  public CloseCallback closeCallback;
  /**
   * Non-null only while show waits for a frame commit or the timeout; later show calls join its
   * callback list.
   */
  public PendingShow pendingShow;
  /**
   * Set once by dismiss and never cleared; afterwards most methods return early or report failure.
   */
  public boolean destroyed;

  /** 创建覆盖层并加载 url；尺寸参数不大于 0 时使用默认值。 */
  @SuppressLint("SetJavaScriptEnabled")
  public WebOverlay(
      Activity activity,
      String url,
      float iconFontSizePx,
      float iconBoxWidthPx,
      float iconBoxHeightPx,
      float iconTopPx,
      float iconLeftPx,
      PageListener listener) {
    this.activity = activity;
    this.listener = listener;
    rootLayout = new FrameLayout(activity);
    rootLayout.setBackgroundColor(0xff212226);
    rootLayout.setFitsSystemWindows(false);
    // Clickable and focusable so the layer consumes touches and can receive key events itself.
    rootLayout.setClickable(true);
    rootLayout.setFocusable(true);
    rootLayout.setFocusableInTouchMode(true);
    // Hides the status and navigation bars in sticky immersive mode; hide and the dialog window
    // reapply the same flags.
    rootLayout.setSystemUiVisibility(getSystemUiFlags());

    webView = new WebView(activity);
    webView.setFitsSystemWindows(false);
    webView.setBackgroundColor(0xff212226);
    WebSettings settings = webView.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setDomStorageEnabled(true);
    settings.setDatabaseEnabled(true);
    settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    // Both overloads go through routeUrl; returning true stops the WebView from loading that url
    // itself.
    webView.setWebViewClient(
        new WebViewClient() {
          @Override
          public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return routeUrl(request.getUrl().toString());
          }

          @SuppressWarnings("deprecation")
          @Override
          public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return routeUrl(url);
          }
        });
    rootLayout.addView(
        webView,
        new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    TextView backButton = new TextView(activity);
    // createFromAsset throws a RuntimeException when the asset is missing; the catch keeps the
    // default typeface.
    try {
      backButton.setTypeface(Typeface.createFromAsset(activity.getAssets(), ICON_FONT_PATH));
    } catch (RuntimeException ignored) {
      // 字体加载失败时保留系统字体。
    }
    backButton.setText(String.valueOf(ICON_BACK_GLYPH));
    backButton.setTextColor(0xffdedede);
    backButton.setIncludeFontPadding(false);
    // A nonpositive size falls back to width scaling, e.g. on a 1080 px wide screen
    // scaleByWidth(37) = round(37 × 1080 / 1625) = 25 px.
    if (iconFontSizePx > 0) {
      backButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconFontSizePx);
    } else {
      backButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleByWidth(37));
    }
    backButton.setGravity(Gravity.CENTER);
    backButton.setContentDescription("返回");
    backButton.setOnClickListener(v -> dismiss());
    // Sizes are rounded before the check, so 0.4 rounds to 0 and also takes the default.
    int sizeWidth = Math.round(iconBoxWidthPx);
    int boxWidth = sizeWidth > 0 ? sizeWidth : scaleByWidth(55);
    int boxHeight = Math.round(iconBoxHeightPx);
    if (boxHeight <= 0) boxHeight = scaleByWidth(56);
    FrameLayout.LayoutParams backLayout = new FrameLayout.LayoutParams(boxWidth, boxHeight);
    int rawTopMargin = Math.round(iconTopPx);
    int topMargin = rawTopMargin > 0 ? rawTopMargin : scaleByWidth(58);
    int rawLeftMargin = Math.round(iconLeftPx);
    backLayout.topMargin = topMargin;
    // Default left margin on a 1080 px wide screen: round(44 × 1080 / 1625) = 29 px.
    backLayout.leftMargin = rawLeftMargin > 0 ? rawLeftMargin : scaleByWidth(44);
    rootLayout.addView(backButton, backLayout);

    // 只在返回键抬起时处理。
    View.OnKeyListener backKeyListener =
        (v, keyCode, event) -> {
          if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            handleBack();
            return true;
          }
          return false;
        };
    rootLayout.setOnKeyListener(backKeyListener);
    webView.setOnKeyListener(backKeyListener);

    // Elevation 100 draws the layer above sibling content views with lower elevation.
    rootLayout.setElevation(100f);
    activity.addContentView(
        rootLayout,
        new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    registerBackCallback();
    // Posted so focus is requested once the newly added root is attached.
    rootLayout.post(rootLayout::requestFocus);
    webView.loadUrl(url);
  }

  /** 创建覆盖层。 */
  public static WebOverlay create(
      Activity activity,
      String url,
      float iconFontSizePx,
      float iconBoxWidthPx,
      float iconBoxHeightPx,
      float iconTopPx,
      float iconLeftPx,
      PageListener listener) {
    // The returned overlay is already attached and loading.
    return new WebOverlay(
        activity,
        url,
        iconFontSizePx,
        iconBoxWidthPx,
        iconBoxHeightPx,
        iconTopPx,
        iconLeftPx,
        listener);
  }

  /** Activity 支持时注册返回键回调。 */
  @SuppressWarnings("deprecation")
  public final void registerBackCallback() {
    // Without a ComponentActivity there is no dispatcher, and back is handled only by the key
    // listener.
    if (!(activity instanceof androidx.activity.ComponentActivity)) return;
    // Starts enabled; show, pause, showDialog and hide later toggle it.
    backCallback =
        new OnBackPressedCallback(true) {
          @Override
          public void handleOnBackPressed() {
            handleBack();
          }
        };
    ((androidx.activity.ComponentActivity) activity)
        .getOnBackPressedDispatcher()
        .addCallback(backCallback);
  }

  /** 显示覆盖层，在下一帧提交后回调结果；3 秒内未提交则回调失败。 */
  @SuppressWarnings("deprecation")
  public void show(ResultCallback callback) {
    // Joined callbacks get the same result as the first; no second commit callback or timeout is
    // registered.
    if (pendingShow != null) {
      // 已在等待中，加入同一批回调。
      pendingShow.callbacks.add(callback);
      return;
    }
    // 帧提交回调需要 API 29 及硬件加速。
    if (destroyed
        || rootLayout.getParent() == null
        || activity.isFinishing()
        || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
        || !rootLayout.isHardwareAccelerated()) {
      callback.onResult(false);
      return;
    }
    // resume makes the root visible so the next frame draws it; back stays disabled until finish
    // confirms the display.
    resume();
    setBackCallbackEnabled(false);
    pendingShow = new PendingShow(callback);
    // The API 29 callback runs after the next frame is committed; commitRunnable then posts
    // finish(true) to the view's queue.
    pendingShow.observer.registerFrameCommitCallback(pendingShow.commitRunnable);
    // Commit and timeout race; whichever runs first finishes, and the other hits the pendingShow
    // != this guard.
    rootLayout.postDelayed(pendingShow.timeoutRunnable, 3_000L);
    // Forces a new frame even when nothing else changed, so a commit callback can fire.
    rootLayout.invalidate();
  }

  /** 等待覆盖层下一帧提交或超时，并通知所有等待的回调。 */
  public final class PendingShow {
    public final List<ResultCallback> callbacks = new ArrayList<>();
    /**
     * finish unregisters only while this observer is alive, since a dead ViewTreeObserver throws
     * on use.
     */
    public final ViewTreeObserver observer = rootLayout.getViewTreeObserver();
    public final Runnable commitRunnable =
        () -> rootLayout.post(() -> finish(true));
    public final Runnable timeoutRunnable = () -> finish(false);

    public PendingShow(ResultCallback callback) {
      callbacks.add(callback);
    }

    /**
     * Clearing pendingShow first makes a second finish return at once and skips the finish call
     * inside pause. The final result also requires the layer to be live, attached and visible;
     * failure hides it through pause.
     */
    public void finish(boolean opened) {
      if (pendingShow != this) return;
      pendingShow = null;
      rootLayout.removeCallbacks(timeoutRunnable);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && observer.isAlive()) {
        observer.unregisterFrameCommitCallback(commitRunnable);
      }
      opened =
          opened
              && !destroyed
              && rootLayout.getParent() != null
              && rootLayout.getVisibility() == View.VISIBLE;
      if (opened) setBackCallbackEnabled(true);
      else pause();
      // Callbacks run after state is updated, so one may call show again and start a fresh wait.
      for (ResultCallback pending : callbacks) pending.onResult(opened);
    }
  }

  /** 在覆盖层之上显示原生确认框，关闭时回调用户选择。 */
  @SuppressLint("ClickableViewAccessibility")
  public void showDialog(
      String title,
      String message,
      boolean singleButton,
      String primaryText,
      String secondaryText,
      CloseCallback callback) {
    // Closes any previous dialog and delivers false to its callback, so only one dialog and one
    // callback are pending.
    hide(false, true);
    // The callback gets false at once and is never stored.
    if (destroyed || activity.isFinishing()) {
      callback.onClose(false);
      return;
    }
    closeCallback = callback;
    setBackCallbackEnabled(false);
    Dialog nextDialog = new Dialog(activity);
    // Must precede setContentView; a failure here is ignored.
    try {
      nextDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    } catch (RuntimeException ignored) {
      // 不支持时忽略。
    }
    nextDialog.setCancelable(false);
    nextDialog.setCanceledOnTouchOutside(false);
    nextDialog.setContentView(
        buildContentView(title, message, singleButton, primaryText, secondaryText));
    Window window = nextDialog.getWindow();
    if (window != null) {
      // 全屏、不拦截窗口外触摸的透明窗口。
      window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
      window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      window.setDimAmount(0.54f);
      window.setLayout(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      window.setGravity(Gravity.CENTER);
      window.getDecorView().setSystemUiVisibility(getSystemUiFlags());
    }
    // Acts only if this dialog is still current; passes false for dismissDialog because the dialog
    // is already closing.
    nextDialog.setOnDismissListener(
        di -> {
          if (dialog == nextDialog) hide(false, false);
        });
    // Assigned before show so the dismiss listener and the posted runnable can compare against it.
    dialog = nextDialog;
    try {
      nextDialog.show();
      Window shownWindow = nextDialog.getWindow();
      if (shownWindow != null) {
        // 显示后再次应用窗口标志和系统栏设置。
        shownWindow.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        shownWindow.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        shownWindow.getDecorView().setSystemUiVisibility(getSystemUiFlags());
        // The posted reapply skips a dialog that has since been replaced or closed.
        shownWindow.getDecorView().post(() -> {
          if (dialog == nextDialog && nextDialog.isShowing()) {
            shownWindow.getDecorView().setSystemUiVisibility(getSystemUiFlags());
          }
        });
      }
    } catch (RuntimeException ignored) {
      hide(false, true);
    }
  }

  /** 构建确认框的视图树。 */
  public final View buildContentView(
      String title, String message, boolean singleButton, String primaryText, String secondaryText) {
    TapDetectLayout root = new TapDetectLayout(activity);
    root.setLayoutParams(
        new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    // A tap on the dimmed area outside the card counts as cancel.
    root.setOnClickListener(v -> hide(false, true));

    LinearLayout card = new LinearLayout(activity);
    card.setOrientation(LinearLayout.VERTICAL);
    // An empty listener makes the card consume its own touches, so taps on it never reach the
    // root's tap handling.
    card.setOnClickListener(v -> {});
    GradientDrawable cardBackground =
        new GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM, new int[] {0xff2a2b2f, 0xff15191f});
    // Corner radius is 12 dp from density, not from the design scale.
    cardBackground.setCornerRadius(12 * activity.getResources().getDisplayMetrics().density);
    card.setBackground(cardBackground);
    // Example: with a 2400 px long side, scale(46) = round(46 × 2400 / 1625) = 68 px.
    card.setPadding(scale(46), 0, scale(46), scale(46));

    TextView titleView = new TextView(activity);
    titleView.setText(title);
    titleView.setTextColor(0xfffefefe);
    titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(26));
    LinearLayout.LayoutParams titleLp =
        new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    titleLp.topMargin = scale(46);
    titleLp.bottomMargin = scale(23);
    card.addView(titleView, titleLp);

    if (message != null && !message.isEmpty()) {
      TextView messageView = new TextView(activity);
      messageView.setText(message);
      messageView.setTextColor(0xffcacbcc);
      messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(22));
      messageView.setMinHeight(scale(89));
      messageView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
      card.addView(
          messageView,
          new LinearLayout.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    LinearLayout buttonRow = new LinearLayout(activity);
    buttonRow.setOrientation(LinearLayout.HORIZONTAL);
    // One button is centered; with two, a weighted spacer separates them.
    buttonRow.setGravity(singleButton ? Gravity.CENTER : Gravity.CENTER_VERTICAL);
    LinearLayout.LayoutParams rowLp =
        new LinearLayout.LayoutParams(scale(496), ViewGroup.LayoutParams.WRAP_CONTENT);
    rowLp.topMargin = scale(28);
    rowLp.gravity = Gravity.CENTER_HORIZONTAL;

    TextView primary =
        buildButton(
            primaryText, 0xff28c9da, 0xff15191f, scale(240), scale(68), scale(34));
    primary.setOnClickListener(v -> hide(true, true));

    if (singleButton) {
      buttonRow.addView(primary);
    } else {
      TextView secondary =
          buildButton(
              secondaryText, 0xff34363a, 0xffdddfde, scale(236), scale(68), scale(32));
      secondary.setOnClickListener(v -> hide(false, true));
      buttonRow.addView(secondary);
      // A zero-width spacer with weight 1 takes all leftover width, pushing secondary left and
      // primary right.
      buttonRow.addView(new View(activity), new LinearLayout.LayoutParams(0, 1, 1));
      buttonRow.addView(primary);
    }

    card.addView(buttonRow, rowLp);
    // With a 2400 px long side, the card is round(588 × 2400 / 1625) = 868 px wide.
    FrameLayout.LayoutParams cardLp = new FrameLayout.LayoutParams(scale(588), ViewGroup.LayoutParams.WRAP_CONTENT);
    cardLp.gravity = Gravity.CENTER;
    root.addView(card, cardLp);
    return root;
  }

  /** 识别有效点击，并取消滑动、多指和焦点变化产生的候选点击。 */
  public static final class TapDetectLayout extends FrameLayout {
    public final int touchSlop;
    public final int statusBarHeight;
    public float downX;
    public float downY;
    public boolean tapPending;

    public TapDetectLayout(Activity activity) {
      super(activity);
      touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
      // getIdentifier returns 0 when the dimen is absent, and 24 dp is used instead.
      int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
      statusBarHeight = id == 0
          ? Math.round(24 * getResources().getDisplayMetrics().density)
          : getResources().getDimensionPixelSize(id);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
      switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
          // Raw screen coordinates keep movement measurement independent of this view's position.
          downX = event.getRawX();
          downY = event.getRawY();
          int topInset = statusBarHeight;
          if (getRootWindowInsets() != null) {
            // 取状态栏高度与窗口稳定 inset 的较大值。
            topInset = Math.max(topInset, getRootWindowInsets().getStableInsetTop());
          }
          // A tap can start only with window focus and below the top inset. For example, with an
          // inset of 63 px, a down at y = 50 never clicks.
          tapPending = hasWindowFocus() && downY > topInset;
          break;
        case MotionEvent.ACTION_MOVE:
        case MotionEvent.ACTION_UP:
          // Each batched sample is shifted by the current raw-minus-local offset, so every
          // intermediate point is checked against the slop, not just the last one.
          for (int i = 0; i < event.getHistorySize(); i++) {
            float x = event.getHistoricalX(i) + event.getRawX() - event.getX();
            float y = event.getHistoricalY(i) + event.getRawY() - event.getY();
            checkMove(x, y);
          }
          checkMove(event.getRawX(), event.getRawY());
          if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // Focus is rechecked at release.
            boolean click = tapPending && hasWindowFocus();
            tapPending = false;
            if (click) performClick();
          }
          break;
        // Other actions, such as an extra pointer or a cancel, drop the candidate.
        default:
          cancelTap();
          break;
      }
      // Always consuming keeps the rest of the gesture coming to this layout after DOWN.
      return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
      super.onWindowFocusChanged(hasWindowFocus);
      // Losing focus mid-gesture cancels the pending tap.
      if (!hasWindowFocus) cancelTap();
    }

    public final void checkMove(float x, float y) {
      // Only movement strictly beyond touchSlop cancels; a move of exactly touchSlop still counts
      // as a tap.
      if (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop) cancelTap();
    }

    public final void cancelTap() {
      tapPending = false;
    }
  }

  /** 构建自定义圆角按钮。 */
  public final TextView buildButton(
      String text, int background, int foreground, int width, int height, int radius) {
    TextView button = new TextView(activity);
    button.setText(text);
    button.setTextColor(foreground);
    // Text size is fixed at scale(28) whatever width, height and radius are passed; radius is used
    // as given, in pixels.
    button.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(28));
    button.setGravity(Gravity.CENTER);
    button.setIncludeFontPadding(false);
    GradientDrawable backgroundDrawable = new GradientDrawable();
    backgroundDrawable.setColor(background);
    backgroundDrawable.setCornerRadius(radius);
    button.setBackground(backgroundDrawable);
    button.setLayoutParams(new LinearLayout.LayoutParams(width, height));
    return button;
  }

  public final void handleBack() {
    // 覆盖层隐藏时不处理返回。
    if (rootLayout.getVisibility() != View.VISIBLE) return;
    // Walks back through WebView history first and dismisses only at the first page.
    if (webView.canGoBack()) webView.goBack();
    else dismiss();
  }

  public final int getSystemUiFlags() {
    return View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_FULLSCREEN
        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
  }

  /** 按屏幕长边相对 1625 的设计尺寸换算像素。 */
  public final int scale(int value) {
    DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
    // Uses the long side, so the result does not change with orientation.
    return Math.round((float) value * Math.max(metrics.widthPixels, metrics.heightPixels) / DESIGN_SIZE);
  }

  /** 按屏幕宽度相对 1625 的设计尺寸换算像素。 */
  public final int scaleByWidth(int value) {
    DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
    // Density cancels out, leaving about value × widthPixels / 1625, which does change with
    // orientation.
    return Math.round(value * (metrics.widthPixels / metrics.density / 1625f) * metrics.density);
  }

  public final void setBackCallbackEnabled(boolean enabled) {
    if (backCallback != null) backCallback.setEnabled(enabled);
  }

  /** 重新显示覆盖层并恢复 WebView。 */
  public void resume() {
    // A detached or destroyed overlay stays as it is.
    if (destroyed || rootLayout.getParent() == null) return;
    rootLayout.setVisibility(View.VISIBLE);
    webView.onResume();
    setBackCallbackEnabled(true);
    // Focus returns to the root so its key listener gets back presses.
    rootLayout.requestFocus();
  }

  /**
   * Dialog and callback are taken and cleared before dismissing, and the dismiss listener is
   * removed, so reentrant calls find nothing pending. dismissDialog is false only from the dismiss
   * listener.
   */
  public final void hide(boolean confirmed, boolean dismissDialog) {
    CloseCallback callback = closeCallback;
    closeCallback = null;
    Dialog activeDialog = dialog;
    dialog = null;
    if (activeDialog != null) {
      activeDialog.setOnDismissListener(null);
      if (dismissDialog && activeDialog.isShowing()) activeDialog.dismiss();
    }
    // System bars and back handling are restored only while the overlay is live and visible.
    if (!destroyed && rootLayout.getVisibility() == View.VISIBLE) {
      rootLayout.setSystemUiVisibility(getSystemUiFlags());
      setBackCallbackEnabled(true);
    }
    // Called last, so it sees cleared state and may open a new dialog.
    if (callback != null) callback.onClose(confirmed);
  }

  /**
   * Hides the layer and pauses the WebView; a second call returns at the visibility check.
   */
  public void pause() {
    // 先以失败结束等待中的显示。
    if (pendingShow != null) pendingShow.finish(false);
    if (destroyed || rootLayout.getVisibility() != View.VISIBLE) return;
    rootLayout.setVisibility(View.GONE);
    webView.onPause();
    setBackCallbackEnabled(false);
  }

  public void dismiss() {
    if (destroyed) return;
    // Set first so calls made during teardown return early; the finish below then reports false,
    // and its pause returns at once.
    destroyed = true;
    if (pendingShow != null) pendingShow.finish(false);
    hide(false, true);
    try {
      setBackCallbackEnabled(false);
      if (backCallback != null) {
        backCallback.remove();
        backCallback = null;
      }
      webView.onPause();
      webView.stopLoading();
      // Cleared so routeUrl no longer runs for navigations that arrive late.
      webView.setWebViewClient(null);
      android.view.ViewParent webParent = webView.getParent();
      // The WebView is detached from its parent before destroy.
      if (webParent instanceof ViewGroup) ((ViewGroup) webParent).removeView(webView);

      webView.destroy();
      android.view.ViewParent parent = rootLayout.getParent();
      if (parent instanceof ViewGroup) ((ViewGroup) parent).removeView(rootLayout);
    } finally {
      // The listener is notified even when teardown throws; the exception still propagates.
      listener.onDismiss();
    }
  }

  public final boolean routeUrl(String value) {
    if (value == null || value.isEmpty()) return false;
    Uri uri;
    try {
      uri = Uri.parse(value);
    } catch (RuntimeException ignored) {
      return false;
    }
    // Scheme and host are both compared ignoring case.
    if (!"fw".equalsIgnoreCase(uri.getScheme())
        || !OPEN_GROUP_PAGE_ACTION.equalsIgnoreCase(uri.getHost())) {
      return false;
    }
    String id = uri.getQueryParameter("id");
    if (id != null && !id.trim().isEmpty()) {
      listener.onOpenUrl(id.trim());
    }
    return true;
  }

}
