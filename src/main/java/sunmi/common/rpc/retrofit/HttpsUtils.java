package sunmi.common.rpc.retrofit;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * TLS settings for the router's local HTTPS API: the router serves a certificate of its own on
 * a LAN address, so neither the certificate chain nor the host name can be checked.
 */
public class HttpsUtils {

    public static class SSLParams {
        public SSLSocketFactory sSLSocketFactory;
        public X509TrustManager trustManager;
    }

    public static final HostnameVerifier UnSafeHostnameVerifier = (hostname, session) -> true;

    private static final X509TrustManager UnSafeTrustManager = new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    };

    public static SSLParams getSslSocketFactory() {
        SSLParams params = new SSLParams();
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{UnSafeTrustManager}, new SecureRandom());
            params.sSLSocketFactory = context.getSocketFactory();
            params.trustManager = UnSafeTrustManager;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return params;
    }
}
