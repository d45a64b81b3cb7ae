/*
 * Cuts an EditText's trimmed text down to maxLength once it grows past it, and lets a subclass
 * react through onLengthExceed.
 */
package sunmi.common.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

public abstract class TextLengthWatcher implements TextWatcher{

    private final EditText editText;
    private final int maxLength;

    public TextLengthWatcher(EditText editText, int maxLength) {
        this.editText = editText;
        this.maxLength = maxLength;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // ignore
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(s.toString())) {
            return;
        }
        // Only over-long text is replaced, so spaces stay unless the limit is hit; e.g. maxLength
        // 4 turns "abcdef" into "abcd".
        String temp = s.toString().trim();
        if (temp.length() > maxLength) {
            onLengthExceed(editText, temp);
            // setText fires this watcher again, but the new text is exactly maxLength long, so
            // nothing more happens.
            editText.setText(temp.substring(0, maxLength));
            editText.setSelection(maxLength);
        }
    }

    /**
     * Receives the whole trimmed text before it is cut.
     */
    public void onLengthExceed(EditText view, String content) {

    }
}
