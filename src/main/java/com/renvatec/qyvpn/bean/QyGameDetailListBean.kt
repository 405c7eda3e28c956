/*
 * Models a game-detail response (a games list plus a timestamp) and turns it into
 * QyGameInfoBean.Game objects. Every field is nullable and defaults to null, so a response that
 * lacks any key still builds an object. convertDetailGameToQyGame maps each game, and for each
 * game it calls ZoneInfo.convertZoneInfoToQyGameZoneInfo on every zone. Fields such as app_type,
 * the status codes and the version data are not passed to the target objects.
 */
package com.renvatec.qyvpn.bean

/**
 * 这里是游戏详情接口形成的新的数据格式
 */
data class QyGameDetailListBean(
    val games: MutableList<DetailGame>?=null,
    val timestamp: Int?=null
) {
    data class DetailGame(
        val app_name: String?=null,
        val app_type: String?=null,
        val cn_name: String?=null,
        val en_name: String?=null,
        val game_download_status: Int?=null,
        val game_icon: String?=null,
        val game_id: Int?=null,
        val game_label: String?=null,
        val game_prompt_info: String?=null,
        val game_remark: String?=null,
        val game_status: Int?=null,
        val game_update_status: Int?=null,
        val game_version: String?=null,
        val game_version_code: Int?=null,
        val national_game: Boolean?=null,
        val other_package_name_list: MutableList<String>?=null,
        val select_zone_flag: String?=null,
        val split_flow_flag: String?=null,
        val tags: MutableList<String>?=null,
        val trial_game_type: Int?=null,
        val zone_info: MutableList<ZoneInfo>?=null
    ) {
        /**
         * Holds two ids. zone_id becomes the target's id, and the mutable id becomes its
         * zone_flag.
         */
        data class ZoneInfo(
            val en_name: String?=null,
            val name: String?=null,
            val prompt_info: String?=null,
            val zone_id: Int?=null,
            var id: Int?=null,
            val min_delay: Int?=null,
            val max_delay: Int?=null
        ){
            /**
             * The numeric id is carried over as the string zone_flag, for example 12 becomes "12";
             * prompt_info is not copied.
             */
            fun convertZoneInfoToQyGameZoneInfo():QyGameInfoBean.Game.ZoneInfo{
                // The field name is passed on as cn_name. The delay bounds are copied unchanged.
                return QyGameInfoBean.Game.ZoneInfo(
                    en_name= this.en_name,
                    cn_name=this.name,
                    id=this.zone_id,
                    zone_flag= this.id?.toString(),
                    min_delay=this.min_delay,
                    max_delay=this.max_delay
                )
            }
        }
    }

    /**
     * Always returns a new list and never null. It is empty when games is null or empty, and it
     * keeps the source order.
     */
    fun convertDetailGameToQyGame():MutableList<QyGameInfoBean.Game>{
        val qyGameList = mutableListOf<QyGameInfoBean.Game>()
        this.games?.forEach{
            // Null entries in games are skipped, so the result can be shorter than the source
            // list.
            it?.let{ t ->
                val qyGame=QyGameInfoBean.Game(
                    cn_name=t.cn_name,
                    en_name=t.en_name,
                    id=t.game_id,
                    game_icon_url = t.game_icon,
                    other_package_name_list = t.other_package_name_list?.joinToString(",")?:"",
                    tags=t.tags,
                    zone_info = mutableListOf<QyGameInfoBean.Game.ZoneInfo>().apply {
                        // A null zone_info list yields an empty list, not null; null entries are
                        // left out.
                        t.zone_info?.let {
                            addAll(it.mapNotNull { zoneInfo->
                                zoneInfo?.convertZoneInfoToQyGameZoneInfo()
                            })
                        }
                    }
                )
                // other_package_name_list is flattened to one comma-joined string, so ["a","b"]
                // becomes "a,b". A null list and an empty list both give "".
                qyGameList.add(qyGame)
            }

        }
        return qyGameList
    }
}
