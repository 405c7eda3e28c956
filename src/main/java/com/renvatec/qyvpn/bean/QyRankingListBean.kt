/*
 * Holds a ranking list: a timestamp plus entries with display text, an image and selected games.
 */
package com.renvatec.qyvpn.bean

data class QyRankingListBean(
    val timestamp: Int? = null,
    val top_list: List<Top>? = null
) {
    /**
     * All fields default to null when absent.
     */
    data class Top(
        val is_selected: Int? = null,
        val selected_top_games: List<QyGameInfoBean.Game>? = null,
        val top_id: Int? = null,
        val top_image: String? = null,
        val top_name: String? = null,
        val top_summary: String? = null,
        val top_title: String? = null,
        val top_type: String? = null
    )
}
