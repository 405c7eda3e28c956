/*
 * Shows a floating grid of tool buttons built from the feature and article entries held by
 * AssistiveTouchManager, and hides itself after a period without interaction. showAt opens the
 * window, rebuilds the grid through reloadTools and arms a 5-second hide timer. Moving a finger on
 * the window or the grid cancels that timer, and lifting it starts the timer again. After each
 * reload, updateLayoutSize sizes the grid to the item count. sendRefresh posts a message to a
 * main-looper handler, which asks the adapter to refresh its unplug title.
 */
package org.torbenix.game.assistive;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.core.ResourceIds;
import app.floatwindow.ToolAdapter;

import org.torbenix.game.util.VUiKit;

public class AssistiveToolsDialog extends DraggableFloatingWindow {
    /**
     * Upper limit on grid columns; updateLayoutSize uses fewer columns when there are fewer items
     * than this.
     */
    public int spanCount = 4;
    public ToolAdapter adapter;
    /**
     * Set in initWithListener to 12 dp in pixels; itemSize below likewise holds 44 dp.
     */
    public int padding;

    public int itemSize;

    public AssistiveToolsDialog() {
        super(ResourceIds.Layout.assistive_tools_dialog);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public synchronized void createView() {
        super.createView();
        floatingView.findViewById(ResourceIds.Id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        toolsRecycler = floatingView.findViewById(ResourceIds.Id.toolsLayout);
        // The grid starts with the full spanCount; updateLayoutSize swaps in a layout manager
        // fitted to the item count after each reload.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), spanCount);
        toolsRecycler.setLayoutManager(gridLayoutManager);
        // Returning false leaves the fling unhandled, so the RecyclerView applies its default
        // fling scrolling.
        toolsRecycler.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                return false;
            }
        });
        // Returning false keeps the grid scrollable; the listener only pauses the hide timer while
        // the finger moves and restarts the 5-second countdown on release.
        toolsRecycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        removeHideCallbacks();
                        break;
                    case MotionEvent.ACTION_UP:
                        scheduleHide(5000);
                        break;
                }
                return false;
            }
        });
    }

    public RecyclerView toolsRecycler;
    public static final String TAG = "OOOOO0O";

    @Override
    public boolean onTouch2(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                removeHideCallbacks();
                break;
            case MotionEvent.ACTION_UP:
                scheduleHide(5000);
                break;
        }
        return super.onTouch2(v, event);
    }

    @Override
    public DraggableFloatingWindow initWithListener(Context context, OnDismissListener listener) {
        DraggableFloatingWindow result = super.initWithListener(context, listener);
        // Pixel sizes depend on the context's display density, so they are computed once the
        // context is supplied.
        padding = VUiKit.dpToPxRounded(context, 12);
        itemSize = VUiKit.dpToPxRounded(context, 44);
        return result;
    }

    @Override
    public void showAt(int x, int y) {
        super.showAt(x, y);
        // The grid is rebuilt on every show, so feature or article changes made while the window
        // was hidden appear.
        reloadTools();
        scheduleHide(5000);
    }

    public void reloadTools() {
        toolsRecycler.removeAllViews();
        // Entries arrive in this order: features first, then articles.
        List<ThrottledClickHelper> all = AssistiveTouchManager.getInstance().getAllFeatures();
        adapter = new ToolAdapter(all);
        toolsRecycler.setAdapter(adapter);
        updateLayoutSize();
    }

    public final void updateLayoutSize() {
        if (toolsRecycler != null) {
            // Relies on adapter being set; reloadTools assigns it before calling this method.
            int itemCount = adapter.getItemCount();
            int columns = Math.min(itemCount, spanCount);
            // An empty list still gets one column, so the grid layout manager is never given zero
            // columns.
            columns = columns == 0 ? 1 : columns;
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), columns);
            toolsRecycler.setLayoutManager(gridLayoutManager);
            toolsRecycler.getLayoutParams().width = VUiKit.dpToPxRounded(getContext(), Math.max(columns*70, 100));
            // Example: 6 items give 4 columns, a width of 280 dp, 2 rows and a height of 172 dp.
            // With 10 items there are 3 rows, and the height is capped at 2.4 × 86 = 206 dp. With
            // 0 items the width is 100 dp and the height 0.
            int rows = (int) Math.ceil(itemCount/(double)spanCount);
            toolsRecycler.getLayoutParams().height = VUiKit.dpToPxRounded(getContext(), (int)(Math.min(rows, 2.4)*86));
            toolsRecycler.requestLayout();
        }
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates this
     * object.
     */
    public Handler handler = new Handler();
    public Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // 执行隐藏操作
            if (isAttached()) {
                hide();
            }
        }
    };

    public final void scheduleHide(int delayMillis) {
        // Clearing first keeps at most one pending hide, so each call restarts the countdown
        // rather than adding another.
        removeHideCallbacks();
        handler.postDelayed(hideRunnable, delayMillis);
    }

    public final void removeHideCallbacks() {
        if (handler != null) {
            handler.removeCallbacks(hideRunnable);
        }
    }

    @Override
    public void hide() {
        super.hide();
        // Cancels the pending timer so it does not fire after a manual close.
        removeHideCallbacks();
    }

    @Override
    public void onLongPressDrag(@NonNull MotionEvent event) {

    }

    public static final int MSG_REFRESH = 11077;

    /**
     * Bound to the main looper, so sendRefresh may be called from any thread; adapter must already
     * be set by reloadTools.
     */
    public Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // 收到刷新消息时让适配器更新标题
            if (msg.what == MSG_REFRESH) {
                adapter.refreshUnplugTitle(getContext());
            }
        }
    };

    @Override
    public boolean onSingleTap(@NonNull MotionEvent event) {
        return false;
    }

    public void sendRefresh() {
        // Sends MSG_REFRESH with no payload; messageHandler only reacts to that code.
        Message message = new Message();
        message.what = MSG_REFRESH;
        messageHandler.sendMessage(message);
    }
}
