/*
 * Holds one EditText capped at four characters and reports the code to a listener each time the
 * text reaches that length.
 */
package sunmi.common.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.commonlibrary.R;

/**
 * Input for a short verification code (CODE_LENGTH characters); once the code is complete the
 * listener receives it.
 */
public class VerifyCodeInputView extends LinearLayout {

    private static final int CODE_LENGTH = 4;

    private EditText etCode;
    private Listener listener;

    public VerifyCodeInputView(Context context) {
        this(context, null);
    }

    public VerifyCodeInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_verify_code_input, this, true);
        etCode = findViewById(R.id.et_verify_code);
        // The length filter keeps the text from ever exceeding CODE_LENGTH, so the equality check
        // below is the only completion case.
        etCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every edit that leaves exactly four characters. For example, deleting
                // the last digit and typing another reports the new code again. With no listener
                // set, a completed code is dropped and not kept for later.
                if (s.length() == CODE_LENGTH && listener != null) {
                    listener.onComplete(s.toString());
                }
            }
        });
    }

    public void setOnCompleteListener(Listener listener) {
        this.listener = listener;
    }

    public void clearText() {
        // Emptying the field runs afterTextChanged with length 0, which does not fire the
        // listener.
        etCode.setText("");
    }

    public interface Listener {
        void onComplete(String code);
    }
}
