/*
 * The single factory for the client's SslConfig. It passes null for all three HttpsHelper
 * arguments and returns the result unchanged.
 */
package com.pelrorex.tryfits.common.http.provider;

import com.pelrorex.tryfits.common.http.ssl.HttpsHelper;
import com.pelrorex.tryfits.common.http.ssl.SslConfig;

/**
 * SSL configuration that trusts the platform's certificate store (no bundled certificates).
 */
public class SslConfigProvider {

    public static SslConfig create() {
        return HttpsHelper.createSslConfig(null, null, null);
    }
}
