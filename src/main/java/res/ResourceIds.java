/*
 * Groups integer identifiers into nested holder classes, one per kind (attributes, colors,
 * dimensions, drawables, view ids, integers, layouts, strings, styles, styleables and XML), each
 * entry a public static int field that callers read by name. Every holder has only a private
 * constructor, so no holder instance is ever created and each class acts purely as a namespace.
 * Styleables is the one holder that refers back to another: its int arrays list attribute values,
 * several of which equal Attrs fields, and its index constants give positions in those arrays. In
 * every other holder, values rise in the same order as the alphabetically sorted field names.
 */
package res;

/**
 * Silences unused-member warnings for the outer class and every nested holder; it has no effect at
 * run time.
 */
@SuppressWarnings("unused")
public final class ResourceIds {

	/**
	 * Values here reappear inside Styleables arrays: alpha's 2130968623 is entry 3 of
	 * ColorStateListItem, and font's 2130968967 is entry 5 of FontFamilyFont.
	 */
	public static final class Attrs {
		/**
		 * Like every field in these holders, this is static but not final, so it is not a
		 * compile-time constant: it cannot serve as a switch case label or an annotation value,
		 * and each use reads the field's current value at run time.
		 */
		public static int alpha = 2130968623;
		public static int font = 2130968967;
		public static int fontProviderAuthority = 2130968969;
		public static int fontProviderCerts = 2130968970;
		public static int fontProviderFetchStrategy = 2130968972;
		public static int fontProviderFetchTimeout = 2130968973;
		public static int fontProviderPackage = 2130968974;
		public static int fontProviderQuery = 2130968975;
		public static int fontProviderSystemFontFamily = 2130968976;
		public static int fontStyle = 2130968977;
		public static int fontVariationSettings = 2130968978;
		public static int fontWeight = 2130968979;
		public static int nestedScrollViewStyle = 2130969430;
		public static int queryPatterns = 2130969494;
		public static int shortcutMatchRequired = 2130969538;
		public static int ttcIndex = 2130969741;

		private Attrs() { }
	}

	/**
	 * The holders' value ranges do not overlap and climb in the order the classes are declared,
	 * Styleables aside: these four colors sit above the largest Attrs value, 2130969741, and below
	 * the smallest Dimens value, 2131165276.
	 */
	public static final class Colors {
		public static int androidx_core_ripple_material_light = 2131099675;
		public static int androidx_core_secondary_text_default_material_light = 2131099676;
		public static int notification_action_color_filter = 2131099902;
		public static int notification_icon_bg_color = 2131099903;

		private Colors() { }
	}

	/**
	 * Values rise with the names but are not contiguous: notification_media_narrow_margin is
	 * 2131165859 and the next field, notification_right_icon_size, is 2131165864, so an id cannot
	 * be reached by adding an offset to a neighbouring field.
	 */
	public static final class Dimens {
		public static int compat_button_inset_horizontal_material = 2131165276;
		public static int compat_button_inset_vertical_material = 2131165277;
		public static int compat_button_padding_horizontal_material = 2131165278;
		public static int compat_button_padding_vertical_material = 2131165279;
		public static int compat_control_corner_material = 2131165280;
		public static int compat_notification_large_icon_max_height = 2131165281;
		public static int compat_notification_large_icon_max_width = 2131165282;
		public static int notification_action_icon_size = 2131165851;
		public static int notification_action_text_size = 2131165852;
		public static int notification_big_circle_margin = 2131165853;
		public static int notification_content_margin_start = 2131165854;
		public static int notification_large_icon_height = 2131165855;
		public static int notification_large_icon_width = 2131165856;
		public static int notification_main_column_padding_top = 2131165857;
		public static int notification_media_narrow_margin = 2131165859;
		public static int notification_right_icon_size = 2131165864;
		public static int notification_right_side_padding_top = 2131165865;
		public static int notification_small_icon_background_padding = 2131165867;
		public static int notification_small_icon_size_as_large = 2131165868;
		public static int notification_subtext_size = 2131165869;
		public static int notification_top_pad = 2131165870;
		public static int notification_top_pad_large_text = 2131165871;

