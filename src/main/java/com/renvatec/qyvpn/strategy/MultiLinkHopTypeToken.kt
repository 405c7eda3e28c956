package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.bean.MultiLinkHopResBean
import com.google.gson.reflect.TypeToken

/**
 * 多线跳解析泛型
 */
class MultiLinkHopTypeToken : TypeToken<ArrayList<MultiLinkHopResBean>>() {

}
