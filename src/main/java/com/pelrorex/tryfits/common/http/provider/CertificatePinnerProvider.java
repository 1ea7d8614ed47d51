/*
 * Returns an OkHttp CertificatePinner built with no host-pin pairs, so no connection is ever
 * rejected because of a pin.
 */
package com.pelrorex.tryfits.common.http.provider;

import okhttp3.CertificatePinner;

/**
 * Certificate pinner for the Retrofit client. No pins are known to the app, so the pinner holds
 * none and certificates are checked by the trust manager alone.
 */
public class CertificatePinnerProvider {

    public static CertificatePinner create() {
        return new CertificatePinner.Builder().build();
    }
}
