/*
 * Serializable model of a game catalogue: a list of games, each with fields for names, version,
 * icon, zones, supported modes and related package names. Game flattens its two comma-separated
 * package strings and its extra list into one package list. It can also build a fallback ZoneInfo
 * from its own id, names and icon.
 */
package com.renvatec.qyvpn.bean

import java.io.Serializable

data class QyGameInfoBean(
    var game_list: List<Game>? = null
) {
    data class Game(
        var cn_name: String? = null,
        var package_name: String? = null,
        var version_name: String? = null,
        var version_code: Long? = null,
        var en_name: String? = null,
        var zone: ZoneInfo? = null,
        var zone_info: List<ZoneInfo>? = null,
        var game_icon_url: String? = null,
        var id: Int? = null,
        var login_package_name_list: String? = null,
        var other_package_name_list: String? = null,
        val game_zone_support_mode: List<SupportProtocol>? = null,
        var is_limit_free_acct: Boolean? = null,
        val tags: List<String>? = null,
        var tag: Any? = null,
        var flag: Any? = null,
        var extra: Any? = null,
        var param: Any? = null,
        var extension: Any? = null,
        var extend: Any? = null,
        var argument: Any? = null,
        var symbol: Any? = null,
        var marker: Any? = null,
        var extraAccPkgNameList: List<String>? = null
    ) : Serializable {

        private fun getLoginPackageNameList(): List<String>? {
            // A null or empty string gives null rather than splitting, since "".split(",") would
            // yield one empty entry.
            return if (!login_package_name_list.isNullOrEmpty()) {
                // Pieces are kept as-is, with no trimming or dropping of blanks: "a,,b" gives
                // ["a", "", "b"] and "a, b" gives ["a", " b"].
                login_package_name_list!!.split(",")
            } else {
                null
            }
        }

        private fun getOtherPackageNameList(): List<String>? {
            return if (!other_package_name_list.isNullOrEmpty()) {
                other_package_name_list!!.split(",")
            } else {
                null
            }
        }

        /**
         * Entries come in a fixed order: login names, then other names, then extraAccPkgNameList.
         * Duplicates are kept. The result is a new list and is empty when all three sources are
         * null or empty.
         */
        fun getLoginAndOtherPackageNameList(): List<String> {
            val loginPackageNameList = getLoginPackageNameList()
            val otherPackageNameList = getOtherPackageNameList()

            val packageNames = mutableListOf<String>()

            if (!loginPackageNameList.isNullOrEmpty())
                packageNames.addAll(loginPackageNameList)

            if (!otherPackageNameList.isNullOrEmpty())
                packageNames.addAll(otherPackageNameList)

            // Unlike the split lists, this list is appended directly, with no emptiness check.
            extraAccPkgNameList?.let { packageNames.addAll(it) }

            return packageNames
        }
        /**
         * 游戏默认区域，组装一个专用区域
         */
        fun getDefaultZoneByGame(): ZoneInfo {
            // These locals copy the game's properties under the same names. The zone's id is the
            // game id, and all other ZoneInfo fields stay null.
            val gameId = id;
            val cn_name = cn_name;
            val en_name = en_name;
            val game_icon_url = game_icon_url;
            val zoneInfo = ZoneInfo(id = gameId, zone_icon_url = game_icon_url, cn_name = cn_name, en_name = en_name);
            return zoneInfo;
        }

        data class ZoneInfo(
            var zone_flag: String? = null,
            var acct_flag: String? = null,
            var cn_name: String? = null,
            var en_name: String? = null,
            var id: Int? = null,
            var split_flag: String? = null,
            var zone_icon_url: String? = null,
            var isMultiLinkZone: Boolean? = null,
            val min_delay: Int? = null,
            val max_delay: Int? = null,
            var tag: Any? = null,
            var flag: Any? = null,
            var extra: Any? = null,
            var param: Any? = null,
            var extension: Any? = null,
            var extend: Any? = null,
            var argument: Any? = null,
            var symbol: Any? = null,
            var marker: Any? = null
        ) : Serializable

        /**
         * Holds a mode name and its order value; nothing here sorts by mode_order.
         */
        data class SupportProtocol(
            val mode_name: String? = null,
            val mode_order: Int? = null
        ) : Serializable
    }
}
