/*
 * Builds and caches a TLS socket factory whose only trust anchor is the X.509 certificate bundled
 * in the app assets. The certificate is loaded into an empty in-memory keystore, which initialises
 * a trust manager and then the SSL context; no client key is supplied. Any exception is printed
 * and null is returned, and because the cache stays null, the next call tries again.
 */
package com.sunmi.apmanager.rpc.mqtt;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import sunmi.common.base.BaseApplication;

public class MQTTSSLSocketFactoryGenerator {
    private static final String W1_MQTT_SERVER_CERT = "w1_mqtt_server_cert.pem";
    private static final String PROTOCOL = "TLS";

    private SSLSocketFactory mSslSocketFactory;

    public synchronized SSLSocketFactory generate() {
        if (mSslSocketFactory != null) {
            return mSslSocketFactory;
        }
        try {
            SSLContext context = SSLContext.getInstance(PROTOCOL);
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            InputStream caInput =
                    BaseApplication.getContext().getAssets().open(W1_MQTT_SERVER_CERT);
            Certificate ca;
            try {
                ca = cf.generateCertificate(caInput);
            } finally {
                caInput.close();
            }
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null input creates an empty keystore; without a load call,
            // setCertificateEntry would throw.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            context.init(null, tmf.getTrustManagers(), null);
            mSslSocketFactory = context.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mSslSocketFactory;
    }
}
