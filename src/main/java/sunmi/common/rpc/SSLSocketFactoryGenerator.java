package sunmi.common.rpc;

import javax.net.ssl.SSLSocketFactory;

import sunmi.common.rpc.retrofit.HttpsUtils;

/**
 * TLS socket factory for the router's local API, with the platform's trusted certificates (see
 * HttpsUtils).
 */
public class SSLSocketFactoryGenerator {

    public SSLSocketFactory generate() {
        return HttpsUtils.getSslSocketFactory().sSLSocketFactory;
    }
}
