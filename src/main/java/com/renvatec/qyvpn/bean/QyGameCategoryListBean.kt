package com.renvatec.qyvpn.bean

// 游戏分类列表
data class QyGameCategoryListBean(
    val tag_list: List<Tag>? = null,
    val timestamp: Int? = null,
) {
    // 游戏分类标签
    data class Tag(
        val is_scroll: Int? = null,
        val is_selected: Int? = null,
        val now_page: Int? = null,
        val selected_tag_games: List<QyGameInfoBean.Game>? = null,
        val tag_icon: String? = null,
        val tag_id: Int? = null,
        val tag_name: String? = null,
        val tag_prefix_icon: String? = null,
        val total_count: Int? = null,
        val total_page: Int? = null,
    )
}
