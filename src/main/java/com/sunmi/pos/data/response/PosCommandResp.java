/*
 * Gson fills taskId from task_id; PosApi.getPosCommandStatus takes this id to poll the command.
 */
package com.sunmi.pos.data.response;

import com.google.gson.annotations.SerializedName;

/**
 * 远程命令（重启、关机、清除锁屏密码）下发后返回的异步任务
 */
public class PosCommandResp {

    @SerializedName("task_id")
    private String taskId;

    public String getTaskId() {
        return taskId;
    }
}
