package com.velvidex.raybox;

import android.content.Intent;

import com.velvidex.raybox.core.vo.RxBadgeInfo;

/**
 * Reads a launcher badge broadcast (the action getBadgeTag names) into a badge count.
 */
public interface RxBadgeProvider {
    RxBadgeInfo getBadgeInfo(Intent intent);

    String getBadgeTag();
}
