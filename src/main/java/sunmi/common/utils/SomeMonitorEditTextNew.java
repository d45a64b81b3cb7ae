/*
 * Enables a button only while every watched, non-null EditText holds text that is not blank after
 * trimming.
 */
package sunmi.common.utils;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

public class SomeMonitorEditTextNew implements TextWatcher {

    private Button button;
    private EditText[] text;

    /**
     * Null fields are skipped both here and in every later check. The button state is set right
     * away from the current text.
     */
    public void setMonitorEditText(Button btn, EditText... e) {
        button = btn;
        text = e;
        for (EditText editText : text) {
            if (editText != null) {
                editText.addTextChangedListener(this);
            }
        }
        updateButton();
    }

    private void updateButton() {
        boolean flag = true;
        for (EditText editText : text) {
            if (editText != null) {
                String account = editText.getText().toString().trim();
                if (TextUtils.isEmpty(account)) {
                    flag = false;
                    break;
                }
            }
        }
        button.setEnabled(flag);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * A blank edited field disables the button at once. Otherwise all fields are rescanned only if
     * the button is disabled, because an enabled button already means every field had text.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String account = s.toString().trim();
        if (TextUtils.isEmpty(account)) {
            button.setEnabled(false);   //按钮不可点击
        } else if (!button.isEnabled()) {
            updateButton();
        }
    }
}
