/*
 * Holds the display data of one clickable entry (title, description, type, checked) with a
 * listener, and throttles that listener: handleClick forwards a click only when at least
 * delayMillis have passed since the last forwarded one. The constructors differ only in whether
 * they set checked, delayMillis and the listener; omitted values keep the defaults false, 200 and
 * null.
 */
package org.torbenix.game.assistive;

import android.view.View;

public class ThrottledClickHelper {


    public interface ClickListener{
        void onClick(View view);
    }

    public String title;
    public String description;
    public int type;
    public ClickListener clickListener;
    public boolean checked = false;
    public int delayMillis = 200; // 默认点击间隔时间为200毫秒
    /**
     * Time of the last forwarded click; starting at 0 lets the first click through.
     */
    public long lastClickTime = 0;

    public ThrottledClickHelper(String title, String description,
                                int type, boolean checked,
                                ClickListener clickListener) {
        this.title = title;
        this.description = description;
        this.type = type;
        this.checked = checked;
        this.clickListener = clickListener;
    }

    public ThrottledClickHelper(String title, String description,
                                int type, boolean checked, int delayMillis,
                                ClickListener clickListener) {
        this.title = title;
        this.description = description;
        this.type = type;
        setDelayMillis(delayMillis);
        this.checked = checked;
        this.clickListener = clickListener;
    }

    public ThrottledClickHelper(String title, String description, int type, ClickListener clickListener) {
        this.title = title;
        this.description = description;
        this.type = type;
        this.clickListener = clickListener;
    }

    public ThrottledClickHelper(String title, String description,
                                int type, int delayMillis, ClickListener clickListener) {
        this(title, description, type, clickListener);
        setDelayMillis(delayMillis);
    }
    public ThrottledClickHelper(String title, String description, int type) {
        this.title = title;
        this.description = description;
        this.type = type;
    }
    // 设置点击间隔时间（以毫秒为单位）
    public void setDelayMillis(int delayMillis) {
        // No range check: a value of 0 or less lets every click through.
        this.delayMillis = delayMillis;
    }

    // 处理点击事件
    public void handleClick(View view) {
        // With no listener, clicks are dropped without touching lastClickTime.
        if(null != clickListener){
            long currentTime = System.currentTimeMillis();
            // Dropped clicks do not update lastClickTime, so the wait is measured from the last
            // accepted click. Example: delay 200, accepted at 1000, then clicks at 1150 and 1250;
            // 1150 is dropped and 1250 is forwarded.
            if (currentTime >= lastClickTime + delayMillis) {
                lastClickTime = currentTime;
                clickListener.onClick(view);
            }
        }
    }
}
