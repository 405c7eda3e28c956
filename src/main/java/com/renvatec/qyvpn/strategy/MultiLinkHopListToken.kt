/*
 * Gson TypeToken that supplies the generic list type when parsing hop results.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.bean.MultiLinkHopResBean
import com.google.gson.reflect.TypeToken

class MultiLinkHopListToken : TypeToken<ArrayList<MultiLinkHopResBean>>()
