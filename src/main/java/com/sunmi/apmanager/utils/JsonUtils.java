/*
 * Builds JSON request bodies for the AP interface, turning int opcodes into strings with
 * EncryptUtils.encodeOp.
 */
package com.sunmi.apmanager.utils;

import com.sunmi.apmanager.constant.NotificationConstant;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    /**
     * ap 接口请求请求--> 接口请求
     */
    public static String getMultiRequest(String msgId, List<JSONObject> params) {
        // Produces {"msg_id": msgId, "params": [...]} with the objects in list order; an empty
        // string comes back if a put fails.
        String result = "";
        try {
            JSONObject request = new JSONObject();
            JSONArray array = new JSONArray(params);
            request.put("msg_id", msgId);
            request.put("params", array);
            result = request.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * ape 参数处理
     */
    public static JSONObject getRequest(int i, JSONObject paramsObj) {
        // Wraps one call as {"opcode": encoded i, "param": paramsObj}, the same entry shape
        // getLoginJson builds by hand.
        JSONObject request = new JSONObject();
        try {
            request.put("opcode", EncryptUtils.encodeOp(i));
            request.put("param", paramsObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request;
    }

    // ap 登录处理
    public static String getLoginJson(String password) {
        // Login body is {"count": "1", "params": [one opcode/param entry]}, with count as a string
        // and the user fixed to admin; an empty string if building fails.
        String apLoginJson = "";
        JSONObject param;
        JSONObject params;
        JSONObject account;
        JSONArray listTemp;
        JSONObject total;
        try {
            account = new JSONObject();
            account.put("user", "admin");
            account.put("password", password);

            params = new JSONObject();
            params.put("account", account);

            param = new JSONObject();
            param.put("opcode", EncryptUtils.encodeOp(NotificationConstant.apLogin));
            param.put("param", params);

            listTemp = new JSONArray();
            listTemp.put(param);
            total = new JSONObject();
            total.put("count","1");
            total.put("params", listTemp);

            apLoginJson = total.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return apLoginJson;
    }

}