		private Dimens() { }
	}

	/**
	 * The four ic_stat_vpn entries are consecutive, 2131231058 through 2131231061, while
	 * notification_template_icon_bg jumps from 2131231348 to 2131231350; refer to the field by
	 * name rather than relying on spacing.
	 */
	public static final class Drawables {
		public static int ic_stat_vpn = 2131231058;
		public static int ic_stat_vpn_empty_halo = 2131231059;
		public static int ic_stat_vpn_offline = 2131231060;
		public static int ic_stat_vpn_outline = 2131231061;
		public static int notification_action_background = 2131231341;
		public static int notification_bg = 2131231342;
		public static int notification_bg_low = 2131231343;
		public static int notification_bg_low_normal = 2131231344;
		public static int notification_bg_low_pressed = 2131231345;
		public static int notification_bg_normal = 2131231346;
		public static int notification_bg_normal_pressed = 2131231347;
		public static int notification_icon_background = 2131231348;
		public static int notification_template_icon_bg = 2131231350;
		public static int notification_template_icon_low_bg = 2131231351;
		public static int notification_tile_bg = 2131231352;
		public static int notify_panel_notification_icon_bg = 2131231353;

		private Drawables() { }
	}

	/**
	 * The largest run of view ids is the accessibility_custom_action_ family, whose numeric
	 * suffixes do not track their values; see the note on the first of them.
	 */
	public static final class Ids {
		public static int accessibility_action_clickable_span = 2131361807;
		/**
		 * Values follow the text order of the names, not the numeric suffix: _0 is 2131361808, _1
		 * is 2131361809, but the next value, 2131361810, belongs to _10, so _0 plus 2 yields _10
		 * rather than _2, which is 2131361820.
		 */
		public static int accessibility_custom_action_0 = 2131361808;
		public static int accessibility_custom_action_1 = 2131361809;
		public static int accessibility_custom_action_10 = 2131361810;
		public static int accessibility_custom_action_11 = 2131361811;
		public static int accessibility_custom_action_12 = 2131361812;
		public static int accessibility_custom_action_13 = 2131361813;
		public static int accessibility_custom_action_14 = 2131361814;
		public static int accessibility_custom_action_15 = 2131361815;
		public static int accessibility_custom_action_16 = 2131361816;
		public static int accessibility_custom_action_17 = 2131361817;
		public static int accessibility_custom_action_18 = 2131361818;
		public static int accessibility_custom_action_19 = 2131361819;
		public static int accessibility_custom_action_2 = 2131361820;
		public static int accessibility_custom_action_20 = 2131361821;
		public static int accessibility_custom_action_21 = 2131361822;
		public static int accessibility_custom_action_22 = 2131361823;
		public static int accessibility_custom_action_23 = 2131361824;
		public static int accessibility_custom_action_24 = 2131361825;
		public static int accessibility_custom_action_25 = 2131361826;
		public static int accessibility_custom_action_26 = 2131361827;
		public static int accessibility_custom_action_27 = 2131361828;
		public static int accessibility_custom_action_28 = 2131361829;
		public static int accessibility_custom_action_29 = 2131361830;
		public static int accessibility_custom_action_3 = 2131361831;
		public static int accessibility_custom_action_30 = 2131361832;
		public static int accessibility_custom_action_31 = 2131361833;
		public static int accessibility_custom_action_4 = 2131361834;
		public static int accessibility_custom_action_5 = 2131361835;
		public static int accessibility_custom_action_6 = 2131361836;
		public static int accessibility_custom_action_7 = 2131361837;
		public static int accessibility_custom_action_8 = 2131361838;
		public static int accessibility_custom_action_9 = 2131361839;
		public static int action_container = 2131361849;
		public static int action_divider = 2131361851;
		public static int action_image = 2131361854;
		public static int action_text = 2131361862;
		public static int actions = 2131361863;
		public static int async = 2131361887;
		public static int blocking = 2131361899;
		public static int chronometer = 2131361964;
		public static int dialog_button = 2131362002;
		public static int forever = 2131362095;
		public static int icon = 2131362114;
		public static int icon_group = 2131362115;
		public static int info = 2131362122;
		public static int italic = 2131362125;
		/**
		 * line1 and line3 have the consecutive values 2131362839 and 2131362840 even though the
		 * names skip a number, another case where a name's digits say nothing about its value.
		 */
		public static int line1 = 2131362839;
		public static int line3 = 2131362840;
		public static int normal = 2131362916;
		public static int notification_background = 2131362917;
		public static int notification_main_column = 2131362919;
		public static int notification_main_column_container = 2131362920;
		public static int right_icon = 2131362960;
		public static int right_side = 2131362961;
		public static int tag_accessibility_actions = 2131363040;
		public static int tag_accessibility_clickable_spans = 2131363041;
		public static int tag_accessibility_heading = 2131363042;
		public static int tag_accessibility_pane_title = 2131363043;
		public static int tag_on_apply_window_listener = 2131363045;
		public static int tag_on_receive_content_listener = 2131363046;
		public static int tag_on_receive_content_mime_types = 2131363047;
		public static int tag_screen_reader_focusable = 2131363048;
		public static int tag_state_description = 2131363049;
		public static int tag_transition_group = 2131363051;
		public static int tag_unhandled_key_event_manager = 2131363052;
		public static int tag_unhandled_key_listeners = 2131363053;
		public static int tag_window_insets_animation_callback = 2131363054;
		public static int text = 2131363060;
		public static int text2 = 2131363062;
		public static int time = 2131363078;
		public static int title = 2131363080;

