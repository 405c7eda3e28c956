/*
 * Carries a list of nullable game entries plus a timestamp, and converts them into
 * QyGameInfoBean.Game objects, one Game at a time through its own converter.
 */
package com.renvatec.qyvpn.bean

data class QyInlineSearGamesBean(
    val games: List<Game?>? = null,
    val timestamp: Int? = null
) {

    /**
     * Maps each entry in order, so a null entry stays null in the result and a null games list
     * returns null rather than an empty list.
     */
    fun convertGameToQyGame(): List<QyGameInfoBean.Game?>? {
        return games?.map {
            it?.convertGameToQyGame()
        }
    }

    data class Game(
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
        val other_package_name_list: List<String>? = null,
        val select_zone_flag: String? = null,
        val split_flow_flag: String? = null,
        val tags: List<String?>? = null,
        val trial_game_type: Int? = null,
        val zone_info: List<QyGameDetailListBean.DetailGame.ZoneInfo?>? = null
    ) {

        /**
         * Drops null tags, falls back to an empty zone list when zone_info is null, and joins
         * package names with commas, so ["a","b"] becomes "a,b" and a missing list becomes "".
         */
        fun convertGameToQyGame(): QyGameInfoBean.Game {
            return QyGameInfoBean.Game(cn_name,app_name,en_name = en_name,
                game_icon_url = game_icon, id = game_id,tags = tags?.filterNotNull(),
                zone_info = zone_info?.mapNotNull {
                    // A null zone entry yields null here, and mapNotNull leaves it out of the
                    // result.
                    it?.convertZoneInfoToQyGameZoneInfo()
                } ?: ArrayList(),
                other_package_name_list = other_package_name_list?.joinToString(",") ?: "", )
        }
    }
}
