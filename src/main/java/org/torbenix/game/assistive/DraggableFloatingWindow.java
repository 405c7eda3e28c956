/*
 * Shows a layout as an overlay window that the user can tap, long-press or drag, and that slides
 * to a screen edge on release when snapToEdge is set. initWithListener must run first: it stores
 * the context and WindowManager, builds the GestureDetector and calls createView, which inflates
 * the view, sets up layoutParams and routes touches to onTouch2. show or showAt adds the view on
 * MainActivity's UI thread. During a gesture, onDown records start points, onScroll moves
 * layoutParams, and on ACTION_UP onTouch2 calls animateToNearestEdge, whose ValueAnimator drives
 * AnimationUpdateListener and AnimationUpdateRunnable. hide cancels the animation, removes the
 * view and notifies the dismiss listener, while subclasses override the empty hooks.
 */
package org.torbenix.game.assistive;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import org.torbenix.game.MainActivity;

public abstract class DraggableFloatingWindow {
    public View floatingView;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public int layoutId;
    /**
     * Last known display size in pixels; onScreenSizeChanged compares screenWidth with the current
     * width to detect a resize.
     */
    public int screenWidth;
    public int screenHeight;
    public Context context;
    /**
     * Becomes true only inside showAt's UI-thread runnable after addView, and is cleared when
     * createView or hide removes the view; AnimationUpdateListener checks it before every frame.
     */
    public boolean attached = false;
    /**
     * True from the first onScroll of a gesture until ACTION_UP in onTouch2; it is what tells a
     * drag apart from a tap at release.
     */
    public boolean dragging = false;
    /**
     * When false, animateToNearestEdge returns at once and the window stays where it was dropped.
     */
    public boolean snapToEdge = true;
    public OnDismissListener dismissListener;
    /**
     * Most recent snap animation; hide cancels it so that no later frame moves a removed view.
     */
    public ValueAnimator snapAnimator;

    /** 拖拽开始，可以在此做一些初始化*/
    public void onDragStart(){ };
    /** 拖拽结束，此处可以进行吸附边缘动画播放 **/
    public void onDragFinished() { };
    /** 单击 **/
    public boolean onSingleTap(@NonNull MotionEvent e){return true;}
    /** 长按 **/
    public void onLongPressDrag(@NonNull MotionEvent e) { }
    /**
     * Touch listener that createView installs on floatingView. GestureDetector.OnGestureListener
     * has no end-of-scroll callback, so the end of a drag is caught here: the flag is cleared, the
     * window snaps, the hook runs, and false is returned without passing that UP to the detector.
     * All other events, including an UP with no drag, go to the detector.
     */
    public boolean onTouch2(View v, MotionEvent event) {
        if (dragging && event.getAction() == MotionEvent.ACTION_UP) {
            dragging = false;
            animateToNearestEdge();
            onDragFinished();
            return false;
        }
        return gestureDetector.onTouchEvent(event);
    }
    /** 触摸按下，可以在这里执行一些别的动作 **/
    public void onTouchDown(@NonNull MotionEvent e){};
    public final void onRelease(){}
    /**
     * Built in initWithListener; onTouch2 dereferences it, so touches can only be handled after
     * init.
     */
    public GestureDetector gestureDetector;

    /** 创建浮窗 */
    public synchronized void createView(){
        // Re-creating while attached removes the old view first, so the old overlay does not stay
        // on screen once floatingView points to the new one.
        if (null != floatingView && null != windowManager && attached) {
            windowManager.removeView(floatingView);
            attached = false;
        }
        floatingView = LayoutInflater.from(context).inflate(layoutId, null);
        layoutParams = new WindowManager.LayoutParams();
        // TYPE_APPLICATION_OVERLAY windows need the draw-over-other-apps permission, which showAt
        // checks with Settings.canDrawOverlays before adding the view.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        layoutParams.format = PixelFormat.RGBA_8888;
        // With LEFT|TOP gravity, x and y are pixel offsets of the window's top-left corner from
        // the screen's top-left corner; all of the drag and snap arithmetic relies on this.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // NOT_FOCUSABLE and NOT_TOUCH_MODAL let key input and touches outside the window reach
        // whatever lies beneath, so only touches on the view itself come to onTouch2.
        layoutParams.flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.x = 0;
        // Start position is the left edge, one third of the way down; show and showAt overwrite x
        // and y when the view is added.
        layoutParams.y = screenHeight / 3;
        //将事件交给onTouchListener处理
        floatingView.setOnTouchListener(this::onTouch2);
    }