		private Ids() { }
	}

	/**
	 * Holds a single entry, placed between the Ids and Layouts ranges like the other holders'
	 * bands.
	 */
	public static final class Integers {
		public static int status_bar_notification_info_maxnum = 2131427361;

		private Integers() { }
	}

	/**
	 * Seven entries from 2131558439 to 2131558733; the notification_template_ names are spread
	 * with gaps, for example 2131558728 followed by 2131558732.
	 */
	public static final class Layouts {
		public static int custom_dialog = 2131558439;
		public static int notification_action = 2131558719;
		public static int notification_action_tombstone = 2131558720;
		public static int notification_template_custom_big = 2131558727;
		public static int notification_template_icon_group = 2131558728;
		public static int notification_template_part_chronometer = 2131558732;
		public static int notification_template_part_time = 2131558733;

		private Layouts() { }
	}

	/**
	 * The largest holder; names are grouped by prefix, and because values follow the sorted names
	 * each prefix group forms one run: the twenty level_vpn_ entries run without gaps from
	 * 2131886271 (acc_wait_text) to 2131886290, while log_game_ starts again at 2131886293.
	 */
	public static final class Strings {
		public static int acc_sdk_title = 2131886107;
		public static int dns_add_error = 2131886160;
		public static int ignore_broadcast_route = 2131886228;
		public static int level_vpn_acc_wait_text = 2131886271;
		public static int level_vpn_auth = 2131886272;
		public static int level_vpn_config_vpn_failed = 2131886273;
		public static int level_vpn_config_vpn_timeout = 2131886274;
		public static int level_vpn_connect_failed = 2131886275;
		public static int level_vpn_connected = 2131886276;
		public static int level_vpn_disconnected = 2131886277;
		public static int level_vpn_exiting = 2131886278;
		public static int level_vpn_force_offline = 2131886279;
		public static int level_vpn_level_auth_failed = 2131886280;
		public static int level_vpn_level_not_connected = 2131886281;
		public static int level_vpn_logout = 2131886282;
		public static int level_vpn_logout_timeout = 2131886283;
		public static int level_vpn_networ_corrupt = 2131886284;
		public static int level_vpn_pause = 2131886285;
		public static int level_vpn_resume = 2131886286;
		public static int level_vpn_start = 2131886287;
		public static int level_vpn_timeout = 2131886288;
		public static int level_vpn_tun = 2131886289;
		public static int level_vpn_unrecongnise_state = 2131886290;
		public static int log_game_not_acc_ok = 2131886293;
		public static int log_game_ping_second = 2131886294;
		public static int log_game_set_token_null = 2131886295;
		public static int log_game_set_token_wait_accok = 2131886296;
		public static int log_game_set_token_wait_stop = 2131886297;
		public static int msg_acc_mode_unrealized = 2131886319;
		public static int msg_acc_mode_unsupport = 2131886320;
		public static int msg_acc_stop_switch = 2131886321;
		public static int msg_acc_stop_token = 2131886322;
		public static int msg_acc_stop_user = 2131886323;
		public static int msg_acc_strategy_empty = 2131886324;
		public static int msg_acc_strategy_mismatch = 2131886325;
		/**
		 * Shares the msg_acc_ prefix, so it stays inside the msg_acc_ run that ends just before
		 * msg_api_fail_exit at 2131886327.
		 */
		public static int msg_acc_success = 2131886326;
		public static int msg_api_fail_exit = 2131886327;
		public static int msg_boot_acc_waiting = 2131886328;
		public static int msg_broad_band_fail = 2131886329;
		public static int msg_broad_band_null = 2131886330;
		public static int msg_connected_after_close = 2131886331;
		public static int msg_game_acc_app_null = 2131886332;
		public static int msg_game_acc_per_expire = 2131886333;
		public static int msg_game_acct_empty = 2131886334;
		public static int msg_game_acct_fail = 2131886335;
		public static int msg_game_acct_null = 2131886336;
		public static int msg_game_cn2_fail = 2131886337;
		public static int msg_game_cn2_null = 2131886338;
		public static int msg_game_data_empty = 2131886339;
		public static int msg_game_empty_name = 2131886340;
		public static int msg_game_empty_pwd = 2131886341;
		public static int msg_game_empty_user = 2131886342;
		public static int msg_game_expire_detail_empty = 2131886343;
		public static int msg_game_expire_empty = 2131886344;
		public static int msg_game_expire_fail = 2131886345;
		public static int msg_game_expire_null = 2131886346;
		public static int msg_game_expire_power_null = 2131886347;
		public static int msg_game_expire_user_empty = 2131886348;
		public static int msg_game_flow_empty = 2131886349;
		public static int msg_game_flow_err = 2131886350;
		public static int msg_game_flow_fail = 2131886351;
		public static int msg_game_flow_null = 2131886352;
		public static int msg_game_info_empty = 2131886353;
		public static int msg_game_info_fail = 2131886354;
		public static int msg_game_info_null = 2131886355;
		public static int msg_game_list_empty = 2131886356;
		public static int msg_game_node_empty = 2131886357;
		public static int msg_game_node_err = 2131886358;
		public static int msg_game_node_fail = 2131886359;
		public static int msg_game_node_main_empty = 2131886360;
		public static int msg_game_node_main_err = 2131886361;
		public static int msg_game_node_null = 2131886362;
		public static int msg_game_now_acc_ok = 2131886363;
		public static int msg_game_now_starting = 2131886364;
		public static int msg_game_user_empty = 2131886365;
		public static int msg_game_user_err = 2131886366;
		public static int msg_game_user_fail = 2131886367;
		public static int msg_game_user_null = 2131886368;
		public static int msg_game_wait_starting = 2131886369;
		public static int msg_game_wait_switching = 2131886370;
		public static int msg_multi_link_data_null = 2131886371;
		public static int msg_multi_link_icmp_fail = 2131886372;
		public static int msg_multi_link_main_null = 2131886373;
		public static int msg_multi_link_tcp_empty = 2131886374;
		public static int msg_multi_link_udp_empty = 2131886375;
		public static int msg_node_select_fail = 2131886376;
		public static int msg_speed_test_fail = 2131886377;
		public static int msg_start_before_close = 2131886378;
		public static int msg_stop_acc_supplement = 2131886379;
		public static int msg_user_get_empty = 2131886380;
		public static int msg_user_get_error = 2131886381;
		public static int msg_user_session_401 = 2131886382;
		public static int msg_user_token_empty = 2131886383;
		public static int msg_user_token_expire = 2131886384;
		public static int msg_vpn_auth_check_fail = 2131886385;
		public static int msg_vpn_auth_check_pass = 2131886386;
		public static int msg_vpn_auth_error = 2131886387;
		public static int msg_vpn_auth_refused = 2131886388;
		public static int msg_vpn_auto_stop = 2131886389;
		public static int msg_vpn_connect_time_out = 2131886390;
		public static int msg_vpn_final_exit = 2131886391;
		public static int msg_vpn_force_offline = 2131886392;
		public static int msg_vpn_init_config_fail = 2131886393;
		public static int msg_vpn_link_config_fail = 2131886394;
		public static int msg_vpn_notconn_node = 2131886395;
		public static int msg_vpn_service_crash = 2131886396;
		public static int msg_vpn_service_multi = 2131886397;
		public static int msg_vpn_sys_revoke = 2131886398;
		public static int notifcation_title = 2131886436;
		public static int route_rejected = 2131886443;
		public static int status_bar_notification_info_overflow = 2131886445;
		public static int tun_no_ip = 2131886449;
		public static int vpn_abnormal_disconnection = 2131886457;
		public static int vpn_network_disconnection = 2131886458;
		public static int vpn_normal_disconnection = 2131886459;
		public static int vpn_offline_disconnection = 2131886460;

