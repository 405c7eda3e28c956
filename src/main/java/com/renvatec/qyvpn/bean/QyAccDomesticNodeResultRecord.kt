/*
 * Keeps per-IP acceleration outcomes as JSON in VpnEventStore, together with the time the record
 * was first created. The companion functions read, save and delete that JSON, and each of them
 * falls back to the private default key when no key is passed. Records written with one key are
 * read back only with that same key, so a caller can keep a separate record under
 * PureNodeResultRecordKey.
 */
package com.renvatec.qyvpn.bean

import com.renvatec.qyvpn.QyAccelerator
import app.log.AccManager
import unnamed.JsonUtils
import unnamed.VpnEventStore

/**
 * 加速国内节点的结果，记录与读取记录相关功能 的 封装类
 * @property recordTimestamp Long 首次记录时间
 * @property recordHashMap HashMap<String, List<AccNodeResultBean>> 各个ip记录的 加速结果统计
 * @property PureNodeResultRecordKey String 存储时的纯节点记录Key
 * @property OneDayTimeSpan Int 一天的毫秒时间差数
 */
data class QyAccDomesticNodeResultRecord constructor(
    val recordTimestamp: Long = System.currentTimeMillis(),
    var recordHashMap: HashMap<String, List<AccNodeResultBean>> = hashMapOf()
) {

    companion object {
        /**
         * 1000 × 60 × 60 × 24 = 86,400,000 ms, which still fits in an Int.
         */
        const val OneDayTimeSpan = 1000 * 60 * 60 * 24
        private const val AccNodeResultRecordKey = "AccNodeResultRecordKey"
        const val PureNodeResultRecordKey = "PureNodeResultRecordKey"


        fun deleteAccNodeResultRecord(key: String? = null) {
            VpnEventStore.remove(
                QyAccelerator.getInstanceOrNull()?.qyApplication,
                key ?: AccNodeResultRecordKey
            )
        }


        /**
         * 读取 加速节点的结果记录
         * 没有 则返回null
         * @return QyAccDomesticNodeResultRecord?
         */
        fun readAccNodeResultRecord(key: String? = null): QyAccDomesticNodeResultRecord? {
            val resultRecordJson = VpnEventStore.get(
                QyAccelerator.getInstanceOrNull()?.qyApplication,
                key ?: AccNodeResultRecordKey
            )
            AccManager.getInstance().logDebug("=====readAccNodeResultRecord====>${resultRecordJson}")
            // Parses the stored string back into a record through JsonUtils, with the
            // recordHashMap entries as AccNodeResultBean lists.
            return JsonUtils.fromJson(
                resultRecordJson,
                QyAccDomesticNodeResultRecord::class.java
            )
        }


        fun saveAccNodeResultRecord(
            record: QyAccDomesticNodeResultRecord?,
            key: String? = null
        ): Boolean {
            try {
                // A null or blank JSON result returns false before anything is written to the
                // store.
                val json = JsonUtils.toJson(record, null) ?: return false
                if (json.isNullOrBlank()) {
                    return false
                }
                VpnEventStore.put(
                    QyAccelerator.getInstanceOrNull()?.qyApplication,
                    key ?: AccNodeResultRecordKey, json
                )
                AccManager.getInstance().logDebug("=====saveAccNodeResultRecord====>${json}")
                return true
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return false
        }
    }

    /**
     * Holds one attempt: when it happened and whether acceleration succeeded.
     */
    data class AccNodeResultBean constructor(
        var accResultTimestamp: Long, var isAccSuccess: Boolean
    )
}
