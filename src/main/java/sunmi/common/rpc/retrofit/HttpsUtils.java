/*
 * Builds the TLS settings an HTTPS client needs from the platform's own trust store. Each call to
 * getSslSocketFactory makes a new TLS SSLContext around the default X509 trust manager and returns
 * its socket factory together with that same trust manager in SSLParams. DefaultHostnameVerifier
 * is OkHttp's standard host name check.
 */
package sunmi.common.rpc.retrofit;

import java.security.KeyStore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * TLS settings for the router's local API: the platform's trusted certificates and the usual
 * host name check.
 */
public class HttpsUtils {

    public static class SSLParams {
        public SSLSocketFactory sSLSocketFactory;
        public X509TrustManager trustManager;
    }

    public static final HostnameVerifier DefaultHostnameVerifier = OkHostnameVerifier.INSTANCE;

    public static SSLParams getSslSocketFactory() {
        SSLParams params = new SSLParams();
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null key store makes the factory load the platform's default trusted certificates.
            factory.init((KeyStore) null);
            X509TrustManager trustManager = (X509TrustManager) factory.getTrustManagers()[0];
            SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered, and a null SecureRandom
            // lets the platform choose its default source.
            context.init(null, new TrustManager[]{trustManager}, null);
            params.sSLSocketFactory = context.getSocketFactory();
            params.trustManager = trustManager;
        } catch (Exception e) {
            // Any failure (unknown algorithm, init error or a cast that does not fit) is rethrown
            // unchecked, so callers never get a half-filled SSLParams.
            throw new AssertionError(e);
        }
        return params;
    }
}
