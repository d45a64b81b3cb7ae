/*
 * Receives a command's parsed reply, or a single failure signal.
 */
package com.tutk.sunmi.commond;

import com.tutk.sunmi.model.IotcCmdResp;

public interface P2pCmdCallback<T> {
    void onResponse(int cmd, IotcCmdResp<T> resp);

    void onError();
}
