/*
 * Sends an opcode request to the router identified by sn as an MQTT bypass message tagged with
 * msgId.
 */
package com.sunmi.apmanager.rpc.ap;

import android.content.Context;

import com.sunmi.apmanager.rpc.mqtt.MQTTManager;

import sunmi.common.rpc.sunmicall.BaseApi;

class RemoteApApi extends BaseApi {

    @Override
    public void post(Context context, String sn,String msgId, int opCode, String strJson) {
        MQTTManager.getInstance().pubByPassMessage(sn, msgId
                , opCode, strJson);
    }
}
