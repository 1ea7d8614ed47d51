/*
 * Carries an SSLSocketFactory and the X509TrustManager it was built with as one value, filled
 * either by the two-argument constructor or by the setters, as HttpsHelper does. The fields are
 * package-visible and stay null until set.
 */
package com.pelrorex.tryfits.common.http.ssl;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public class SslConfig {
    SSLSocketFactory socketFactory;
    X509TrustManager trustManager;

    public SslConfig() {

    }

    public SslConfig(SSLSocketFactory socketFactory, X509TrustManager trustManager) {
        this.socketFactory = socketFactory;
        this.trustManager = trustManager;
    }

    public SSLSocketFactory getSocketFactory() {
        return socketFactory;
    }

    public void setSocketFactory(SSLSocketFactory socketFactory) {
        this.socketFactory = socketFactory;
    }

    public X509TrustManager getTrustManager() {
        return trustManager;
    }

    public void setTrustManager(X509TrustManager trustManager) {
        this.trustManager = trustManager;
    }
}