    /** bool 指定释放后是否吸附到边缘 **/
    public DraggableFloatingWindow(int layoutId, boolean bool){
        this.layoutId = layoutId;
        this.snapToEdge = bool;
    }
    public DraggableFloatingWindow(int layoutId){
        this.layoutId = layoutId;
    }
    /**
     * Same as initWithListener with no dismiss listener. One of the two must run before show,
     * showAt or hide, because those use context, windowManager and the view it creates.
     */
    public DraggableFloatingWindow init(Context context){
        return initWithListener(context, null);
    }

    @SuppressLint({"ClickableViewAccessibility", "WrongConstant"})
    public DraggableFloatingWindow initWithListener(Context context, OnDismissListener listener) {
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.gestureDetector = new GestureDetector(context, new GestureDetector.OnGestureListener() {
            // Raw finger position and window origin at ACTION_DOWN; each onScroll places the
            // window relative to these rather than to the previous move event.
            public int downX, downY, startLayoutX, startLayoutY;
            @Override
            public boolean onDown(@NonNull MotionEvent e) {
                onTouchDown(e);
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                // Before the start position is captured, this refreshes the stored screen size and
                // pulls the window back on screen if the display width changed since the last
                // touch.
                onScreenSizeChanged();
                downX = (int) e.getRawX();
                downY = (int) e.getRawY();
                // When x equals the screen width, as a right-edge snap leaves it, the drag starts
                // from x minus the view width. Example: screen 1080, view 120, x 1080 gives
                // startLayoutX 960. A y equal to the screen height is offset in the same way by
                // half the view width.
                int layoutRawX = layoutParams.x == displayMetrics.widthPixels?
                        - floatingView.getWidth(): 0;
                int layoutRawY = layoutParams.y == displayMetrics.heightPixels?
                        - floatingView.getWidth() / 2: 0;
                startLayoutX = layoutParams.x + layoutRawX;
                startLayoutY = layoutParams.y + layoutRawY;
                // onDown must return true, or the detector delivers no scroll, tap or long-press
                // callbacks for this gesture.
                return true;
            }

            @Override
            public void onShowPress(@NonNull MotionEvent motionEvent) {

            }

            @Override
            public boolean onSingleTapUp(@NonNull MotionEvent e) {
                // The subclass's onSingleTap result goes back to the detector and, through
                // onTouch2, to the view's touch dispatch.
                return onSingleTap(e);
            }

            @Override
            public boolean onScroll(@NonNull MotionEvent e1,
                                    @NonNull MotionEvent e2,
                                    float distanceX,
                                    float distanceY) {
                int x = (int) e2.getRawX();
                int y = (int) e2.getRawY();
                // The first scroll of a gesture starts the drag once; onTouch2 resets the flag on
                // ACTION_UP.
                if(!dragging){
                    dragging = true;
                    onDragStart();
                }
                // The offset is the total movement since onDown, not the per-event
                // distanceX/distanceY, so rounding does not accumulate. Example: down at (500,
                // 800) with the window at (0, 600), finger now at (540, 750), gives a layout of
                // (40, 550).
                int dx = x - downX;
                int dy = y - downY;
                layoutParams.x = startLayoutX + dx;
                layoutParams.y = startLayoutY + dy;
                windowManager.updateViewLayout(floatingView, layoutParams);
                return true;
            }

            /**
             * 长按触发监听
             */
            @Override
            public void onLongPress(@NonNull MotionEvent e) {
                onLongPressDrag(e);
            }

            @Override
            public boolean onFling(@NonNull MotionEvent motionEvent,
                                   @NonNull MotionEvent e1_,
                                   float v,
                                   float v1) {
                // Flings are ignored; the release is handled by the snap in onTouch2 instead.
                return false;
            }
        });
        this.dismissListener = listener;
        createView();
        return this;
    }

    /**
     * Only a change in width triggers the adjustment, so a height-only change leaves both the
     * position and the stored sizes untouched. When it does run, x and y are pulled back so that
     * the whole view fits on the new screen.
     */
    public void onScreenSizeChanged() {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int currentScreenWidth = displayMetrics.widthPixels;

        if (screenWidth != currentScreenWidth) {
            if (layoutParams.x + floatingView.getWidth() > displayMetrics.widthPixels) {
                layoutParams.x = displayMetrics.widthPixels - floatingView.getWidth();
            }
            if (layoutParams.y + floatingView.getHeight() > displayMetrics.heightPixels) {
                layoutParams.y = displayMetrics.heightPixels - floatingView.getHeight();
            }
            screenWidth = displayMetrics.widthPixels;
            screenHeight = displayMetrics.heightPixels;
        }
    }

