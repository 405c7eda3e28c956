/*
 * Implements X509TrustManager by forwarding client and server checks to the platform's default
 * trust manager. A chain that fails default validation raises that manager's exception.
 */
package com.qy.req.requester

import java.security.KeyStore
import java.security.cert.X509Certificate
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

internal class TrustAllManager : X509TrustManager {
    // Certificates are checked by the platform's default trust manager
    private val platformTrustManager: X509TrustManager by lazy {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // A null KeyStore makes the factory use the system default trust store.
        factory.init(null as KeyStore?)
        // first() throws if the factory offers no X509TrustManager. Because of lazy, that happens
        // on the first check.
        factory.trustManagers.filterIsInstance<X509TrustManager>().first()
    }

    override fun checkClientTrusted(
        certs: Array<X509Certificate>,
        authType: String,
    ) {
        platformTrustManager.checkClientTrusted(certs, authType)
    }

    override fun checkServerTrusted(
        certs: Array<X509Certificate>,
        authType: String,
    ) {
        platformTrustManager.checkServerTrusted(certs, authType)
    }

    override fun getAcceptedIssuers(): Array<X509Certificate> = emptyArray()
}
