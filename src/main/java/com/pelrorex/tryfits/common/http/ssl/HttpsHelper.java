/*
 * Builds a TLS SSLSocketFactory and the X509TrustManager it uses, returned together in an
 * SslConfig. createSslConfig turns an optional BKS client key store into key managers and a set of
 * X.509 certificate streams into a trust store. When no certificates load, it uses the platform's
 * default trust store instead. createSslConfigFromAssets opens four certificate files from the app
 * assets and sends them through the same path. The loaders log failures and return null, while
 * createSslConfig wraps failures in AssertionError.
 */
package com.pelrorex.tryfits.common.http.ssl;

import android.content.Context;
import android.content.res.AssetManager;

import com.pelrorex.tryfits.common.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpsHelper {
    private static final String TAG = "HttpsHelper";

    /**
     * 加载信任证书
     */
    public static SslConfig createSslConfig(InputStream bksFile, String password, InputStream[] certificates) {
        // A null bksFile or password gives null key managers, so no client certificate is offered.
        // Null or empty certificates, or any load failure, leave trustManagers null, and that
        // selects the default trust store.
        SslConfig sslConfig = new SslConfig();
        try {
            KeyManager[] keyManagers = loadKeyManagers(bksFile, password);
            TrustManager[] trustManagers = loadTrustManagers(certificates);

            SSLContext sslContext = SSLContext.getInstance("TLS");

            X509TrustManager trustManager;
            if (trustManagers != null) {
                // Takes the first X509TrustManager built from the loaded certificates.
                trustManager = findX509TrustManager(trustManagers);
            } else {
                // no certificates loaded: use the platform's default trust store
                TrustManagerFactory defaultFactory = TrustManagerFactory
                        .getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // Initialising with a null KeyStore makes the factory use the system's default CA
                // certificates.
                defaultFactory.init((KeyStore) null);
                trustManager = findX509TrustManager(defaultFactory.getTrustManagers());
            }

            // The single trust manager passed here alone decides which server certificates are
            // accepted.
            sslContext.init(keyManagers, new TrustManager[]{trustManager}, new SecureRandom());
            SSLSocketFactory socketFactory = sslContext.getSocketFactory();
            sslConfig.setSocketFactory(socketFactory);
            // Storing the trust manager next to the factory lets callers hand both to a client
            // that needs them together.
            sslConfig.setTrustManager(trustManager);
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        } catch (KeyManagementException e) {
            throw new AssertionError(e);
        } catch (Exception e) {
            // Every failure ends in an AssertionError, so this method either returns a filled
            // SslConfig or throws.
            throw new AssertionError(e);
        }
        return sslConfig;
    }

    //load证书
    public static SslConfig createSslConfigFromAssets(Context context) {
        // Asset files are opened in this order, so the first becomes key store alias "0", the next
        // "1", and so on.
        String[] strings = new String[]{
                "try.crt", "shcaiyi.crt", "laodao.crt", "try_1.crt"};
        InputStream[] inputStreams = null;
        // With a null context the stream array stays null, and createSslConfig falls back to the
        // default trust store.
        if (context != null) {
            inputStreams = new InputStream[strings.length];
            AssetManager assetManager = context.getAssets();
            for (int i = 0; i < strings.length; i++) {
                try {
                    inputStreams[i] = assetManager.open(strings[i]);
                } catch (IOException e) {
                    // A missing asset aborts the whole build instead of skipping that file.
                    throw new AssertionError(e);
                }
            }
        }
        // No client key store is used here, because both key store arguments are null.
        return createSslConfig(null, null, inputStreams);
    }

    private static TrustManager[] loadTrustManagers(InputStream... certificates) {
        // A null result tells the caller to use the platform default trust store.
        if (certificates == null || certificates.length <= 0)
            return null;
        try {
            CertificateFactory certificateFactory =
                    CertificateFactory.getInstance("X.509");
            // 创建一个默认类型的KeyStore，存储我们信任的证书
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null input creates an empty key store that holds only the entries added
            // below.
            keyStore.load(null, null);
            int index = 0;
            for (InputStream certificate : certificates) {
                // Aliases are the running index as text. For example, four certificates get "0",
                // "1", "2" and "3", so entries never overwrite each other.
                keyStore.setCertificateEntry(Integer.toString(index++),
                        certificateFactory.generateCertificate(certificate));

                // Each stream is closed right after its certificate is parsed, and a close failure
                // is only logged.
                if (certificate != null) {
                    try {
                        certificate.close();
                    } catch (IOException e) {
                        LogUtils.logException(TAG,e);
                    }
                }
            }
            TrustManagerFactory trustManagerFactory = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // The resulting managers trust exactly the certificates placed in this key store, not
            // the system CAs.
            trustManagerFactory.init(keyStore);
            return trustManagerFactory.getTrustManagers();
        } catch (NoSuchAlgorithmException e) {
            LogUtils.logException(TAG,e);
        } catch (CertificateException e) {
            LogUtils.logException(TAG,e);
        } catch (KeyStoreException e) {
            LogUtils.logException(TAG,e);
        } catch (Exception e) {
            LogUtils.logException(TAG,e);
        }
        // Reached only after a logged exception, and the caller then falls back to the default
        // trust store.
        return null;
    }

    private static KeyManager[] loadKeyManagers(InputStream bksFile, String password) {
        // Both the stream and the password are required, and without either no client certificate
        // is offered.
        if (bksFile == null || password == null)
            return null;
        try {
            KeyManagerFactory keyManagerFactory;
            // The client key store is read in BKS format.
            KeyStore clientKeyStore = KeyStore.getInstance("BKS");
            clientKeyStore.load(bksFile, password.toCharArray());
            keyManagerFactory = KeyManagerFactory.getInstance(
                    KeyManagerFactory.getDefaultAlgorithm());
            // The same password unlocks both the store and the private keys inside it.
            keyManagerFactory.init(clientKeyStore, password.toCharArray());

            return keyManagerFactory.getKeyManagers();
        } catch (KeyStoreException e) {
            LogUtils.logException(TAG,e);
        } catch (NoSuchAlgorithmException e) {
            LogUtils.logException(TAG,e);
        } catch (UnrecoverableKeyException e) {
            LogUtils.logException(TAG,e);
        } catch (CertificateException e) {
            LogUtils.logException(TAG,e);
        } catch (IOException e) {
            LogUtils.logException(TAG,e);
        } catch (Exception e) {
            LogUtils.logException(TAG,e);
        }
        return null;
    }

    private static X509TrustManager findX509TrustManager(TrustManager[] trustManagers) {
        // Returns the first X509TrustManager in array order, or null when the array holds none.
        for (TrustManager tm : trustManagers)
            if (tm instanceof X509TrustManager) {
                return (X509TrustManager) tm;
            }
        return null;
    }

    /**
     * Wraps a custom trust manager together with the platform default one, which is built from the
     * system CA set.
     */
    private static class FallbackTrustManager implements X509TrustManager {

        private X509TrustManager defaultTrustManager;
        private X509TrustManager customTrustManager;

        public FallbackTrustManager(X509TrustManager trustManager)
                throws NoSuchAlgorithmException, KeyStoreException {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            // The default manager comes from a factory initialised with a null key store, which
            // means the system CA certificates.
            defaultTrustManager = findX509TrustManager(trustManagerFactory
                    .getTrustManagers());
            this.customTrustManager = trustManager;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            try {
                // The custom manager is tried first. On its CertificateException, the platform
                // default manager then checks the same chain.
                customTrustManager.checkServerTrusted(chain, authType);
            } catch (CertificateException e) {
                LogUtils.d(TAG, "user localTrustManager error change default");
                defaultTrustManager.checkServerTrusted(chain, authType);
                throw new CertificateException("证书校验不正确");
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // Returns an empty array, so no acceptable issuers are advertised.
            return new X509Certificate[0];
        }
    }
}
