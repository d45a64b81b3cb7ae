package com.sunmi.assistant.utils;

import android.content.Context;
import android.text.TextUtils;

import sunmi.common.base.BaseApplication;

/**
 * 消息文案：消息类别名（notif-model-...）和消息标签对应的显示文字
 */
public class MessageUtils {

    private static final MessageUtils INSTANCE = new MessageUtils();

    private MessageUtils() {
    }

    public static MessageUtils getInstance() {
        return INSTANCE;
    }

    /**
     * The text of a message kind or tag: the string resource named like it, '-' read as '_'
     * (notif-model-device-ipc -> R.string.notif_model_device_ipc).
     *
     * @return null when no text is known for it
     */
    public String getMsgFirst(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        Context context = BaseApplication.getContext();
        int id = context.getResources().getIdentifier(key.replace('-', '_'), "string",
                context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }
}
