package com.sunmi.apmanager.rpc.mqtt;

import com.sunmi.apmanager.constant.NotificationConstant;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttMessage;

import sunmi.common.notification.BaseNotification;
import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.utils.log.LogCat;

/**
 * Receives what the broker delivers on the topics MQTTManager subscribes to:
 * <ul>
 * <li>/APP/{uid}/{sn}/bypass/sub: a router's reply to a request published on its bypass topic;
 * it is posted under the tag the request was published with (MQTTManager.getCode(msg_id)) with
 * the reply and the sn, like a local reply. Bypass messages no request waits for are notices.</li>
 * <li>/APP/{uid}/{clientId}/request/sub: notices for this client (bind, unbind, forced offline),
 * handed to MessageManager.</li>
 * <li>/APP/{uid}/{sn}/event/sub and /APP/{uid}/event/sub: router online/offline events, posted
 * as apPostStatus with the raw JSON.</li>
 * </ul>
 * After an automatic reconnect the subscriptions are made again (the session is clean).
 */
public class SMMqttCallback implements MqttCallbackExtended {

    private static final String TAG = "SMMqttCallback";

    @Override
    public void connectComplete(boolean reconnect, String serverURI) {
        if (reconnect) {
            MQTTManager.getInstance().subscribeToTopic();
        }
    }

    @Override
    public void connectionLost(Throwable cause) {
        LogCat.e(TAG, "mqtt connection lost, " + cause);
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        String payload = new String(message.getPayload());
        LogCat.e(TAG, "mqtt messageArrived, topic = " + topic + ", payload = " + payload);
        // "/APP/uid/x/channel/sub" splits into "", "APP", uid, x, channel, "sub"
        String[] levels = topic.split("/");
        if (topic.endsWith("/event/sub")) {
            BaseNotification.newInstance().postNotificationName(NotificationConstant.apPostStatus, payload);
            return;
        }
        ResponseBean bean = new ResponseBean(payload);
        if (topic.endsWith("/bypass/sub")) {
            int code = MQTTManager.getInstance().getCode(bean.getMsgId());
            if (code != -1) {
                MQTTManager.getInstance().removeMessage(bean.getMsgId());
                BaseNotification.newInstance().postNotificationName(code, bean, levels.length > 3 ? levels[3] : "");
            } else {
                MessageManager.newInstance().notice(bean, MessageManager.BYPASS_CHANNEL);
            }
        } else if (topic.endsWith("/request/sub")) {
            MessageManager.newInstance().notice(bean, MessageManager.REQUEST_CHANNEL);
        }
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }
}
