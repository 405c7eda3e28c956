/*
 * Turns a badge intent into an RxBadgeInfo by reading a flattened component name and a count from
 * its extras, returning null when no component can be parsed. The nested HtcBadgeParserImpl
 * supplies the extra keys and returns an action name as its badge tag.
 */
package com.velvidex.raybox;

import android.content.ComponentName;
import android.content.Intent;

import com.velvidex.raybox.core.vo.RxBadgeInfo;

public abstract class HtcBadgeParser implements RxBadgeProvider {
    @Override
    public RxBadgeInfo getBadgeInfo(Intent intent) {
        RxBadgeInfo result = new RxBadgeInfo();
        // Keys are hardcoded here rather than taken from getComponentExtra and getCountExtra. A
        // missing or malformed component extra leaves the component null, and the
        // whole intent is ignored.
        String flatComponent = intent.getStringExtra("com.htc.launcher.extra.COMPONENT");
        ComponentName component = flatComponent == null ? null : ComponentName.unflattenFromString(flatComponent);
        if (component != null) {
            result.packageName = component.getPackageName();
            result.className = component.getClassName();
            // A missing count extra yields 0, so a valid component still produces a result with a
            // zero count.
            result.count = intent.getIntExtra("com.htc.launcher.extra.COUNT", 0);
            return result;
        }
        return null;
    }
    public abstract String getComponentExtra();
    public abstract String getCountExtra();
    @Override
    public abstract String  getBadgeTag();
 
    /**
     * These keys equal the literals read in getBadgeInfo, so changing them here alone would not
     * change what getBadgeInfo reads.
     */
    public static class  HtcBadgeParserImpl extends HtcBadgeParser {
        @Override
        public String getComponentExtra()  { return "com.htc.launcher.extra.COMPONENT"; }
        @Override
        public String getCountExtra()  { return "com.htc.launcher.extra.COUNT"; }
        @Override
        public String getBadgeTag() { return "com.htc.launcher.action.SET_NOTIFICATION";}
    }
}
