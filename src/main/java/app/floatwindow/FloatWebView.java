/*
 * Hosts a WebView in a draggable floating window whose content area can be resized by pressing
 * near its edges. On each press onTouch2 measures the container, classifies the touch point with
 * resolveDockSide and picks a mode: a left, right, bottom or bottom-corner press resizes through
 * resizeOnDrag, while a press in the middle or along the top band moves the window once the finger
 * travels 10px. A left-edge resize anchors the window by its right edge for the gesture, and
 * release converts the position back. loadUrl and loadUrlWithSize show the window and skip
 * reloading when the requested URL equals the one tracked in url, which finished page loads keep
 * current.
 */
package app.floatwindow;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import app.core.R;

import org.torbenix.game.assistive.DraggableFloatingWindow;
import org.torbenix.game.util.RoundedWebView;
import org.torbenix.game.util.VUiKit;

public class FloatWebView extends DraggableFloatingWindow {

    public WebView webView;
    /**
     * Starts empty, so the first loadUrl with a non-empty URL loads it whenever the WebView
     * exists.
     */
    public String url = "";
    public LinearLayout webViewContainer;

    // 吸附检测阈值
    public int edgeThreshold = 40;
    /**
     * Set on every ACTION_DOWN and cleared to NULL when a resize is released; the top side and top
     * corners count as not docked, so those presses drag instead.
     */
    public DockSide dockSide = DockSide.NULL;

    //拖动相关字段
    public boolean dragging2;
    /**
     * Window position at the start of a move, set only for presses that drag; each move adds the
     * total finger offset to it instead of adding per-event steps.
     */
    public int initialWindowX;
    public int initialWindowY;
    /**
     * Raw screen coordinates of the press; every move event measures its delta from these.
     */
    public int initialTouchRawX;
    public int initialTouchRawY;

    //状态栏高度
    public int statusBarHeight = 0;

    // ----------------- 吸附方向枚举 ----------------- //
    public enum DockSide { NULL, LEFT_TOP, RIGHT_TOP, LEFT_BOTTOM, RIGHT_BOTTOM, LEFT, TOP, RIGHT, BOTTOM }

    /**
     * Container size sampled on press; resizeOnDrag always scales from these, so each move
     * computes the size from the gesture's start rather than from the previous step.
     */
    public int viewWidth;
    public int viewHeight;

    public FloatWebView() {
        super(R.layout.float_webview,false);
    }

