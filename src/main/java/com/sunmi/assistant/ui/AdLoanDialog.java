/*
 * Shows a full-screen loan advertisement dialog, built only through Builder because the
 * constructor is private. Tapping the go image closes the dialog and reports BUTTON_POSITIVE to
 * the optional listener; tapping the close image cancels it. Taps outside the dialog do not close
 * it.
 */
package com.sunmi.assistant.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sunmi.assistant.R;

public class AdLoanDialog extends Dialog {

    private AdLoanDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Context context;
        private DialogInterface.OnClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(DialogInterface.OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        public AdLoanDialog create() {
            // Builder's context must be able to supply the inflater service, since create()
            // depends on it.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final AdLoanDialog dialog = new AdLoanDialog(context, R.style.Son_dialog);
            View layout = inflater.inflate(R.layout.dialog_ad_loan, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            layout.findViewById(R.id.iv_go).setOnClickListener(v -> {
                // The dialog is dismissed before the listener runs, and a missing listener is
                // allowed.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
            layout.findViewById(R.id.iv_close).setOnClickListener(v -> {
                // cancel() rather than dismiss(), so cancel listeners fire and the positive
                // listener is never called.
                dialog.cancel();
            });

            dialog.setContentView(layout);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }
}
