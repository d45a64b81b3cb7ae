/*
 * Keeps one MQTT connection over TLS for the app user and publishes to per-client topics.
 * createEmqToken fetches broker credentials from the cloud; with isInit it builds a new client in
 * initMQTT, which then calls mqttConnect. A successful connect subscribes to four topic filters,
 * and a successful subscribe sends the register request through APCall. Client, options, client id
 * and topic strings are shared fields, and disconnect clears the client id and nulls the client,
 * so createEmqToken(true) is needed before connecting again.
 */
package com.sunmi.apmanager.rpc.mqtt;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.constant.ApErrorCode;
import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.rpc.ap.APCall;
import com.sunmi.apmanager.rpc.cloud.CloudApi;
import com.xiaojinzi.component.anno.ServiceAnno;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

import sunmi.common.base.BaseApplication;
import sunmi.common.notification.BaseNotification;
import sunmi.common.router.MQTTManagerAnno;
import sunmi.common.rpc.cloud.SunmiStoreApi;
import sunmi.common.rpc.http.HttpCallback;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.utils.NetworkUtils;
import sunmi.common.utils.SpUtils;
import sunmi.common.utils.ToastUtils;
import sunmi.common.utils.log.LogCat;

@ServiceAnno(value = MQTTManagerAnno.class, singleTon = true)
public class MQTTManager implements MQTTManagerAnno {
    private String TAG = getClass().getSimpleName();

    private MqttAndroidClient mqttClient;

    private MqttConnectOptions options;

    private SMMqttCallback smMqttCallback;

    private boolean isRegister;

    private static MQTTManager instance;

    /**
     * Made from the user id and creation time in initMQTT and emptied by disconnect; it forms part
     * of the request topics.
     */
    private static String clientId;

    /**
     * Topic filters are built by initSubToken before each subscribe and reused by disconnect to
     * unsubscribe; they stay null until the first subscribe.
     */
    static String tokenRequestSub;

    private static String tokenBypassSub;

    private static String tokenEventSub;

    private static String tokenDevStatusEventSub;

    private boolean isConnecting;

    // 用于检测指令是否下发成功，超过2000条时清空
    private static Map<String, Integer> messages = new ConcurrentHashMap<>(2);

    public static MQTTManager getInstance() {
        if (instance == null) {
            synchronized (MQTTManager.class) {
                if (instance == null) {
                    instance = new MQTTManager();
                }
            }
        }
        return instance;
    }

    public static String getClientId() {
        return clientId;
    }

    /**
     * Returns the code stored by a delivered bypass publish for this message id, or -1 if none was
     * recorded or the map has since been cleared.
     */
    public int getCode(String msgId) {
        Integer integer = messages.get(msgId);
        if (integer != null) {
            return integer;
        } else {
            return -1;
        }
    }

    public void removeMessage(String msgId) {
        messages.remove(msgId);
    }

    /**
     * With isInit true, the reply's credentials build a new client; with false, the credentials
     * are ignored and the existing client reconnects with its old options, which does nothing if
     * no client exists. A failure only logs and shows a network-error toast.
     */
    public void createEmqToken(boolean isInit) {
        LogCat.e(TAG, "mqtt createEmqToken start");

        CloudApi.createEmqToken(new HttpCallback<MQttBean.DataBean>(null) {

            @Override
            public void onSuccess(int errCode, String msg, MQttBean.DataBean dataBean) {
                LogCat.e(TAG, "mqtt checkToken sso getServerAddress = " + dataBean.getServerAddress());
                if (isInit) {
                    initMQTT(dataBean);
                } else {
                    mqttConnect();
                }
            }

            @Override
            public void onFail(int errorCode, String msg, String error) {
                LogCat.e(TAG, "mqtt createEmqToken fail, code = " + errorCode + ", msg = " + msg);
                ToastUtils.toastForShort(BaseApplication.getContext(), BaseApplication.getContext().getString(R.string.network_error));

            }
        });
    }


    private void initMQTT(MQttBean.DataBean dataBean) {
        // Example: user id 42 at current time 1000 ms gives client id "42_1000"; the time part
        // keeps ids distinct between sessions.
        clientId = SpUtils.getUID() + "_" + System.currentTimeMillis();
        // The ssl scheme makes the client use the socket factory set below, which is built to
        // trust the bundled server certificate.
        String serverUri = "ssl://" + dataBean.getServerAddress() + ":" + dataBean.getPort();
        mqttClient = new MqttAndroidClient(BaseApplication.getContext(), serverUri, clientId);
        
        options = new MqttConnectOptions();
        options.setUserName(dataBean.getUsername());
        options.setPassword(dataBean.getPassword().toCharArray());
        //设置自动重连
        options.setAutomaticReconnect(true);
        //设置是否清除缓存
        options.setCleanSession(true);
        //设置连接超时
        options.setConnectionTimeout(10);
        //设置心跳包发送间隔
        options.setKeepAliveInterval(20);
        //设置ssl
        options.setSocketFactory(new MQTTSSLSocketFactoryGenerator().generate());
        // The callback is set before connecting so that incoming messages and connection loss
        // reach it from the start.
        mqttClient.setCallback(getSMMqttCallback());
        LogCat.e(TAG, "mqtt initMQTT");
        mqttConnect();
    }

