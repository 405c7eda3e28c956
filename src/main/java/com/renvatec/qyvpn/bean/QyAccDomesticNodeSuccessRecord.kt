/*
 * Keeps a persisted map from "gameId-nodeId" keys to node IP strings, stored as JSON under one key
 * in VpnEventStore. Each public call reads the whole record from the store, queries or changes its
 * map, and after a change writes the whole record back, so no copy is kept in memory between
 * calls. Storage goes through the application from getInstanceOrNull, which is null when no
 * accelerator instance exists.
 */
package com.renvatec.qyvpn.bean

import app.log.AccManager
import com.renvatec.qyvpn.QyAccelerator
import unnamed.JsonUtils
import unnamed.VpnEventStore

/*
* 加速成功节点纪录
* */
data class QyAccDomesticNodeSuccessRecord(
    var recordHashMap: HashMap<String, String> = HashMap()
) {
    companion object
    {
        // The single storage key that holds the entire serialized record; all three public
        // functions read and write through it.
        private const val KeyGameAccSuccessRecord = "KeyGameAccSuccessRecord";

        // The result is nullable, and callers either fall back to an empty record or return early
        // when it is null.
        private fun readAccNodeSuccessRecord(): QyAccDomesticNodeSuccessRecord? {
            val kv = VpnEventStore.get(QyAccelerator.getInstanceOrNull()?.qyApplication, KeyGameAccSuccessRecord);
            AccManager.getInstance().logDebug("=====readAccNodeSuccessRecord====>" + kv);
            return JsonUtils.fromJson(kv, QyAccDomesticNodeSuccessRecord::class.java);
        }

        // Serializes the whole record and writes it only when the JSON is non-blank. It returns
        // false on blank output or any exception, and in those cases it does not write.
        private fun saveAccNodeSuccessRecord(record: QyAccDomesticNodeSuccessRecord): Boolean {
            return try {
                val kv = JsonUtils.toJson(record,null);
                if (!kv.isNullOrBlank()) {
                    VpnEventStore.put(QyAccelerator.getInstanceOrNull()?.qyApplication, KeyGameAccSuccessRecord, kv);
                    AccManager.getInstance().logDebug("=====saveAccNodeSuccessRecord====>" + kv);
                    true
                } else {
                    false;
                }
            } catch (e: Exception) {
                e.printStackTrace();
                false;
            }
        }

        fun appendAccSuccessInfo(gameId: Int?, nodeId: Int?, nodeIp: String): Boolean {
            AccManager.getInstance().logDebug("=====appendAccSuccessInfo====>" + (gameId) + "==>" + (nodeId) + "==>" + nodeIp);
            if (gameId != null && nodeId != null && !nodeIp.isNullOrBlank()) {
                val record = readAccNodeSuccessRecord() ?: QyAccDomesticNodeSuccessRecord();
                // Replaces a missing or empty map with a new one before inserting.
                if (record.recordHashMap.isNullOrEmpty()) {
                    record.recordHashMap = HashMap();
                }
                // The key joins the ids with a hyphen and must match the format built in the
                // delete and get functions.
                record.recordHashMap.put(gameId.toString() + "-" + nodeId.toString(), nodeIp);
                return saveAccNodeSuccessRecord(record);
            }
            return false;
        }

        // Returns true only when the key existed and the updated record was saved. A null id, a
        // missing record, an empty map or an absent key gives false without writing.
        fun checkDelAccSuccessInfo(gameId: Int?, nodeId: Int?): Boolean {
            AccManager.getInstance().logDebug("=====checkDelAccSuccessInfo====>" + (gameId) + "==>" + (nodeId));
            if (gameId != null && nodeId != null) {
                val record = readAccNodeSuccessRecord();
                if (record != null) {
                    if (!record.recordHashMap.isNullOrEmpty()) {
                        val key = gameId.toString() + "-" + nodeId.toString();
                        if (record.recordHashMap.containsKey(key)) {
                            record.recordHashMap.remove(key);
                            return saveAccNodeSuccessRecord(record);
                        }
                    }
                }
            }
            return false;
        }

        // A read-only lookup that returns the IP stored under "gameId-nodeId". For example, ids 12
        // and 3 return the value saved under "12-3", and a null id or a missing entry gives null.
        fun checkGetAccSuccessInfo(gameId: Int?, nodeId: Int?): String? {
            AccManager.getInstance().logDebug("=====checkGetAccSuccessInfo====>" + (gameId) + "==>" + (nodeId));
            if (gameId != null && nodeId != null) {
                val record = readAccNodeSuccessRecord();
                if (record != null) {
                    val recordMap = record.recordHashMap;
                    if (!recordMap.isNullOrEmpty()) {
                        val key = gameId.toString() + "-" + nodeId.toString();
                        if (recordMap.containsKey(key)) {
                            return recordMap.get(key);
                        }
                    }
                }
            }
            return null;
        }
    }
}
