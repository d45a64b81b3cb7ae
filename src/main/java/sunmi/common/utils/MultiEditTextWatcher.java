/*
 * Enables or disables a set of buttons according to whether every registered EditText passes its
 * check. The Builder collects the buttons and (EditText, check) pairs. Fields added without a
 * check share one DefaultTextCheck, which requires non-empty text. create attaches this single
 * watcher to every field and sets the initial button state at once. After any edit, all fields are
 * re-checked on trimmed text, so the buttons reflect the whole form and not only the field that
 * changed.
 */
package sunmi.common.utils;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * 多文本框监听,用来根据多个文本框是否合法来设置按钮是否可点击
 */
public class MultiEditTextWatcher implements TextWatcher {

    private final TextView[] buttons;
    /**
     * Fields are checked in the order they were added, and checking stops at the first field that
     * fails.
     */
    private final List<Pair<EditText, TextCheck>> texts;

    public interface TextCheck {
        boolean isTextLegal(String text);
    }

    private static class DefaultTextCheck implements TextCheck {

        @Override
        public boolean isTextLegal(String text) {
            return !TextUtils.isEmpty(text);
        }
    }


    public static Builder build() {
        return new Builder();
    }

    public static class Builder {

        private TextView[] buttons;
        private final List<Pair<EditText, TextCheck>> texts = new ArrayList<>(4);
        private TextCheck defaultTextCheck;

        public Builder setButtons(@NonNull TextView... buttons) {
            this.buttons = buttons;
            return this;
        }

        public Builder addEditTexts(@NonNull EditText... texts) {
            // Created lazily and then reused, so every field added without its own check shares
            // this one instance.
            if (defaultTextCheck == null) {
                defaultTextCheck = new DefaultTextCheck();
            }
            for (EditText text : texts) {
                this.texts.add(new Pair<>(text, defaultTextCheck));
            }
            return this;
        }

        public Builder addEditText(@NonNull EditText text) {
            if (defaultTextCheck == null) {
                defaultTextCheck = new DefaultTextCheck();
            }
            this.texts.add(new Pair<>(text, defaultTextCheck));
            return this;
        }

        public Builder addEditText(@NonNull EditText text, @NonNull TextCheck check) {
            this.texts.add(new Pair<>(text, check));
            return this;
        }

        public MultiEditTextWatcher create() {
            // setButtons has to be called before create, because init calls updateButton, which
            // already iterates over the button array.
            MultiEditTextWatcher watcher = new MultiEditTextWatcher(buttons, texts);
            watcher.init();
            return watcher;
        }
    }


    private MultiEditTextWatcher(TextView[] buttons, List<Pair<EditText, TextCheck>> texts) {
        this.buttons = buttons;
        this.texts = texts;
    }

    private void init() {
        for (Pair<EditText, TextCheck> pair : texts) {
            pair.first.addTextChangedListener(this);
        }
        updateButton();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Empty or whitespace-only text in the edited field disables the buttons at once and skips
        // the checks. This applies even to a field whose custom check would accept empty text.
        if (TextUtils.isEmpty(editable.toString().trim())) {
            setEnable(false);
            return;
        }

        // With no buttons there is nothing to enable, so the full re-check is skipped.
        if (buttons.length > 0) {
            updateButton();
        }
    }

    private void updateButton() {
        // Starts as true, so an empty field list leaves the buttons enabled.
        boolean legal = true;
        for (Pair<EditText, TextCheck> pair : texts) {
            legal = pair.second.isTextLegal(pair.first.getText().toString().trim());
            if (!legal) {
                break;
            }
        }
        setEnable(legal);
    }

    private void setEnable(boolean enable) {
        for (TextView button : buttons) {
            // Null entries passed to setButtons are skipped, not dereferenced.
            if (button != null) {
                button.setEnabled(enable);
            }
        }
    }
}
