/*
 * Wraps an inflated EditText and a counter TextView. A LengthFilter caps the text at maxLength,
 * and a text watcher rewrites the counter as current length over the maximum after each change.
 * The other methods forward to the inner edit box.
 */
package sunmi.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.commonlibrary.R;

import java.util.Locale;

/**
 * Multi-line input limited to letMaxLength characters (default 200) with a "count/max" counter.
 * Attributes: letMaxLength, letHint.
 */
public class LimitEditText extends FrameLayout {

    private EditText etContent;
    private TextView tvCount;
    /**
     * Read from letMaxLength with a default of 200; it drives both the filter and the counter.
     */
    private int maxLength;

    public LimitEditText(Context context) {
        this(context, null);
    }

    public LimitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_limit_edit_text, this, true);
        etContent = findViewById(R.id.let_edit);
        tvCount = findViewById(R.id.let_count);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LimitEditText);
        maxLength = a.getInt(R.styleable.LimitEditText_letMaxLength, 200);
        etContent.setHint(a.getString(R.styleable.LimitEditText_letHint));
        a.recycle();
        // Replaces any filters from the layout. Extra input is cut off, pasted text included:
        // pasting 10 characters after 195 keeps only 5.
        etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCount();
            }
        });
        // Sets the starting counter, for example "0/200" when the box is empty.
        updateCount();
    }

    private void updateCount() {
        // Formats with the default locale, giving for example "12/200".
        tvCount.setText(String.format(Locale.getDefault(), "%d/%d",
                etContent.getText().length(), maxLength));
    }

    public EditText getEditText() {
        return etContent;
    }

    public Editable getText() {
        return etContent.getText();
    }

    public void setText(CharSequence text) {
        etContent.setText(text);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // A FrameLayout does not pass its enabled state on to children, so the inner box is set as
        // well.
        super.setEnabled(enabled);
        etContent.setEnabled(enabled);
    }
}
