/*
 * Handles the response to a request for the user's acceleration expiry and turns it into one call
 * on the optional back callback. A failed request reports failCode 2700 for HTTP 403 and 2600 for
 * any other code. A successful body must have an equities label, which is used to pick the
 * matching duration_account entry; that entry's duration_expire_at is multiplied by 1000 and
 * compared against the accelerator's synced current time. Every path through onFailure and
 * onSuccess makes exactly one callback call. When back is null, the result is dropped.
 */
package app.accelerator.strategy

import app.log.AccManager
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.AccDomesticUserBean
import com.renvatec.qyvpn.strategy.QyUnifiedProcessStrategy
import com.qy.req.requester.listener.QyReqRequesterAllCallback
import java.net.HttpURLConnection
import unnamed.JsonUtils

class AccExpiredDateCallback(
    private val back: QyUnifiedProcessStrategy.OnLoadQyUserAccExpiredDateCallBack?
) : QyReqRequesterAllCallback {

    override fun onFailure(resp: String?, errCode: Int, respHandle: Any?): Boolean {
        AccManager.getInstance().logDebug("=====load====user acc expired date====err=>($errCode)$resp")
        back?.loadQyUserAccExpiredDateWithDefaults(
            success = false,
            failCode = if (HttpURLConnection.HTTP_FORBIDDEN == errCode) 2700 else 2600,
            failDetail = resp
        )
        return false
    }

    override fun onSuccess(resp: String?, request: Any?, respHandle: Any?) {
        val body = JsonUtils.fromJson(resp, AccDomesticUserBean::class.java)
        // An unparsed (null) body or a blank label ends here with 2400, because the label is the
        // key used below to choose the duration entry.
        if (body == null || body.member?.equities?.label.isNullOrBlank()) {
            back?.loadQyUserAccExpiredDateWithDefaults(
                success = false,
                failCode = 2400,
                failDetail = "The user’s accelerated expiration time information is empty!"
            )
            return
        }
        // The first non-null entry whose duration_type equals the label wins, and later matches
        // are ignored. If there is no match or duration_expire_at is null, the result is null and
        // the 2500 branch runs.
        val accExpiredMillTime = body.member?.duration_account?.firstOrNull {
            it != null && it.duration_type == body.member?.equities?.label
        }?.duration_expire_at?.let {
            // A non-numeric expiry string is caught and becomes null instead of throwing. A
            // numeric one such as "1800" becomes 1800000 after the multiply below.
            try {
                it.toLong()
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }.let { it?.times(1000) }
        // Only zero or negative values are rejected. A positive expiry that is already past still
        // succeeds, with a negative remaining time.
        if (accExpiredMillTime == null || accExpiredMillTime <= 0) {
            back?.loadQyUserAccExpiredDateWithDefaults(
                success = false,
                failCode = 2500,
                failDetail = "The user has no accelerated expiration time information!"
            )
            return
        }
        // With no accelerator instance, the current time is 0, so the remaining time equals the
        // absolute expiry.
        val curDateMillTime = QyAccelerator.getInstanceOrNull()?.curSyncDateTimeMill() ?: 0L
        // Example: an expiry of 1800000 and a current time of 800000 give 1000000 remaining.
        val accRestSurplusTime = accExpiredMillTime - curDateMillTime
        val accExpireDate = AccManager.getInstance()
            .formatDateTime(accExpiredMillTime, "yyyy-MM-dd HH:mm:ss")
        AccManager.getInstance().logDebug("=====load====user acc expired date====role_expire_time===>$accExpiredMillTime==>$curDateMillTime==>$accRestSurplusTime==>$accExpireDate")
        back?.loadQyUserAccExpiredDateWithDefaults(
            success = true,
            accRestSurplusTime = accRestSurplusTime,
            accExpiredMillTime = accExpiredMillTime,
            accExpireDate = accExpireDate
        )
    }
}
