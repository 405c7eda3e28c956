/*
 * Applies an optional SSL socket factory and hostname verifier to one connection. A null argument
 * leaves that setting as it was.
 */
package com.qy.req.requester

import java.net.HttpURLConnection
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSocketFactory

class SslSettingsApplier(
    private val httpURLConnection: HttpURLConnection,
) : (SSLSocketFactory?, HostnameVerifier?) -> Unit {
    override fun invoke(
        sslSocketFactory: SSLSocketFactory?,
        hostnameVerifier: HostnameVerifier?,
    ) {
        // This cast throws ClassCastException for a plain HTTP connection, so invoke it only for
        // HTTPS connections.
        val httpsURLConnection = this.httpURLConnection as HttpsURLConnection
        if (sslSocketFactory != null) {
            httpsURLConnection.sslSocketFactory = sslSocketFactory
        }
        if (hostnameVerifier != null) {
            httpsURLConnection.hostnameVerifier = hostnameVerifier
        }
    }
}