    /**
     * The view's center decides left or right (x target 0 or screen width) and top or bottom (y
     * target 0 or screen height); only the axis whose target is nearer is animated. Example:
     * screen 1080x1920, view 120 wide at (900, 1000): center x 960 gives target 1080, distance
     * 180; center y 1060 gives target 1920, distance 920, so x animates 900 to 1080.
     */
    public final void animateToNearestEdge() {
        if(!snapToEdge) return;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int snapStart;
        int snapEnd;
        float centerScreenX = screenWidth / 2;
        float centerViewX = layoutParams.x + floatingView.getWidth() / 2;
        float centerScreenY = displayMetrics.heightPixels / 2;
        float centerViewY = layoutParams.y + floatingView.getWidth() / 2;
        float finalX = centerViewX >= centerScreenX ? screenWidth : 0;
        float leftDeltaX = Math.abs(finalX - layoutParams.x);
        float finalY = centerViewY >= centerScreenY ? displayMetrics.heightPixels : 0;
        float leftDeltaY = Math.abs(finalY - layoutParams.y);
        boolean isHorizontalDistanceShorter = leftDeltaX < leftDeltaY;
        // 如果横向移动距离较小，选择横向边缘
        if (isHorizontalDistanceShorter) {
            snapEnd = (int) finalX;
            snapStart = layoutParams.x;
        } else {
            snapEnd = (int) finalY;
            snapStart = layoutParams.y;
        }
        snapAnimator = ValueAnimator.ofInt(snapStart, snapEnd);

        snapAnimator.setDuration(500); // 动画时长为500毫秒

        // Frames reach the window through AnimationUpdateListener on the UI thread, which stops
        // moving it once it is detached.
        snapAnimator.addUpdateListener(new AnimationUpdateListener(this, isHorizontalDistanceShorter));
        snapAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {

            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                if (null != animation) {
                    animation.cancel();
                }
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animation) {

            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {

            }
        });
        snapAnimator.start();
    }

    /** 隐藏浮窗 */
    public void hide() {
        // Returns early when the window is not attached, so hiding an already hidden window does
        // not call the dismiss listener again.
        if(!attached) return;
        if (null != snapAnimator){
            // Cancelling first stops further frames from calling updateViewLayout on a view that
            // is about to be removed.
            snapAnimator.cancel();
            snapAnimator = null;
        }
        if(null != floatingView){
            windowManager.removeView(floatingView);
            attached = false;
        }
        if (null != dismissListener) {
            dismissListener.onDismiss();
        }
    }

    /**
     * 显示浮窗
     */
    public void show() {
        // The default spot is the left edge, a quarter of the screen height down; showAt then
        // clamps the position and snaps.
        if (attached) return;
        int x = 0;
        int y = context.getResources().getDisplayMetrics().heightPixels / 4;
        showAt(x, y);
    }
    public void showAt(int x, int y) {
        if (attached) return;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // 获取屏幕宽度和高度
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        // Without the overlay permission nothing is added, attached stays false and no error is
        // reported.
        if (Settings.canDrawOverlays(context)) {
            // The window is added on the UI thread of MainActivity.mainActivity, so that
            // activity must exist. attached only becomes true once this runnable has run, so
            // calling showAt twice in a row can queue addView twice.
            MainActivity.mainActivity.runOnUiThread(() -> {
                windowManager.addView(floatingView, layoutParams);
                attached = true;
                // Clamps the requested position so the view's right and bottom edges stay on
                // screen, using the view's current width and height. Example: screen 1080 wide,
                // view 120, x 1000 becomes 960.
                layoutParams.x = x + floatingView.getWidth() > displayMetrics.widthPixels ? displayMetrics.widthPixels - floatingView.getWidth() : x;
                layoutParams.y = y + floatingView.getHeight() > displayMetrics.heightPixels ? displayMetrics.heightPixels - floatingView.getHeight() : y;
                windowManager.updateViewLayout(floatingView, layoutParams);
                // 使浮窗吸附到边缘
                animateToNearestEdge();
            });
        }
    }

    public Context getContext(){
        return this.context;
    }

    /**
     * Called by hide after the view has been removed and attached has been cleared.
     */
    public interface OnDismissListener {
        void onDismiss();
    }

    public boolean isAttached() {
        return attached;
    }
}
