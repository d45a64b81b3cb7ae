package sunmi.common.rpc;

import javax.net.ssl.SSLSocketFactory;

import sunmi.common.rpc.retrofit.HttpsUtils;

/**
 * TLS socket factory for the router's local API, which uses its own certificate (see
 * HttpsUtils).
 */
public class SSLSocketFactoryGenerator {

    public SSLSocketFactory generate() {
        return HttpsUtils.getSslSocketFactory().sSLSocketFactory;
    }
}
