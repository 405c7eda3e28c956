package com.velvidex.raybox;

import android.content.Intent;

import com.velvidex.raybox.core.vo.RxBadgeInfo;

/**
 * The badge broadcasts of the common launchers that guest apps send (BadgeRegistry).
 */
public class LauncherBadgeParsers {
    /**
     * A broadcast carrying package, class and count in three extras.
     */
    public abstract static class ExtrasParser implements RxBadgeProvider {
        public abstract String getPackageExtra();

        public abstract String getClassExtra();

        public abstract String getCountExtra();

        @Override
        public RxBadgeInfo getBadgeInfo(Intent intent) {
            String packageName = intent.getStringExtra(getPackageExtra());
            if (packageName == null) {
                return null;
            }
            RxBadgeInfo info = new RxBadgeInfo();
            info.packageName = packageName;
            info.className = getClassExtra() == null ? null : intent.getStringExtra(getClassExtra());
            info.count = intent.getIntExtra(getCountExtra(), 0);
            return info;
        }
    }

    public static class AdwCounterParser extends ExtrasParser {
        public String getBadgeTag() { return "org.adw.launcher.counter.SEND"; }
        public String getPackageExtra() { return "PNAME"; }
        public String getClassExtra() { return "CNAME"; }
        public String getCountExtra() { return "COUNT"; }
    }

    public static class BadgeCountUpdateParser extends ExtrasParser {
        public String getBadgeTag() { return "android.intent.action.BADGE_COUNT_UPDATE"; }
        public String getPackageExtra() { return "badge_count_package_name"; }
        public String getClassExtra() { return "badge_count_class_name"; }
        public String getCountExtra() { return "badge_count"; }
    }

    /**
     * The same broadcast with the count under "count".
     */
    public static class BadgeCountUpdateAltParser extends BadgeCountUpdateParser {
        public String getCountExtra() { return "count"; }
    }

    public static class OppoUnsettledParser extends ExtrasParser {
        public String getBadgeTag() { return "com.oppo.unsettledevent"; }
        public String getPackageExtra() { return "pakeageName"; }
        public String getClassExtra() { return null; }
        public String getCountExtra() { return "number"; }
    }

    public static class HtcShortcutParser extends ExtrasParser {
        public String getBadgeTag() { return "com.htc.launcher.action.UPDATE_SHORTCUT"; }
        public String getPackageExtra() { return "packagename"; }
        public String getClassExtra() { return null; }
        public String getCountExtra() { return "count"; }
    }
}
