package com.renvatec.qyvpn.bean

/**
 * The game ranking list asked for; its name is sent as "top_type".
 */
enum class TopType { hot, new, up }
