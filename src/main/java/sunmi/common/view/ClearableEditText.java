/*
 * Adds a clear icon as the end compound drawable of an edit box while the box is focused and holds
 * text, and empties the text when a tap is released over that icon. The icon is recomputed from
 * the focused flag and the current text after every text change and every focus change. The focus
 * wrapper installed in the constructor keeps this working when callers set their own focus
 * listener.
 */
package sunmi.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.commonlibrary.R;

/**
 * Edit box with a clear icon at its end, shown while it has focus and text; tapping the icon
 * empties the box.
 */
public class ClearableEditText extends AppCompatEditText {

    /**
     * Bounds are set once in the constructor because setCompoundDrawablesRelative draws a drawable
     * with the bounds it already has.
     */
    private Drawable clearIcon;
    /**
     * Mirrors the last focus callback and starts false, so the icon stays hidden until the box
     * first gains focus.
     */
    private boolean focused;

    public ClearableEditText(Context context) {
        this(context, null);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clearIcon = ContextCompat.getDrawable(context, R.drawable.ic_edit_clear);
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        // Passing null installs the focus wrapper with no caller listener; without this call,
        // focus changes would never update the icon.
        setOnFocusChangeListener(null);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
            }
        });
        // Applies the starting state; focused is still false here, so the icon starts hidden even
        // if XML gave the box text.
        updateClearIcon();
    }

    /**
     * A caller's focus listener still runs; the icon follows focus in either case.
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        // Records focus and refreshes the icon before the caller's listener runs, so that listener
        // sees the icon already matching the new state.
        super.setOnFocusChangeListener((v, hasFocus) -> {
            focused = hasFocus;
            updateClearIcon();
            if (l != null) {
                l.onFocusChange(v, hasFocus);
            }
        });
    }

    private void updateClearIcon() {
        // Only the end slot changes; index 0 is start, 1 top and 3 bottom, and those drawables are
        // put back untouched.
        Drawable[] d = getCompoundDrawablesRelative();
        boolean show = focused && getText() != null && getText().length() > 0;
        setCompoundDrawablesRelative(d[0], d[1], show ? clearIcon : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Hit test on ACTION_UP, and only while the icon is showing. In left-to-right layouts the
        // end is on the right: with width 400, paddingEnd 16 and a 48 px icon, any x of 336 or
        // more counts. In right-to-left layouts the end is on the left, so x must be 64 or less.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawablesRelative()[2] != null
                && (getLayoutDirection() == LAYOUT_DIRECTION_RTL
                        ? event.getX() <= getPaddingEnd() + clearIcon.getIntrinsicWidth()
                        : event.getX() >= getWidth() - getPaddingEnd() - clearIcon.getIntrinsicWidth())) {
            // Emptying the text fires afterTextChanged, which hides the icon. Returning true
            // without calling super means this tap is not handled as a normal click.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
