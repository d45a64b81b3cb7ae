/*
 * The Builder gathers a title, a message, an optional movement method for each, a cancel and a
 * confirm button with their texts and listeners, and an optional confirm colour. create inflates
 * the common layout, and the helpers bindText and bindButton hide every part whose text was not
 * given. The divider between the buttons shows only when both buttons exist.
 */
package sunmi.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.method.MovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.commonlibrary.R;

/**
 * The app's standard alert: title, message and up to two buttons. A button tap closes the dialog
 * and then calls its listener.
 */
public class CommonDialog extends Dialog {

    /**
     * A theme of 0 or less means the default dialog look.
     */
    public CommonDialog(Context context, int theme) {
        super(context, theme > 0 ? theme : R.style.CommonDialog);
    }

    /**
     * Shows the dialog; touchable says whether a touch outside closes it.
     */
    public void showWithOutTouchable(boolean touchable) {
        setCanceledOnTouchOutside(touchable);
        show();
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        /**
         * For example, a LinkMovementMethod makes links in the title clickable; null keeps the
         * TextView's default.
         */
        private MovementMethod titleMovement;
        private MovementMethod messageMovement;
        private CharSequence cancelText;
        private OnClickListener cancelListener;
        private CharSequence confirmText;
        /**
         * 0 keeps the layout's colour, because create applies only nonzero values.
         */
        private int confirmColor;
        private OnClickListener confirmListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int resId) {
            return setTitle(context.getText(resId));
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int resId) {
            return setMessage(context.getText(resId));
        }

        public Builder setTitleMovementMethod(MovementMethod method) {
            this.titleMovement = method;
            return this;
        }

        public Builder setMessageMovementMethod(MovementMethod method) {
            this.messageMovement = method;
            return this;
        }

        public Builder setCancelButton(int resId) {
            return setCancelButton(resId, null);
        }

        public Builder setCancelButton(int resId, OnClickListener listener) {
            this.cancelText = context.getText(resId);
            this.cancelListener = listener;
            return this;
        }

        public Builder setConfirmButton(int resId) {
            return setConfirmButton(resId, null);
        }

        public Builder setConfirmButton(int resId, OnClickListener listener) {
            return setConfirmButton(resId, 0, listener);
        }

        /**
         * colorRes (a colour resource, 0 for the default) colours the confirm text.
         */
        public Builder setConfirmButton(int resId, int colorRes, OnClickListener listener) {
            this.confirmText = context.getText(resId);
            this.confirmColor = colorRes;
            this.confirmListener = listener;
            return this;
        }

        /**
         * Overload for wording built at runtime, with the same colour and listener rules as the
         * resource versions.
         */
        public Builder setConfirmButton(CharSequence text, OnClickListener listener) {
            return setConfirmButton(text, 0, listener);
        }

        public Builder setConfirmButton(CharSequence text, int colorRes, OnClickListener listener) {
            this.confirmText = text;
            this.confirmColor = colorRes;
            this.confirmListener = listener;
            return this;
        }

        public CommonDialog create() {
            // Always uses the CommonDialog style; the Builder offers no way to pass another theme
            // to the constructor.
            CommonDialog dialog = new CommonDialog(context, R.style.CommonDialog);
            View root = LayoutInflater.from(context).inflate(R.layout.dialog_common, null);
            TextView tvTitle = root.findViewById(R.id.tv_dialog_title);
            TextView tvMessage = root.findViewById(R.id.tv_dialog_message);
            TextView btnCancel = root.findViewById(R.id.btn_dialog_cancel);
            TextView btnConfirm = root.findViewById(R.id.btn_dialog_confirm);
            bindText(tvTitle, title, titleMovement);
            bindText(tvMessage, message, messageMovement);
            // Each button gets its own DialogInterface constant, so one listener can tell the two
            // apart.
            bindButton(dialog, btnCancel, cancelText, cancelListener, DialogInterface.BUTTON_NEGATIVE);
            bindButton(dialog, btnConfirm, confirmText, confirmListener, DialogInterface.BUTTON_POSITIVE);
            if (confirmColor != 0) {
                btnConfirm.setTextColor(ContextCompat.getColor(context, confirmColor));
            }
            // Shown only when both buttons exist, for example cancel and confirm side by side; a
            // confirm-only dialog hides it.
            root.findViewById(R.id.v_dialog_divider).setVisibility(
                    cancelText != null && confirmText != null ? View.VISIBLE : View.GONE);
            dialog.setContentView(root);
            return dialog;
        }

        /**
         * Null or empty text hides the view entirely. The movement method is set only when one was
         * given, so the default stays otherwise.
         */
        private static void bindText(TextView view, CharSequence text, MovementMethod method) {
            view.setText(text);
            view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            if (method != null) {
                view.setMovementMethod(method);
            }
        }

        /**
         * A null text means the button was never configured, so it is removed from the layout
         * without a click handler.
         */
        private static void bindButton(Dialog dialog, TextView button, CharSequence text,
                                       OnClickListener listener, int which) {
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            // Dismisses first and then reports which button was pressed; with a null listener the
            // tap only closes the dialog.
            button.setOnClickListener(v -> {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(dialog, which);
                }
            });
        }
    }
}
