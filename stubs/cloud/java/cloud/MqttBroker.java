/*
 * The cloud's MQTT broker, for the router module's remote path: a Moquette broker (served package,
 * a test dependency) on 127.0.0.1 over TLS with the key in stubs/cloud/mqtt-broker.jks (the app
 * trusts its certificate, src/main/assets/w1_mqtt_server_cert.pem). Any user name and password are
 * accepted. It stands in for the cloud's relay to the store router too: a request the app
 * publishes on /APP/{uid}/{sn}/bypass/pub for the router stand-in (ApCoreRoutes.ROUTER) is
 * answered by that router on /APP/{uid}/{sn}/bypass/sub. push() sends a notice to the app as the
 * cloud does (bind, unbind, forced offline, router online/offline events).
 * Its port is the cloud stand-in's port + 803 (18883 beside the default 18080); User.createEmqToken
 * hands out this port.
 */
package cloud;

import com.google.gson.JsonParser;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptPublishMessage;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttFixedHeader;
import io.netty.handler.codec.mqtt.MqttMessageType;
import io.netty.handler.codec.mqtt.MqttPublishMessage;
import io.netty.handler.codec.mqtt.MqttPublishVariableHeader;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MqttBroker {

    private final Server server = new Server();
    private final Set<String> subscriptions = ConcurrentHashMap.newKeySet();
    private final ScheduledExecutorService relay = Executors.newSingleThreadScheduledExecutor();

    /** The broker's TLS port: the cloud stand-in's port + 803. */
    public static int port() {
        return URI.create(System.getProperty("local.base.url", "http://127.0.0.1:18080")).getPort() + 803;
    }

    public static MqttBroker start() throws IOException {
        MqttBroker b = new MqttBroker();
        Properties p = new Properties();
        p.setProperty("host", "127.0.0.1");
        p.setProperty("port", "disabled");
        p.setProperty("websocket_port", "disabled");
        p.setProperty("ssl_port", String.valueOf(port()));
        p.setProperty("jks_path", new File(CloudServer.dataDir(), "mqtt-broker.jks").getAbsolutePath());
        p.setProperty("key_store_type", "jks");
        p.setProperty("key_store_password", "standin");
        p.setProperty("key_manager_password", "standin");
        p.setProperty("allow_anonymous", "true");
        p.setProperty("persistence_enabled", "false");
        p.setProperty("telemetry_enabled", "false");
        p.setProperty("netty.epoll", "false");
        b.server.startServer(new MemoryConfig(p), Collections.singletonList(b.new Relay()));
        System.out.println("[mqtt] listening on ssl://127.0.0.1:" + port());
        return b;
    }

    public void stop() {
        relay.shutdownNow();
        server.stopServer();
    }

    /** Publishes a message to the app, as the cloud does. */
    public void push(String topic, String json) {
        System.out.println("[mqtt] push " + topic + " " + json);
        server.internalPublish(new MqttPublishMessage(
                new MqttFixedHeader(MqttMessageType.PUBLISH, false, MqttQoS.AT_LEAST_ONCE, false, 0),
                new MqttPublishVariableHeader(topic, 0),
                Unpooled.copiedBuffer(json, StandardCharsets.UTF_8)), "cloud");
    }

    /** Whether a client has subscribed to this topic filter. */
    public boolean subscribed(String topicFilter) {
        return subscriptions.contains(topicFilter);
    }

    /** Relays the app's bypass requests to the router stand-in and publishes its answers. */
    private class Relay extends AbstractInterceptHandler {

        @Override
        public String getID() {
            return "router-relay";
        }

        @Override
        public void onPublish(InterceptPublishMessage msg) {
            String topic = msg.getTopicName();
            String payload = msg.getPayload().toString(StandardCharsets.UTF_8);
            super.onPublish(msg);
            // "/APP/{uid}/{sn}/bypass/pub" splits into "", "APP", uid, sn, "bypass", "pub"
            String[] levels = topic.split("/");
            System.out.println("[mqtt] " + msg.getClientID() + " -> " + topic + " " + payload);
            if (levels.length == 6 && "bypass".equals(levels[4]) && "pub".equals(levels[5])
                    && levels[3].equals(ApCoreRoutes.ROUTER.sn())) {
                // the router answers a moment later, as over the network: after the app's publish
                // has completed
                relay.schedule(() -> push(topic.substring(0, topic.length() - "pub".length()) + "sub",
                        ApCoreRoutes.ROUTER.answer(JsonParser.parseString(payload).getAsJsonObject()).toString()),
                        300, TimeUnit.MILLISECONDS);
            }
        }

        @Override
        public void onSubscribe(InterceptSubscribeMessage msg) {
            subscriptions.add(msg.getTopicFilter());
        }

        @Override
        public void onSessionLoopError(Throwable error) {
            error.printStackTrace();
        }
    }
}
