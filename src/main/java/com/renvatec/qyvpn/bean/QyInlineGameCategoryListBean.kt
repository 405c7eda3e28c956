package com.renvatec.qyvpn.bean

/**
 * Every field is nullable with a default, so a missing key leaves it null.
 */
data class QyInlineGameCategoryListBean(
    val tag_list: List<Tag?>? = null,
    val timestamp: Int? = null
) {
    data class Tag(
        val is_scroll: Int? = null,
        val is_selected: Int? = null,
        val now_page: Int? = null,
        val selected_tag_games: List<SelectedTagGame?>? = null,
        val tag_icon: String? = null,
        val tag_id: Int? = null,
        val tag_name: String? = null,
        val tag_prefix_icon: String? = null,
        val total_count: Int? = null,
        val total_page: Int? = null
    ) {
        data class SelectedTagGame(
            val app_name: String? = null,
            val app_type: String? = null,
            val cn_name: String? = null,
            val en_name: String? = null,
            val game_download_status: Int? = null,
            val game_icon: String? = null,
            val game_id: Int? = null,
            val game_label: String? = null,
            val game_prompt_info: String? = null,
            val game_remark: String? = null,
            val game_status: Int? = null,
            val game_update_status: Int? = null,
            val game_version: String? = null,
            val game_version_code: Int? = null,
            val national_game: Boolean? = null,
            val other_package_name_list: List<Any>? = null,
            val select_zone_flag: String? = null,
            val split_flow_flag: String? = null,
            val tags: List<String>? = null,
            val trial_game_type: Int? = null,
            val zone_info: List<QyGameDetailListBean.DetailGame.ZoneInfo?>? = null
        ) {
            /**
             * Maps to QyGameInfoBean.Game, keeping only names, icon, id, zones, other package
             * names and tags; status, version, label and the other fields are dropped. A null
             * zone_info becomes an empty list, and null entries inside it are left out.
             * other_package_name_list is flattened to one comma-joined string, so ["a", "b"] gives
             * "a,b" and a null list gives "".
             */
            fun convertGameToQyGame() = QyGameInfoBean.Game(
                cn_name = cn_name,
                en_name = en_name,
                zone_info = zone_info?.mapNotNull { it?.convertZoneInfoToQyGameZoneInfo() } ?: emptyList(),
                game_icon_url = game_icon,
                id = game_id,
                other_package_name_list = other_package_name_list?.joinToString(",") ?: "",
                tags = tags
            )
        }

        /**
         * Null entries in selected_tag_games are left out, and a null list stays null rather than
         * becoming empty.
         */
        fun convertToTag() = QyGameCategoryListBean.Tag(
            is_scroll = is_scroll,
            is_selected = is_selected,
            now_page = now_page,
            selected_tag_games = selected_tag_games?.mapNotNull { it?.convertGameToQyGame() },
            tag_icon = tag_icon,
            tag_id = tag_id,
            tag_name = tag_name,
            tag_prefix_icon = tag_prefix_icon,
            total_count = total_count,
            total_page = total_page
        )
    }

    /**
     * The result mirrors this bean, with null tags left out and a null tag_list passed
     * through as null.
     */
    fun convertToQyGameCategoryListBean() = QyGameCategoryListBean(
        timestamp = timestamp,
        tag_list = tag_list?.mapNotNull { it?.convertToTag() }
    )
}