		private Strings() { }
	}

	/**
	 * Values rise with the names but leave gaps, for example Info at 2131952029 followed by Line2
	 * at 2131952031.
	 */
	public static final class Styles {
		public static int TextAppearance_Compat_Notification = 2131952028;
		public static int TextAppearance_Compat_Notification_Info = 2131952029;
		public static int TextAppearance_Compat_Notification_Line2 = 2131952031;
		public static int TextAppearance_Compat_Notification_Time = 2131952034;
		public static int TextAppearance_Compat_Notification_Title = 2131952036;
		public static int Widget_Compat_NotificationActionContainer = 2131952273;
		public static int Widget_Compat_NotificationActionText = 2131952274;

		private Styles() { }
	}

	/**
	 * Pairs each int array with index constants named Array_attribute; a constant is a position in
	 * the array named by its prefix, so Capability_shortcutMatchRequired = 1 selects Capability[1]
	 * = 2130969538, the same value as Attrs.shortcutMatchRequired.
	 */
	public static final class Styleables {
		public static int Capability_queryPatterns = 0;
		public static int Capability_shortcutMatchRequired = 1;
		/**
		 * Indices follow the array's ascending numeric order, not the order of these declarations:
		 * android_color is 0 because 16843173 is the smallest entry, and alpha is 3 because its
		 * Attrs value 2130968623 comes after the three smaller entries.
		 */
		public static int ColorStateListItem_alpha = 3;
		public static int ColorStateListItem_android_alpha = 1;
		public static int ColorStateListItem_android_color = 0;
		public static int ColorStateListItem_android_lStar = 2;
		public static int ColorStateListItem_lStar = 4;
		/**
		 * Positions 0 to 4 hold values below the Attrs range and positions 5 to 9 hold Attrs
		 * values; FontFamilyFont_ttcIndex = 9 selects 2130969741, which equals Attrs.ttcIndex,
		 * while FontFamilyFont_android_ttcIndex = 3 selects 16844143.
		 */
		public static int FontFamilyFont_android_font = 0;
		public static int FontFamilyFont_android_fontStyle = 2;
		public static int FontFamilyFont_android_fontVariationSettings = 4;
		public static int FontFamilyFont_android_fontWeight = 1;
		public static int FontFamilyFont_android_ttcIndex = 3;
		public static int FontFamilyFont_font = 5;
		public static int FontFamilyFont_fontStyle = 6;
		public static int FontFamilyFont_fontVariationSettings = 7;
		public static int FontFamilyFont_fontWeight = 8;
		public static int FontFamilyFont_ttcIndex = 9;
		/**
		 * FontFamily_fontProviderQuery = 6 selects 2130968975, equal to Attrs.fontProviderQuery;
		 * position 2 holds 2130968971, which matches no Attrs field, so it is reached only through
		 * FontFamily_fontProviderFallbackQuery.
		 */
		public static int FontFamily_fontProviderAuthority = 0;
		public static int FontFamily_fontProviderCerts = 1;
		public static int FontFamily_fontProviderFallbackQuery = 2;
		public static int FontFamily_fontProviderFetchStrategy = 3;
		public static int FontFamily_fontProviderFetchTimeout = 4;
		public static int FontFamily_fontProviderPackage = 5;
		public static int FontFamily_fontProviderQuery = 6;
		public static int FontFamily_fontProviderSystemFontFamily = 7;
		/**
		 * android_color at position 0 selects 16843173, the same value ColorStateListItem holds at
		 * its position 0.
		 */
		public static int GradientColorItem_android_color = 0;
		public static int GradientColorItem_android_offset = 1;
		/**
		 * These twelve constants cover positions 0 to 11 of GradientColor exactly once each;
		 * startColor 0 selects 16843165 and endY 11 selects 16844051.
		 */
		public static int GradientColor_android_centerColor = 7;
		public static int GradientColor_android_centerX = 3;
		public static int GradientColor_android_centerY = 4;
		public static int GradientColor_android_endColor = 1;
		public static int GradientColor_android_endX = 10;
		public static int GradientColor_android_endY = 11;
		public static int GradientColor_android_gradientRadius = 5;
		public static int GradientColor_android_startColor = 0;
		public static int GradientColor_android_startX = 8;
		public static int GradientColor_android_startY = 9;
		public static int GradientColor_android_tileMode = 6;
		public static int GradientColor_android_type = 2;
		/**
		 * These arrays are not final and their elements can be written, so a change made through
		 * any reference is seen by every reader; each array is kept in ascending order, and
		 * inserting or removing an entry shifts the positions the index constants above depend on.
		 */
		public static int[] Capability = {2130969494, 2130969538};
		/**
		 * Five entries, ascending, matching the five ColorStateListItem_ constants at positions 0
		 * through 4.
		 */
		public static int[] ColorStateListItem = {16843173, 16843551, 16844359, 2130968623, 2130969222};
		/**
		 * Eight entries matching the eight FontFamily_ constants at positions 0 through 7; entries
		 * 0, 1 and 3 to 7 equal the Attrs fontProvider fields in name order.
		 */
		public static int[] FontFamily = {2130968969, 2130968970, 2130968971, 2130968972, 2130968973, 2130968974,
				2130968975, 2130968976};
		/**
		 * Ten entries for positions 0 through 9; the last five equal Attrs.font, fontStyle,
		 * fontVariationSettings, fontWeight and ttcIndex in that order.
		 */
		public static int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968967, 2130968977,
				2130968978, 2130968979, 2130969741};
		/**
		 * Twelve entries in ascending order, indexed by the GradientColor_ constants above.
		 */
		public static int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265,
				16843275, 16844048, 16844049, 16844050, 16844051};
		/**
		 * Two entries, indexed by GradientColorItem_android_color (0) and
		 * GradientColorItem_android_offset (1).
		 */
		public static int[] GradientColorItem = {16843173, 16844052};

		private Styleables() { }
	}

	/**
	 * Two entries, 2132082697 and 2132082700, the highest values in the class; the gap of three
	 * between them is one more case where the spacing between fields carries no meaning.
	 */
	public static final class Xmls {
		public static int network_security_config = 2132082697;
		public static int qy_acc_provider = 2132082700;

		private Xmls() { }
	}
}
