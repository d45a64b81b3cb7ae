/*
 * Gson deserializer for the nested PwdAuthBean: JSON null or an array yields null instead of a
 * parse error, and any other value is handed back to the deserialization context for normal
 * mapping.
 */
package com.sunmi.apmanager.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.sunmi.apmanager.model.GuestWirelessResp;

import java.lang.reflect.Type;

public class PwdAuthBeanAdapter implements JsonDeserializer<GuestWirelessResp.GuestBean.PortalBean.AuthConfigBean.PwdAuthBean> {

    @Override
    public GuestWirelessResp.GuestBean.PortalBean.AuthConfigBean.PwdAuthBean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json.isJsonNull() || json.isJsonArray()) {
            return null;
        }

        return context.deserialize(json, typeOfT);
    }
}
