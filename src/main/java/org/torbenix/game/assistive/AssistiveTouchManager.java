/*
 * Runs the floating assistive button, which slides half off-screen when idle and opens the tools
 * dialog when tapped. getInstance supplies a shared instance that holds feature and article
 * entries. setFeatures and setArticles build ThrottledClickHelper items from them, routing clicks
 * to the Callback or to a floating web panel, and getAllFeatures hands the combined list to
 * AssistiveToolsDialog. Opening the dialog hides the button, and the dialog's dismiss listener
 * shows the button again at the dialog's position. A 2-second timer started after show, drop or
 * tap docks the button; a touch brings it back to full view. During a drag, a close strip is added
 * near the bottom of the screen, and a drop low enough calls AppState close.
 */
package org.torbenix.game.assistive;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import app.core.ResourceIds;
import app.floatwindow.AppState;
import app.floatwindow.Article;
import app.floatwindow.FloatWebView;

public class AssistiveTouchManager extends DraggableFloatingWindow {
    /**
     * Tracks docking; the two BEING_ values mark a running animation, and isAnimating uses them to
     * block starting another one.
     */
    public DockState state = DockState.WHOLE_SHOW;
    /**
     * Set true on every touch down; tap and long press open the dialog when it is true and
     * otherwise only restart the dock timer.
     */
    public boolean autoDock = true;

    public enum DockState {
        HALF_HIDDEN, WHOLE_SHOW, BEING_HALF_HIDDEN, BEING_WHOLE_SHOW
    }

    public static volatile AssistiveTouchManager instance;

    /**
     * Creates the instance on the first call. Because the method is synchronized, concurrent first
     * calls receive the same object.
     */
    public static synchronized AssistiveTouchManager getInstance() {
        if (instance == null) {
            synchronized (AssistiveTouchManager.class) {
                if (instance == null) {
                    instance = new AssistiveTouchManager();
                }
            }
        }
        return instance;
    }

