/*
 * Routes launcher badge broadcast intents to a parser chosen by the intent's action string. The
 * parser turns the intent into badge info, which is handed to the process manager singleton.
 * Parsers are pre-registered in the static block, and more can be added at runtime under the tag
 * each parser reports.
 */
package com.velvidex.raybox;

import android.content.Intent;

import com.velvidex.raybox.core.vo.RxBadgeInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps launcher badge broadcast actions to their parsers.
 */
public class BadgeRegistry {
    /**
     * Keyed by intent action. Shared static state, so handleBadgeIntent sees every handler
     * registered so far, including ones added through registerHandler.
     */
    public static final Map<String, RxBadgeProvider> badgeHandlers = new HashMap<>(10);

    static {
        badgeHandlers.put("org.adw.launcher.counter.SEND", new LauncherBadgeParsers.AdwCounterParser());
        badgeHandlers.put("android.intent.action.BADGE_COUNT_UPDATE", new LauncherBadgeParsers.BadgeCountUpdateParser());
        badgeHandlers.put("android.intent.action.BADGE_COUNT_UPDATE", new LauncherBadgeParsers.BadgeCountUpdateAltParser());
        badgeHandlers.put("com.htc.launcher.action.UPDATE_SHORTCUT", new LauncherBadgeParsers.HtcShortcutParser());
        badgeHandlers.put("com.oppo.unsettledevent", new LauncherBadgeParsers.OppoUnsettledParser());
        badgeHandlers.put("com.htc.launcher.action.SET_NOTIFICATION", new HtcBadgeParser.HtcBadgeParserImpl());

    }

    /**
     * Returns false without parsing when no handler matches the intent's action. Otherwise it
     * always returns true, whatever the parser produced.
     */
    public static boolean handleBadgeIntent(Intent intent) {
        RxBadgeProvider handler = badgeHandlers.get(intent.getAction());
        if (handler == null) {
            return false;
        }
        RxBadgeInfo badgeInfo = handler.getBadgeInfo(intent);
        RxProcessManager.getInstance().setBadgeInfo(badgeInfo);
        return true;
    }

    /**
     * Keys the handler by its own getBadgeTag value. A later handler with the same tag replaces
     * the earlier one.
     */
    public static void registerHandler(RxBadgeProvider handler) {
        badgeHandlers.put(handler.getBadgeTag(), handler);
    }
}
