/*
 * Configures OkHttp client builders to trust only a fixed set of certificates bundled as app
 * assets. It also passes an ApiRequest's body and path through unchanged for RequestClient.
 * configureSsl loads each asset into a fresh in-memory KeyStore, builds a trust manager over it
 * and installs the matching TLS socket factory. Any failure is logged and leaves the builder with
 * OkHttp's default trust.
 */
package com.pelrorex.tryfits.common.net.api;

import android.content.Context;
import android.content.res.AssetManager;

import com.pelrorex.tryfits.common.net.exception.ServiceException;
import com.pelrorex.tryfits.common.net.request.ApiRequest;
import com.pelrorex.tryfits.common.utils.LogUtils;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class SslConfigurer {
    public static byte[] getRequestBody(ApiRequest<?> request) throws ServiceException {
        byte[] result = request.getBody();
        return result;
    }

    public static String getRequestPath(Context context, ApiRequest<?> request) {

        String path = request.getPath();
        return path;
    }

    public static void configureSsl(Context context, OkHttpClient.Builder httpClient) {
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream and password creates an empty KeyStore, so only the
            // certificates added below are trusted.
            keyStore.load(null, null);
            // Every asset must exist and parse: an IOException or CertificateException from any
            // one of them aborts the whole setup.
            String[] certs = new String[]{"try.crt", "shcaiyi.crt", "laodao.crt","try_1.crt"};
            AssetManager asset = context.getAssets();

            for (int i = 0; i < certs.length; i++) {
                Certificate ca = cf.generateCertificate(asset.open(certs[i]));
                if (ca == null)
                    continue;
                // The loop index serves as the alias, giving entries "0" to "3".
                keyStore.setCertificateEntry(i + "", ca);
            }

            SSLContext sslContext = SSLContext.getInstance("TLS");
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            TrustManager[] trustManagers = tmf.getTrustManagers();

            // Null key managers mean the client presents no certificate of its own.
            sslContext.init(null, trustManagers, new SecureRandom());

            X509TrustManager x509TrustManager = null;
            for (TrustManager trustManager : trustManagers) {
                if (trustManager instanceof X509TrustManager) {
                    x509TrustManager = (X509TrustManager) trustManager;
                    break;
                }
            }

            // The factory is installed only when an X509TrustManager was found, since OkHttp takes
            // the two together.
            if (x509TrustManager != null)
                httpClient.sslSocketFactory(sslContext.getSocketFactory(), x509TrustManager);

            // Delegates to the platform default verifier, so the server name must still match its
            // certificate.
            httpClient.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String s, SSLSession sslSession) {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
                }
            });
        } catch (CertificateException | KeyStoreException e) {
            // The caller is not told of a failure and goes on to build its client anyway.
            e.printStackTrace();
            LogUtils.d(e.toString());
        } catch (NoSuchAlgorithmException | KeyManagementException | IOException e) {
            e.printStackTrace();
            LogUtils.d(e.toString());
        }
    }
}
