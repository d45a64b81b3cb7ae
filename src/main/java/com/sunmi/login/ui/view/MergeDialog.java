/*
 * Builds an alert dialog with a fixed title, a message formatted with accountSsoId, and a confirm
 * button whose only action is dismissing the dialog.
 */
package com.sunmi.login.ui.view;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.sunmi.login.R;

/**
 * 账号合并提示：登录的手机号已关联另一个账号（accountSsoId）。
 */
public class MergeDialog extends AlertDialog {

    public MergeDialog(Context context, String accountSsoId) {
        super(context);
        setTitle(R.string.tip_account_merge_title);
        setMessage(context.getString(R.string.tip_account_merge, accountSsoId));
        setButton(BUTTON_POSITIVE, context.getString(R.string.str_confirm), (dialog, which) -> dismiss());
    }
}
