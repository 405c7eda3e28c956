/*
 * Turns an inline ranking-list payload into a QyRankingListBean by converting each level in turn:
 * the list converts each Top, and each Top converts each SelectedTopGame into a
 * QyGameInfoBean.Game. Every property defaults to null, so partial payloads still construct. At
 * each level, mapNotNull drops null entries. A null top_list or selected_top_games stays null
 * rather than becoming empty.
 */
package com.renvatec.qyvpn.bean

data class QyInlineRankingListBean(
    val timestamp: Int? = null,
    val top_list: List<Top?>? = null
){
    /**
     * 内联排行榜数据transform成公开排行榜数据
     */
    fun convertToQyRankingListBean(): QyRankingListBean{
        return QyRankingListBean(
            timestamp,
            top_list?.mapNotNull {
                // For example, a top_list of [a, null, b] yields two converted tops.
                it?.convertToTop()
            }
        )
    }

    data class Top(
        val is_selected: Int? = null,
        val selected_top_games: List<SelectedTopGame?>? = null,
        val top_id: Int? = null,
        val top_image: String? = null,
        val top_name: String? = null,
        val top_summary: String? = null,
        val top_title: String? = null,
        val top_type: String? = null
    ){
        fun convertToTop(): QyRankingListBean.Top{
            // Arguments are positional, so they must follow QyRankingListBean.Top's parameter
            // order. Swapping two same-typed fields, such as top_name and top_title, would compile
            // and silently exchange their values.
            return QyRankingListBean.Top(
                is_selected,
                selected_top_games?.mapNotNull {
                    // Null game entries are skipped here as well, so the converted list can be
                    // shorter than selected_top_games.
                    it?.convertGameToQyGame()
                },
                top_id,
                top_image,
                top_name,
                top_summary,
                top_title,
                top_type,
            )
        }

        data class SelectedTopGame(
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
            val is_subscribe: Int? = null,
            val national_game: Boolean? = null,
            val other_package_name_list: List<String>? = null,
            val select_zone_flag: String? = null,
            val split_flow_flag: String? = null,
            val subscribe_count: Int? = null,
            val tags: List<String>? = null,
            val trial_game_type: Int? = null,
            val zone_info: List<QyGameDetailListBean.DetailGame.ZoneInfo?>? = null
        ){
            fun convertGameToQyGame(): QyGameInfoBean.Game{
                // Only seven fields carry over, by name. Status, version, subscribe, flag and
                // trial fields are not copied. other_package_name_list is joined with commas, so
                // ["a","b"] becomes "a,b", and a null list becomes "".
                return QyGameInfoBean.Game(
                    en_name = en_name,
                    id = game_id,
                    cn_name = cn_name,
                    game_icon_url = game_icon,
                    tags = tags,
                    zone_info = zone_info?.mapNotNull {
                        // A null zone_info becomes an empty list rather than null, while null
                        // entries inside the list are left out.
                        it?.convertZoneInfoToQyGameZoneInfo()
                    } ?: ArrayList(),
                    other_package_name_list = other_package_name_list?.joinToString(",") ?: ""
                )
            }
        }
    }
}
