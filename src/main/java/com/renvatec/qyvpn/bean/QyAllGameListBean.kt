package com.renvatec.qyvpn.bean

/**
 * 所有游戏的信息 (游戏Id 、 游戏包名 、游戏进程包名)
 */
data class QyAllGameListBean(
    val game_package_list: List<GamePackage>? // 游戏列表
) {
    /**
     * Every field is nullable, so a game entry may lack an ID, package name or either process
     * list.
     */
    data class GamePackage(
        val game_id: Int?, // 游戏ID
        val package_name: String?, // 包名
        val login_package_name_list: List<String>?, // 登录相关的进程包名列表
        val other_package_name_list: List<String>? // 其他进程包名列表
    )
}
