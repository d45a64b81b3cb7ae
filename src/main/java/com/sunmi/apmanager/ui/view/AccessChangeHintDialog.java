/*
 * Shows a two-button prompt whose message joins two string resources, with the second part drawn
 * smaller and in orange. The constructor builds and shows the prompt through the inherited Builder
 * as soon as the object is created, and only the confirm button gets the caller's listener.
 */
package com.sunmi.apmanager.ui.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import androidx.core.content.ContextCompat;

import com.sunmi.apmanager.R;

import sunmi.common.view.dialog.CommonDialog;

public class AccessChangeHintDialog extends CommonDialog {

    public AccessChangeHintDialog(Context context, DialogInterface.OnClickListener listener) {
        super(context, -1);
        new Builder(context)
                .setMessage(getMsg(context))
                .setCancelButton(R.string.sm_cancel)
                .setConfirmButton(R.string.str_confirm, listener)
                .create().show();
    }

    private CharSequence getMsg(Context context) {
        final String msg = context.getString(R.string.dialog_msg_change_access_type);
        final String msg1 = context.getString(R.string.dialog_msg_change_access_type1);
        SpannableString ss = new SpannableString(msg + msg1);
        // Both spans start where the first text ends, so only the second text changes; with a
        // 10-char first part and a 15-char second, characters 10 to 25 are scaled to 85% and
        // coloured.
        ss.setSpan(new RelativeSizeSpan(0.85f), msg.length(), ss.length(), 0);
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,
                        R.color.common_orange)), msg.length(), ss.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }
}
