/*
 * The Builder records a title, the content and the texts of the two buttons, plus a listener for
 * ok. The content is either a layout id to inflate or a ready view with its params. create
 * assembles these into a BottomDialog pinned to the bottom of the screen at full width. Ok
 * dismisses and then reports BUTTON_POSITIVE to its listener. Cancel calls Dialog.cancel, so only
 * a cancel listener set on the dialog itself hears about it.
 */
package sunmi.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.commonlibrary.R;

/**
 * Sheet at the bottom of the screen: a title bar with optional cancel and ok buttons, and any
 * content view below. A button tap closes the sheet and then calls its listener.
 */
public class BottomDialog extends Dialog {

    public BottomDialog(Context context) {
        super(context, R.style.BottomDialog);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        /**
         * 0 means no layout, since valid resource ids are never 0.
         */
        private int contentLayout;
        /**
         * Takes priority over contentLayout when both are set.
         */
        private View contentView;
        private ViewGroup.LayoutParams contentParams;
        private CharSequence okText;
        private OnClickListener okListener;
        private CharSequence cancelText;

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

        public Builder setContent(int layoutRes) {
            this.contentLayout = layoutRes;
            return this;
        }

        public Builder setContent(View view, ViewGroup.LayoutParams params) {
            this.contentView = view;
            this.contentParams = params;
            return this;
        }

        public Builder setOkButton(int resId) {
            return setOkButton(resId, null);
        }

        public Builder setOkButton(int resId, OnClickListener listener) {
            this.okText = context.getText(resId);
            this.okListener = listener;
            return this;
        }

        public Builder setCancelButton(int resId) {
            this.cancelText = context.getText(resId);
            return this;
        }

        public Dialog create() {
            BottomDialog dialog = new BottomDialog(context);
            View root = LayoutInflater.from(context).inflate(R.layout.dialog_bottom, null);
            ((TextView) root.findViewById(R.id.tv_bottom_title)).setText(title);
            FrameLayout content = root.findViewById(R.id.fl_bottom_content);
            // contentView wins over contentLayout. A layout id is inflated straight into the frame
            // with attach set to true, so its root gets FrameLayout params.
            if (contentView != null) {
                content.addView(contentView, contentParams);
            } else if (contentLayout != 0) {
                LayoutInflater.from(context).inflate(contentLayout, content, true);
            }
            TextView ok = root.findViewById(R.id.tv_bottom_ok);
            TextView cancel = root.findViewById(R.id.tv_bottom_cancel);
            if (okText != null) {
                ok.setText(okText);
                // The sheet is already dismissed when the listener runs; the listener receives
                // this dialog and BUTTON_POSITIVE.
                ok.setOnClickListener(v -> {
                    dialog.dismiss();
                    if (okListener != null) {
                        okListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            } else {
                // INVISIBLE rather than GONE keeps the button's space in the title bar, so the
                // other elements do not shift.
                ok.setVisibility(View.INVISIBLE);
            }
            if (cancelText != null) {
                cancel.setText(cancelText);
                // cancel() rather than dismiss(), so an OnCancelListener set on the dialog fires
                // too; the builder has no listener of its own for this button.
                cancel.setOnClickListener(v -> dialog.cancel());
            } else {
                cancel.setVisibility(View.INVISIBLE);
            }
            dialog.setContentView(root);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            return dialog;
        }
    }
}