    /**
     * The base class builds floatingView first, so the close button and WebView lookups must come
     * after it. The status bar height is read from the platform dimen resource and stays 0 if it
     * is not found; it offsets the left-edge anchoring in landscape.
     */
    @Override
    public synchronized void createView() {
        super.createView();
        floatingView.findViewById(R.id.close).setOnClickListener(v -> {
            hide();
        });
        initWebView();
        // 获取状态栏高度
        Resources resources = getContext().getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(resourceId);
        }

    }


    /**
     * 触摸回调：在边缘按下时缩放浮窗，否则拖动浮窗
     */
    @Override
    public boolean onTouch2(View view, MotionEvent event) {
        // Returning true keeps the gesture coming; only the end of a real drag returns false.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onScreenSizeChanged();
                onTouchDown(event);
                dragging2=false;

                // Sampled here because resizing during this gesture scales relative to the size at
                // its start.
                viewWidth= webViewContainer.getWidth();
                viewHeight= webViewContainer.getHeight();

                initialTouchRawX = (int) event.getRawX();
                initialTouchRawY = (int) event.getRawY();

                // 记录本次按下时的“浮窗左上角”坐标为拖动起点
                int dockAdjustX2=0, dockAdjustY2=0;
                // Coordinates are local to the touched view: on a 600x400 container a press at
                // (30, 390) gives LEFT_BOTTOM, while one at (300, 20) gives TOP, which isDocked
                // treats as a drag.
                dockSide = resolveDockSide(view,(int) event.getX(), (int) event.getY());
                if(isDocked()) {
                    // The bordered background marks resize mode until ACTION_UP restores the plain
                    // one.
                    floatingView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.float_vebview_bg_with_border));
                    // 获取屏幕的宽度
                    DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
                    int screenWidth = displayMetrics.widthPixels;
                    if(dockSide==DockSide.LEFT) {
                        // For a left-edge resize the window is re-anchored to the right, with x
                        // becoming the distance from the right screen edge: screen 1080, x 200 and
                        // window 500 give 1080-200-500 = 380, so widening the container extends
                        // leftward while the right edge stays put. Landscape adds statusBarHeight
                        // to this offset.
                        layoutParams.gravity= Gravity.RIGHT | Gravity.TOP;
                        layoutParams.x=screenWidth-layoutParams.x - floatingView.getWidth()+(getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT?0:statusBarHeight);
                        windowManager.updateViewLayout(floatingView, layoutParams);
                    }
                }else{
                    DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
                    // When x sits exactly at minus or plus half the screen width, or y at 0 or at
                    // the screen height, the drag start is shifted by half the window width (added
                    // at the negative or zero bound, subtracted at the positive one); any other
                    // position is used unchanged.
                    dockAdjustX2 = layoutParams.x == -displayMetrics.widthPixels / 2 ? floatingView.getWidth() / 2 : layoutParams.x == displayMetrics.widthPixels / 2 ? -floatingView.getWidth() / 2 : 0;
                    dockAdjustY2 = layoutParams.y ==0 ? floatingView.getWidth() / 2 : layoutParams.y == displayMetrics.heightPixels ? -floatingView.getWidth() / 2 : 0;
                    initialWindowX = layoutParams.x + dockAdjustX2;
                    initialWindowY = layoutParams.y + dockAdjustY2;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                int deltaX = (int) event.getRawX() - initialTouchRawX;
                int deltaY = (int) event.getRawY() - initialTouchRawY;

                if (isDocked()) {
                    // Resize mode consumes every move and never moves the window.
                    resizeOnDrag(deltaX, deltaY);
                    return true;
                }

                // 移动距离至少 10px 才认为拖动
                if (!dragging2 && (Math.abs(deltaX) >= 10 || Math.abs(deltaY) >= 10)) {
                    // dragging2 stays true until release, so onDragStart fires only on the move
                    // that first crosses the threshold.
                    dragging2 = true;
                    // 回调
                    onDragStart();
                }

                if (dragging2) {
                    // 更新窗口位置
                    layoutParams.x = initialWindowX + deltaX;
                    layoutParams.y = initialWindowY + deltaY;
                    windowManager.updateViewLayout(floatingView, layoutParams);
                }
                break;

            case MotionEvent.ACTION_UP:
                if (isDocked()) {
                    floatingView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.float_vebview_bg));
                    // Converts back from right anchoring with the current, resized width, so the
                    // left-based x absorbs the growth: a window grown from 500 to 600 wide ends
                    // 100px further left, keeping its right edge where it was.
                    if (layoutParams.gravity == (Gravity.RIGHT | Gravity.TOP)) {
                        // 获取屏幕的宽度
                        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
                        int screenWidth = displayMetrics.widthPixels;
                        layoutParams.x = screenWidth - layoutParams.x - floatingView.getWidth() + (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 0 : statusBarHeight);
                        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                        windowManager.updateViewLayout(floatingView, layoutParams);
                    }
                    // Ends resize mode; the next press classifies the touch again.
                    dockSide = DockSide.NULL;
                }else if (dragging2 && event.getAction() == MotionEvent.ACTION_UP) {
                    dragging2 = false;
                    // 回调
                    onDragFinished();
                    // 拖动结束时返回 false
                    return false;
                }
                break;
        }
        return true;
    }

    /** 判断触点是否位于浮窗边缘并返回对应 DockSide */
    public DockSide resolveDockSide(View v, int x, int y) {
        // Corner checks come first so a press near a corner is not taken as a single edge. Only
        // the top band of the corner checks uses edgeThreshold (40px); every other band is a fixed
        // 80px, measured against the container's own width and height.
        int left = webViewContainer.getLeft(), right = webViewContainer.getRight();
        int bottom = webViewContainer.getBottom(), top = webViewContainer.getTop();
        // 角落优先
        if (x < 80 && y < edgeThreshold) return DockSide.LEFT_TOP;
        if (y < edgeThreshold && right - left - x < 80) return DockSide.RIGHT_TOP;
        if (x < 80 && bottom - top - y < 80) return DockSide.LEFT_BOTTOM;
        if (right - left - x < 80 && bottom - top - y < 80) return DockSide.RIGHT_BOTTOM;
        // 单边
        if (x < 80) return DockSide.LEFT;
        if (right - left - x < 80) return DockSide.RIGHT;
        if (y < 80) return DockSide.TOP;
        if (bottom - top - y < 80) return DockSide.BOTTOM;
        return DockSide.NULL;
    }

    public final boolean isDockedTop(){
        return dockSide==DockSide.TOP||dockSide==DockSide.LEFT_TOP||dockSide==DockSide.RIGHT_TOP;
    }

    public boolean isDocked() {
        // Top presses are excluded, so pressing along the top drags the window instead of resizing
        // it.
        return dockSide != DockSide.NULL && !isDockedTop();
    }

    @SuppressLint("RtlHardcoded")
    public final void resizeOnDrag(int deltaX, int deltaY) {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        float currentScale=1F;
        // One axis sets the scale and it is applied to both, keeping the aspect ratio: LEFT with
        // viewWidth 600 and deltaX -150 gives (600+150)/600 = 1.25, turning 600x400 into 750x500.
        // Left sides grow as the finger moves left, right sides as it moves right, and BOTTOM as
        // it moves down; any other side keeps scale 1.
        switch (dockSide) {
            case LEFT, LEFT_BOTTOM:
                currentScale=((float) viewWidth -deltaX)/ viewWidth;
                break;
            case RIGHT, RIGHT_BOTTOM:
                currentScale=((float) viewWidth+deltaX)/ viewWidth;
                break;
            case BOTTOM:
                currentScale=((float) viewHeight+deltaY)/ viewHeight;
                break;
            default:
                break;
        }
        int newHeight = (int) (viewHeight * currentScale);
        // The new size is applied only while its height stays below the shorter screen side minus
        // 180px, e.g. under 900 on a 1080x2340 display; past that the last accepted size remains.
        if(newHeight<Math.min(displayMetrics.heightPixels, displayMetrics.widthPixels)-180){
            // 重新设置webViewContainer的大小为缩放后的尺寸
            int newWidth = (int) (viewWidth * currentScale);
            webViewContainer.setLayoutParams(new LinearLayout.LayoutParams(newWidth, newHeight));
        }

    }


    /**
     * Shows the window first, then loads only when the URL differs from the tracked one, so
     * reopening the same page keeps it without a reload.
     */
    public void loadUrl(String url){
        super.show();
        if(webView!=null&&!this.url.equals(url)){
            webView.loadUrl(url);
        }
        this.url=url;
    }

    /**
     * Same as loadUrl, but the window is shown through showAt with the given width and height.
     */
    public void loadUrlWithSize(String url,int width,int height){
        super.showAt(width, height);
        if(webView!=null&&!this.url.equals(url)){
            webView.loadUrl(url);
        }
        this.url=url;

    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void initWebView() {
        webViewContainer=floatingView.findViewById(R.id.webViewLayout);
        // The layout's WebView must be a RoundedWebView, or the cast below throws
        // ClassCastException.
        webView=floatingView.findViewById(R.id.floatWebView);
        webView.setBackgroundColor(Color.parseColor("#1e1f22"));
        ((RoundedWebView) webView).setCornerRadius(VUiKit.dpToPxRounded(getContext(), 10));

        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageFinished(WebView webView1,
                                       String url) {
                // Tracks the URL that actually finished, including in-page navigation and
                // redirects, so loadUrl compares against what is shown.
                FloatWebView.this.url = url;
                super.onPageFinished(webView1, url);
            }


        };

        webView.setWebViewClient(webViewClient);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportMultipleWindows(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Wide viewport with overview mode fits the page width to the window; pinch zoom is
        // enabled without on-screen zoom buttons.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
    }
}
