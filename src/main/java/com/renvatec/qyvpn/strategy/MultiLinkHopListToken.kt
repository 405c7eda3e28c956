package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.bean.MultiLinkHopResBean
import unnamed.TypeToken

class MultiLinkHopListToken : TypeToken<ArrayList<MultiLinkHopResBean>>()
