/*
 * Groups resource ids as static int fields in nested holder classes by resource kind: layout,
 * drawable, mipmap, view id, string, XML and style. The fields are not final, so each value can be
 * reassigned at runtime and is not inlined into callers at compile time. A value here only
 * resolves correctly if it matches the id the packaged resources actually carry.
 */
package app.core;

/**
 * Resource IDs of the app as fixed values.
 */
public final class ResourceIds {

    /**
     * Layout ids, passed where a layout resource is expected, such as when inflating a view or
     * setting an activity's content.
     */
    public static final class Layout {
        /**
         * The private constructor keeps each holder class from being instantiated; only its static
         * fields are used.
         */
        private Layout() {
        }

        public static int ad_again_dialog = 2131558430;
        public static int assistive_touch = 2131558433;
        public static int assistive_touch_close_area = 2131558434;
        public static int tips_dialog = 2131558756;
        public static int activity_splash = 2131558428;
        public static int custom_dialog = 2131558439;
        public static int assistive_tools_dialog = 2131558432;
        public static int tool_item = 2131558758;
        public static int translate_button = 2131558759;
        public static int kuyo_countdown_notification = 2131558668;
        public static int float_webview = 2131558468;
    }

    /**
     * Drawable ids. Several names differ only by a trailing number, and each of these is a
     * separate resource with its own value.
     */
    public static final class Drawable {
        private Drawable() {
        }

        public static int splash = 2131231359;
        public static int ic_splash_logo = 2131231056;
        public static int download_icon = 2131230948;
        public static int cancel_button = 2131230918;
        public static int close = 2131230920;
        public static int translate = 2131231367;
        public static int strategy = 2131231360;
        public static int unplug = 2131231400;
        public static int close_icon = 2131230922;
        public static int tips_bg = 2131231363;
        public static int translate_icon = 2131231368;
        public static int translate_icon2 = 2131231369;
        public static int translate_icon3 = 2131231370;
        public static int ok_button = 2131231354;
        public static int float_vebview_bg = 2131231036;
        public static int float_vebview_bg_with_border = 2131231037;
        public static int background = 2131230810;
        public static int launch_background = 2131231316;
        public static int circle_shape = 2131230919;
        public static int close_button = 2131230921;
        public static int download_title = 2131230949;
        public static int fill_border_1 = 2131231033;
        public static int fill_border_2 = 2131231034;
        public static int fill_border_5 = 2131231035;
        public static int ad_again_bg = 2131230805;
        public static int ad_again_top_gradient_bg = 2131230807;
        public static int ad_again_btn = 2131230806;
        public static int main_gradient_bg = 2131231319;
    }

    /**
     * Mipmap ids. assistive_touch also appears in Layout with a different value, so the nested
     * class chosen decides which resource is meant.
     */
    public static final class Mipmap {
        private Mipmap() {
        }

        public static int assistive_touch = 2131689472;
        public static int ic_launcher = 2131689473;
    }

    /**
     * View ids for finding widgets inside inflated layouts, for example with findViewById. Names
     * such as close and close_button also appear in Drawable with different values.
     */
    public static final class Id {
        private Id() {
        }

        public static int view_close = 2131363146;
        public static int webViewLayout = 2131363160;
        public static int floatWebView = 2131362092;
        public static int toolsLayout = 2131363084;
        public static int view_ok = 2131363148;
        public static int floating_button = 2131362094;
        public static int splash_container = 2131363013;
        public static int assistive_touch_btn = 2131361884;
        public static int assistive_touch_close_area = 2131361885;
        public static int assistive_touch_tools_dialog = 2131361886;
        public static int title = 2131363080;
        public static int tips_bg = 2131363079;
        public static int translate_circle = 2131363096;
        public static int ad_again = 2131361865;
        public static int ad_close = 2131361866;
        public static int ad_time = 2131361867;
        public static int icon = 2131362114;
        public static int btn_ok = 2131361944;
        public static int btn_close = 2131361942;
        public static int tv_dialogTitle = 2131363123;
        public static int tv_AlertDialogMessage = 2131363122;
        public static int kuyo_countdown_chronometer = 2131362827;
        public static int kuyo_countdown_label = 2131362829;
        public static int kuyo_countdown_title = 2131362830;
        public static int kuyo_countdown_icon = 2131362828;
        public static int close = 2131361970;
        public static int close_button = 2131361971;
    }

    /**
     * Named StringRes because a nested class called String would shadow java.lang.String for all
     * code in this file.
     */
    public static final class StringRes {
        private StringRes() {
        }

        public static int cancel_text = 2131886135;
        public static int tips_title = 2131886447;
        public static int tips_text = 2131886446;
        public static int translate_title = 2131886448;
        public static int unplug_title = 2131886456;
        public static int ok_text = 2131886437;
        public static int assistive_tools_title = 2131886120;
        public static int assistive_touch_close_tip = 2131886121;
        public static int apk_install_entry_label = 2131886117;
        public static int app_name = 2131886118;
    }

    /**
     * XML resource ids. The *_paths entries are distinct resources, so swapping one for another
     * changes which XML is loaded.
     */
    public static final class XmlRes {
        private XmlRes() {
        }

        public static int file_paths = 2132082690;
        public static int gdt_file_path = 2132082694;
        public static int bd_file_paths = 2132082688;
        public static int pangle_file_paths = 2132082698;
    }

    /**
     * Theme style ids. A theme applied with setTheme must be set before the activity's views are
     * created to take effect.
     */
    public static final class StyleRes {
        private StyleRes() {
        }

        public static int LaunchTheme = 2131951897;
        public static int NormalTheme = 2131951909;
        public static int TransparentRouterTheme = 2131952199;
        public static int TranslationPermissionActivity = 2131952197;
        public static int ProxyLaunchTheme = 2131951925;
    }
}
