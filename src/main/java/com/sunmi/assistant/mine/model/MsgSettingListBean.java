package com.sunmi.assistant.mine.model;

/**
 * 消息提醒设置列表（MsgSettingContract）
 */
public class MsgSettingListBean {

    /**
     * 一类消息的提醒设置
     */
    public static class ReminderSettingListBean {
    }
}
