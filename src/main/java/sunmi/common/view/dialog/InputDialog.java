/*
 * The Builder collects a title, a hint, a starting text, an optional pixel height for the edit
 * box, a text-change callback and the two buttons, and create wires them onto one EditText. The
 * callback is wrapped in an Android TextWatcher that reports only afterTextChanged and passes the
 * EditText along, so the callback can edit it. Cancel dismisses before calling its listener.
 * Confirm passes the current text together with the dialog, so the listener decides when to
 * dismiss.
 */
package sunmi.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.commonlibrary.R;

/**
 * Dialog asking for one line of text. Cancel closes it; confirm hands the text to the listener and
 * leaves closing to it, so a bad input can keep the dialog open.
 */
public class InputDialog extends Dialog {

    public InputDialog(Context context) {
        super(context, R.style.CommonDialog);
    }

    /**
     * Called after every change of the input, with the edit box, e.g. to trim it to a length.
     */
    public interface TextChangeListener {
        void onTextChange(EditText editText, Editable editable);
    }

    public interface ConfirmClickListener {
        void onConfirmClick(InputDialog dialog, String input);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence hint;
        private String initContent;
        /**
         * 0 (unset) or a negative value keeps the height from the layout.
         */
        private float editTextHeight;
        private TextChangeListener watcher;
        private CharSequence cancelText;
        private OnClickListener cancelListener;
        private CharSequence confirmText;
        private ConfirmClickListener confirmListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int resId) {
            this.title = context.getText(resId);
            return this;
        }

        public Builder setHint(int resId) {
            return setHint(context.getString(resId));
        }

        public Builder setHint(String hint) {
            this.hint = hint;
            return this;
        }

        public Builder setInitInputContent(String content) {
            this.initContent = content;
            return this;
        }

        /**
         * Height of the edit box in pixels.
         */
        public Builder setEditTextHeight(float height) {
            this.editTextHeight = height;
            return this;
        }

        public Builder setInputWatcher(TextChangeListener watcher) {
            this.watcher = watcher;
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

        public Builder setConfirmButton(int resId, ConfirmClickListener listener) {
            this.confirmText = context.getText(resId);
            this.confirmListener = listener;
            return this;
        }

        public InputDialog create() {
            InputDialog dialog = new InputDialog(context);
            View root = LayoutInflater.from(context).inflate(R.layout.dialog_input, null);
            ((TextView) root.findViewById(R.id.tv_input_title)).setText(title);
            EditText etInput = root.findViewById(R.id.et_input);
            etInput.setHint(hint);
            if (editTextHeight > 0) {
                // Truncated to whole pixels, so 120.7f becomes 120.
                etInput.getLayoutParams().height = (int) editTextHeight;
            }
            // Puts the cursor after the preset text, so typing appends; "Shop 1" leaves it at
            // index 6.
            if (initContent != null) {
                etInput.setText(initContent);
                etInput.setSelection(etInput.getText().length());
            }
            // The watcher is added after the initial text is set, so the preset content does not
            // trigger the callback.
            if (watcher != null) {
                etInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Passing the EditText lets the callback change the text. Such a change
                        // fires afterTextChanged again, so the callback must stop changing the
                        // text once it is as wanted.
                        watcher.onTextChange(etInput, s);
                    }
                });
            }
            TextView btnCancel = root.findViewById(R.id.btn_input_cancel);
            TextView btnConfirm = root.findViewById(R.id.btn_input_confirm);
            if (cancelText != null) {
                btnCancel.setText(cancelText);
                btnCancel.setOnClickListener(v -> {
                    dialog.dismiss();
                    if (cancelListener != null) {
                        cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            } else {
                btnCancel.setVisibility(View.GONE);
            }
            if (confirmText != null) {
                btnConfirm.setText(confirmText);
                // With a listener, the dialog stays open until the listener dismisses it. Without
                // one, confirm only closes the dialog and the typed text is not passed anywhere.
                btnConfirm.setOnClickListener(v -> {
                    if (confirmListener != null) {
                        confirmListener.onConfirmClick(dialog, etInput.getText().toString());
                    } else {
                        dialog.dismiss();
                    }
                });
            } else {
                btnConfirm.setVisibility(View.GONE);
            }
            dialog.setContentView(root);
            return dialog;
        }
    }
}