    public Handler handler = new Handler();
    // 定义隐藏任务
    public Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideHalf();
        }
    };

    public AssistiveToolsDialog getToolsDialog() {
        return toolsDialog;
    }

    public AssistiveToolsDialog toolsDialog;
    public FloatWebView textPanel;
    /**
     * Filled by setFeatures, while articleItems below is filled by setArticles. Keeping them in
     * separate lists lets each be replaced without touching the other.
     */
    public List<ThrottledClickHelper> featureItems = new ArrayList<>();
    public List<ThrottledClickHelper> articleItems = new ArrayList<>();
    /**
     * Non-null only between onDragStart and onDragFinished.
     */
    public View closeArea;
    /**
     * Vertical limit for a drop, recomputed at each drag start from the current orientation. If
     * the orientation is neither portrait nor landscape, the previous value is kept.
     */
    public int maxHeight;

    public AssistiveTouchManager() {
        super(ResourceIds.Layout.assistive_touch);
    }

    public AssistiveTouchManager init(Context context, Callback callback) {
        // The context is set before the listener; feature clicks call listener directly, so init
        // must run before any click.
        super.init(context);
        this.setListener(callback);
        return this;
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    public Callback listener;

    @Override
    public void onDragStart() {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        // Example: with a 2000 px tall portrait screen, maxHeight is 1800, the strip is 200 px
        // tall and y is 1800 + 100 = 1900.
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            maxHeight = (int) (displayMetrics.heightPixels * 0.9);
        } else if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            maxHeight = (int) (displayMetrics.heightPixels * 0.85);
        }
        // The strip is added at most once per drag; onDragFinished removes it and nulls the field
        // so the next drag adds it again.
        if (closeArea == null) {
            closeArea = LayoutInflater.from(getContext()).inflate(ResourceIds.Layout.assistive_touch_close_area, null);
            WindowManager.LayoutParams closeAreaLayoutParams = new WindowManager.LayoutParams();
            closeAreaLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            closeAreaLayoutParams.format = PixelFormat.RGBA_8888;
            closeAreaLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            closeAreaLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            closeAreaLayoutParams.height = displayMetrics.heightPixels - maxHeight;
            closeAreaLayoutParams.x = 0;
            closeAreaLayoutParams.y = maxHeight + closeAreaLayoutParams.height / 2;
            windowManager.addView(closeArea, closeAreaLayoutParams);
        }
    }

    @Override
    public void onDragFinished() {
        // Example: with maxHeight 1800 and a 200 px strip, a drop with y above 1700 closes the app
        // state.
        if (layoutParams.y > maxHeight - closeArea.getHeight() / 2) {
            AppState.getInstance().close();
        }
        if (closeArea != null) {
            windowManager.removeView(closeArea);
            closeArea = null;
        }
        // Every drop restarts the 2-second dock countdown.
        scheduleAutoHide(2000);
    }

    @Override
    public void onTouchDown(@NonNull MotionEvent event) {
        // A touch cancels any pending dock and snaps the button back to full view at once, without
        // animation.
        autoDock = true;
        cancelAutoHide();
        resetPosition();
    }

    @Override
    public void onLongPressDrag(@NonNull MotionEvent event) {
        // A long press behaves the same as a single tap.
        if (autoDock) {
            showDialog();
        } else {
            scheduleAutoHide(2000);
        }
    }

    @Override
    public boolean onSingleTap(@NonNull MotionEvent event) {
        if (autoDock) {
            showDialog();
        } else {
            scheduleAutoHide(2000);
        }
        return false;
    }

    public final void resetPosition() {
        // Sets the state directly and clears the translation and alpha left by the dock
        // animations.
        state = DockState.WHOLE_SHOW;
        floatingView.setTranslationX(0);
        floatingView.setTranslationY(0);
        floatingView.setAlpha(1);
    }

    public final void cancelAutoHide() {
        if (handler != null) {
            handler.removeCallbacks(hideRunnable);
        }
    }

    public final void showDialog() {
        cancelAutoHide();
        // The dialog is created on first use and reused afterwards. Its dismiss listener brings
        // the button back at the dialog's current coordinates.
        if (toolsDialog == null) {
            toolsDialog = new AssistiveToolsDialog();
            toolsDialog.initWithListener(getContext(), new OnDismissListener() {
                @Override
                public void onDismiss() {
                    showAt(toolsDialog.layoutParams.x, toolsDialog.layoutParams.y);
                }
            });
        }
        // The dialog opens at the button's position, and the button is then hidden so only one of
        // the two is on screen.
        toolsDialog.showAt(layoutParams.x, layoutParams.y);
        hide();
    }

    @Override
    public void showAt(int x, int y) {
        super.showAt(x, y);
        // Each show restores full view and starts the dock countdown.
        resetPosition();
        scheduleAutoHide(2000);
    }

    public final void hideHalf() {
        // Does nothing if the button is already docked or an animation is running, so repeated
        // timer firings cannot stack animations.
        if (state != DockState.HALF_HIDDEN && !isAnimating()) {
            state = DockState.BEING_HALF_HIDDEN;
            DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
            // The button moves along Y when it sits at the top or bottom edge, and along X
            // otherwise. The offset is negative when x or y is 0 and positive otherwise.
            boolean vertical = (layoutParams.y == 0 || layoutParams.y == displayMetrics.heightPixels);
            boolean toLeft = (layoutParams.x == 0 || layoutParams.y == 0);
            int value = toLeft ? -1 : 1;
            float rate = 1;

            // 创建动画
            String property = vertical ? "translationY" : "translationX";
            // The offset is half the view width in integer arithmetic; for example, a 121 px width
            // at the left edge gives -121/2 = -60.
            ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(floatingView, property, 0f, value * floatingView.getWidth() / 2);
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(floatingView, "alpha", rate, 0.4f);

            // 同时执行动画
            AnimatorSet animatorSet = new AnimatorSet();
            // The slide and the fade to 0.4 alpha run together over 500 ms.
            animatorSet.play(translateAnimator).with(alphaAnimator);
            animatorSet.setDuration(500); // 动画持续时间

            // 开始动画
            animatorSet.start();
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(@NonNull Animator animation) {

                }

                @Override
                public void onAnimationEnd(@NonNull Animator animation) {
                    // Only the end callback leaves the BEING_HALF_HIDDEN state, which lets
                    // animateToWhole run next.
                    state = DockState.HALF_HIDDEN;
                }

                @Override
                public void onAnimationCancel(@NonNull Animator animation) {

                }

                @Override
                public void onAnimationRepeat(@NonNull Animator animation) {

                }
            });
        }
    }

    public final void animateToWhole() {
        // Mirrors hideHalf: slides from the half-width offset back to 0 and fades alpha from 0.4
        // to 1, ending in WHOLE_SHOW.
        if (state != DockState.WHOLE_SHOW && !isAnimating()) {
            state = DockState.BEING_WHOLE_SHOW;
            DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
            boolean vertical = (layoutParams.y == 0 || layoutParams.y == displayMetrics.heightPixels);
            boolean toLeft = (layoutParams.x == 0 || layoutParams.y == 0);
            int value = toLeft ? -1 : 1;
            float rate = 0.4f;

            // 创建动画
            String property = vertical ? "translationY" : "translationX";
            ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(floatingView, property, value * floatingView.getWidth() / 2, 0f);
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(floatingView, "alpha", rate, 1);

            // 同时执行动画
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(translateAnimator).with(alphaAnimator);
            animatorSet.setDuration(500); // 动画持续时间

            // 开始动画
            animatorSet.start();
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(@NonNull Animator animation) {

                }

                @Override
                public void onAnimationEnd(@NonNull Animator animation) {
                    state = DockState.WHOLE_SHOW;
                }

                @Override
                public void onAnimationCancel(@NonNull Animator animation) {

                }

                @Override
                public void onAnimationRepeat(@NonNull Animator animation) {

                }
            });
        }
    }

    public final boolean isAnimating() {
        return state == DockState.BEING_HALF_HIDDEN || state == DockState.BEING_WHOLE_SHOW;
    }

    // 安排自动吸附
    public final void scheduleAutoHide(int delayMillis) {
        // Clearing first means each call restarts the countdown instead of queuing a second dock.
        cancelAutoHide();
        handler.postDelayed(hideRunnable, delayMillis);
    }

    @Override
    public void hide() {
        // Hiding the button also hides the article panel, if one was created.
        if (textPanel != null) {
            textPanel.hide();
        }
        super.hide();
    }

    /**
     * Closes the dialog and the button together.
     */
    public void hideAll() {
        if (toolsDialog != null) {
            toolsDialog.hide();
        }
        hide();
    }

    public List<ThrottledClickHelper> getAllFeatures() {
        // Builds a new list on each call, features first, so callers get the current entries in a
        // stable order.
        List<ThrottledClickHelper> list = new ArrayList<>();
        list.addAll(featureItems);
        list.addAll(articleItems);
        return list;
    }

    public interface Callback {
        void onTranslateClick(View view);

        void onUnplugClick(View view);
    }

    public void setFeatures(String[] features) {
        // Replaces all feature entries. Only "translate" and "unplug" are recognised; other names
        // are logged and skipped, and a repeated name adds a repeated entry.
        featureItems.clear();
        for (String feature : features) {
            if ("translate".equals(feature)) {
                featureItems.add(new ThrottledClickHelper(feature, getContext().getString(ResourceIds.StringRes.translate_title), ResourceIds.Drawable.translate, true, new ThrottledClickHelper.ClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onTranslateClick(view);
                    }
                }));
                continue;
            }
            if ("unplug".equals(feature)) {
                featureItems.add(new ThrottledClickHelper(feature, getContext().getString(ResourceIds.StringRes.unplug_title), ResourceIds.Drawable.unplug, 5 * 1000, new ThrottledClickHelper.ClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onUnplugClick(view);
                        // After the unplug callback, the dialog is hidden one second later; this
                        // Handler uses the calling thread's Looper.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                toolsDialog.hide();
                            }
                        }, 1000);
                    }
                }));
                continue;
            }
            Log.i("AssistiveTouchManager", "The feature is not available: " + feature);
        }
    }

    public void setArticles(ArrayList<Article> articles) {
        // Old articles are always dropped first, so a null or empty list leaves no article
        // entries.
        if (!articleItems.isEmpty()) {
            clearArticles();
        }
        if (articles != null && !articles.isEmpty()) {
            // Entries are collected first and added in one call, so the refresh and the reload
            // happen once rather than per article.
            List<ThrottledClickHelper> temp = new ArrayList<>();
            articles.forEach(
                    (article) ->
                            temp.add(new ThrottledClickHelper("article", article.title, ResourceIds.Drawable.strategy, true, new ThrottledClickHelper.ClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The article's content string is passed to showText and
                                    // loaded as a URL.
                                    showText(article.content);
                                }
                            }))
            );
            addArticleItems(temp);
        }
    }

    public void clearArticles() {
        articleItems.clear();

        // The grid is reloaded only when the dialog is on screen; otherwise the next showAt
        // rebuilds it.
        if (toolsDialog != null && toolsDialog.isAttached()) {
            toolsDialog.reloadTools();
        }
    }

    public void addArticleItems(List<ThrottledClickHelper> items) {
        articleItems.addAll(items);
        AppState.getInstance().refresh();
        if (toolsDialog != null && toolsDialog.isAttached()) {
            toolsDialog.reloadTools();
        }
    }

    public final void showText(String wikiUrl) {
        // The panel is created on first use and reused; each call loads the given string at the
        // button's current coordinates.
        if (textPanel == null) {
            textPanel = new FloatWebView();
            textPanel.init(getContext());
        }
        textPanel.loadUrlWithSize(wikiUrl, layoutParams.x, layoutParams.y);
    }
}
