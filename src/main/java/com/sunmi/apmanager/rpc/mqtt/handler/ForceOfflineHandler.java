/*
 * Handles a forced-offline message. The result must hold both client_id and reason. Only when
 * reason equals 1 does it log the user out and open the login screen, passing the reason as text.
 * Any other result is ignored. A JSON read failure is printed and the message is dropped.
 */
package com.sunmi.apmanager.rpc.mqtt.handler;

import com.sunmi.apmanager.rpc.mqtt.MessageHandler;
import com.xiaojinzi.component.impl.Router;

import org.json.JSONException;
import org.json.JSONObject;

import sunmi.common.base.BaseApplication;
import sunmi.common.router.LoginApi;
import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.utils.CommonHelper;

public class ForceOfflineHandler extends MessageHandler {

    @Override
    protected void handler(ResponseBean response) {
        JSONObject json = response.getResult();

        // 若是被强制离线
        if (json != null && json.has("client_id") && json.has("reason")) {
            try {
                // getInt also accepts a numeric string such as "1". A reason that cannot be read
                // as an int throws and ends in the catch.
                if (json.getInt("reason") == 1) {
                    CommonHelper.logout();
                    // Logout comes first, so the login screen opens with the local session already
                    // cleared.
                    Router.withApi(LoginApi.class)
                            .goToLogin(BaseApplication.getContext(), "" + json.getInt("reason"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
