/*
 * Reports a long-pressed message row's view, message id and position.
 */
package com.sunmi.assistant.mine.adapter;

import android.view.View;

public interface OnMsgLongClickListener {
    void onLongClick(View v, int msgId, int position);
}
