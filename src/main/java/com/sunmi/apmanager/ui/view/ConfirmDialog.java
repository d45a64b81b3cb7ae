package com.sunmi.apmanager.ui.view;

import android.app.Activity;
import android.content.Context;

import com.sunmi.apmanager.R;

import sunmi.common.view.dialog.CommonDialog;

/**
 * Asks whether to leave a settings screen with unsaved edits; shown at once, "exit" finishes
 * the screen, "continue" stays.
 */
public class ConfirmDialog extends CommonDialog {

    public ConfirmDialog(Context context) {
        super(context, -1);
        new Builder(context)
                .setMessage(R.string.str_dialog_cancel_edit)
                .setCancelButton(R.string.str_continue_set)
                .setConfirmButton(R.string.str_exit, (dialog, which) -> {
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                })
                .create().show();
    }
}
