package com.velvidex.raybox;

import com.velvidex.raybox.core.vo.RxBadgeInfo;

import java.util.HashMap;

/**
 * Launcher badge counts of the guest apps, by package and user.
 */
public class BadgeManager {
    public static final Lazy<BadgeManager> INSTANCE = new Lazy<BadgeManager>() {
        @Override
        public BadgeManager create() {
            return new BadgeManager();
        }
    };

    public final HashMap<String, Integer> counts = new HashMap<>();

    public static BadgeManager getInstance() {
        return INSTANCE.getValue();
    }

    public synchronized void setBadge(RxBadgeInfo info) {
        counts.put(info.packageName + "@" + info.userId, info.count);
    }

    /**
     * The badge count of this process's guest app.
     */
    public synchronized int getBadgeCount() {
        AppProcess process = AppProcess.getInstance();
        Integer count = counts.get(process.getCurrentPackageName() + "@" + process.getUserId());
        return count == null ? 0 : count;
    }
}