    public SMMqttCallback getSMMqttCallback() {
        if (smMqttCallback == null) {
            smMqttCallback = new SMMqttCallback();
        }
        return smMqttCallback;
    }


    /**
     * Does nothing when the network is down or no client exists; only createEmqToken(true) builds
     * a client.
     */
    public void mqttConnect() {
        if (!NetworkUtils.isNetworkAvailable(BaseApplication.getContext()) || null == mqttClient) {
            return;
        }
        // Blocks overlapping connect calls. Both listener callbacks clear the flag, as does a
        // connect call that throws.
        if (isConnecting) {
            return;
        }
        isConnecting = true;
        try {
            mqttClient.connect(options, BaseApplication.getContext(), new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken token) {
                    isConnecting = false;
                    LogCat.e(TAG, "mqtt Connect SUCCESS");
                    subscribeToTopic();
                }

                @Override
                public void onFailure(IMqttToken token, Throwable e) {
                    isConnecting = false;
                    // If the network is gone, the client is dropped and state is cleared, so the
                    // next connect needs a new client. With reason codes 4, 0 or 32110, the client
                    // is disconnected and a new token and client are requested. Other codes only
                    // log.
                    LogCat.e(TAG, "mqtt Connect fail, asyncActionToken code = " + token.getException().getReasonCode());
                    if (!NetworkUtils.isNetworkAvailable(BaseApplication.getContext())) {
                        LogCat.e(TAG, "mqtt Connect fail no net");
                        // The client is nulled before disconnect, so disconnect sees no connection
                        // and returns after only clearing the client id.
                        mqttClient = null;
                        isRegister = false;
                        disconnect();
                        return;
                    }
                    if (token.getException().getReasonCode() == 4 ||
                            token.getException().getReasonCode() == 0 ||
                            token.getException().getReasonCode() == 32110) {
                        disconnect();
                        isRegister = false;
                        createEmqToken(true);
                    }
                    e.printStackTrace();
                }

            });
        } catch (Exception e) {
            // The flag is reset here as well, because neither listener fires when connect throws;
            // an IllegalStateException makes the app quit.
            isConnecting = false;
            e.printStackTrace();
            if (e instanceof IllegalStateException) {
                BaseApplication.getInstance().quit();
            }
        }
    }


    private String[] getTokens() {
        return new String[]{
                tokenRequestSub,
                tokenBypassSub,
                tokenEventSub,
                tokenDevStatusEventSub
        };
    }

    /**
     * Topic filters are rebuilt first so they carry the current user id and client id; subscribing
     * is skipped when offline or not connected.
     */
    public void subscribeToTopic() {
        initSubToken();
        try {
            if (!NetworkUtils.isNetworkAvailable(BaseApplication.getContext()) || !isConnected()) {
                return;
            }
            // QoS 2 on all four filters, so each subscribed message is delivered exactly once.
            int[] qos = {2, 2, 2, 2};
            mqttClient.subscribe(getTokens(), qos, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken token) {
                    LogCat.e(TAG, "mqtt Subscribed token success");
                    // Registration is sent only once all subscriptions succeed, so replies to it
                    // can be received.
                    APCall.getInstance().pubRegister();

                }

                @Override
                public void onFailure(IMqttToken token, Throwable e) {
                    LogCat.e(TAG, "mqtt Subscribed token Failed ");
                }
            });

        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送使用request channel 的操作用MQTT消息
     *
     * @param pubMessage pub消息
     */
    public void pubRequestMessage(String pubMessage) {

        // Skipped silently when offline or not connected; the caller gets no signal.
        if (!NetworkUtils.isNetworkAvailable(BaseApplication.getContext()) || !isConnected()) {
            return;
        }

        try {
            MqttMessage message = new MqttMessage();
            message.setPayload(pubMessage.getBytes());
            message.setQos(2);
            message.setRetained(false);
            // Published on this client's request topic; user 42 with client "42_1000" gives
            // "/APP/42/42_1000/request/pub".
            mqttClient.publish(getPubTopic(clientId, "request"), message, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken token) {
                    isRegister = true;
                    LogCat.e(TAG, "mqtt pubRequestMessage onSuccess");
                }

                @Override
                public void onFailure(IMqttToken token, Throwable e) {
                    LogCat.e(TAG, "mqtt pubRequestMessage fail, ", e);
                }
            });
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    /**
     * Publishes on the bypass topic named by uuid and, once the publish completes, records code
     * under msgId for getCode.
     */
    public void pubByPassMessage(String uuid, String msgId, int code, String pubMessage) {
        // When it cannot send, listeners of dismissDialogException get an error bean in place of a
        // reply.
        if (!NetworkUtils.isNetworkAvailable(BaseApplication.getContext()) || !isConnected()) {
            LogCat.e(TAG, "pubByPassMessage  no net or client is null ");
            ResponseBean bean = new ResponseBean();
            bean.setErrCode(ApErrorCode.WHAT_ERROR);
            BaseNotification.newInstance().postNotificationName(NotificationConstant.dismissDialogException, bean);
            return;
        }
        try {
            MqttMessage message = new MqttMessage();
            message.setPayload(pubMessage.getBytes());
            message.setQos(2);
            message.setRetained(false);
            mqttClient.publish(getPubTopic(uuid, "bypass"), message, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken token) {
                    // Once more than 2000 ids are held, the whole map is cleared before storing,
                    // so older ids then read -1 from getCode.
                    if (messages.size() > 2000) {
                        messages.clear();
                    }
                    messages.put(msgId, code);
                    LogCat.e(TAG, "pubByPassMessage onSuccess");
                }

                @Override
                public void onFailure(IMqttToken token, Throwable e) {
                    LogCat.e(TAG, "pubByPassMessage fail, ", e);
                }
            });
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds "/APP/<uid>/<clientId>/<channel>/pub"; the clientId parameter shadows the field.
     */
    private String getPubTopic(String clientId, String channel) {
        return String.format("/APP/%s/%s/%s/pub", SpUtils.getUID(), clientId, channel);
    }

    /**
     * The bypass and event filters use the MQTT + wildcard to match any client level, the request
     * filter is bound to this client id, and tokenDevStatusEventSub has no client level. Example
     * with uid 42: "/APP/42/+/bypass/sub".
     */
    private void initSubToken() {
        tokenBypassSub = String.format("/APP/%s/+/%s/sub", SpUtils.getUID(), "bypass");
        tokenRequestSub = String.format("/APP/%s/%s/%s/sub", SpUtils.getUID(), clientId, "request");
        tokenDevStatusEventSub = String.format("/APP/%s/%s/sub", SpUtils.getUID(), "event");
        tokenEventSub = String.format("/APP/%s/+/%s/sub", SpUtils.getUID(), "event");
    }

    private void unsubscribe(String[] token) {
        try {
            mqttClient.unsubscribe(token).setActionCallback(new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    LogCat.e(TAG, "unsubscribe onSuccess");
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable e) {
                    LogCat.e(TAG, "unsubscribe onFailure ");
                }
            });
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    public boolean isConnected() {
        return mqttClient != null && mqttClient.isConnected();
    }

    /**
     * Only when disconnected, it first has the cloud check the SSO token and reconnects the
     * existing client on success; a failed check or a missing client leaves it disconnected.
     */
    public void reconnect() {
        if (!isConnected()) {
            SunmiStoreApi.getInstance().checkToken(new RetrofitCallback<Object>() {
                @Override
                public void onSuccess(int code, String msg, Object o) {
                    mqttConnect();

                }

                @Override
                public void onFail(int errorCode, String msg, Object o) {
                }
            });
        }
    }


    @Override
    public void disconnect() {
        LogCat.e(TAG, "disconnect start");
        // The client id is cleared even when not connected, so a request topic built afterwards
        // reads "/APP/42//request/pub" until initMQTT runs again.
        clientId = "";
        LogCat.e(TAG, "999999 isConnected() = "  + isConnected());
        if (!isConnected()) {
            return;
        }
        // Unsubscribe and disconnect both run asynchronously; the client field is nulled right
        // away without waiting for their results.
        unsubscribe(getTokens());
        try {
            mqttClient.disconnect().setActionCallback(new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    LogCat.e(TAG, "999999 bdisconnect Success");

                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable e) {
                    LogCat.e(TAG, "999999 disconnect fail");
                }
            });
            LogCat.e(TAG, "999999 mqttClient is null");
            mqttClient = null;
        } catch (MqttException e) {
            LogCat.e(TAG, "999999 MqttException =" + e);
            e.printStackTrace();
        }
    }

}
