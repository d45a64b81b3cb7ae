/*
 * An input row inflated from a layout, with a left image, a title, an edit box and a right text
 * view that can carry an image. Attributes fill these in once in the constructor. A non-editable
 * row stops the box from taking focus and intercepts all touches, so the row itself receives them.
 * The other methods forward to the inner views.
 */
package sunmi.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.commonlibrary.R;

/**
 * An input row: optional left image, title, the edit box and a right text/image action (e.g. show
 * password). Attributes: seTitle, seHint, seLeftImage, seEditable (false: a chooser row that takes no
 * typed text, and a tap anywhere on it is the row's click).
 */
public class SettingItemEditTextLayout extends FrameLayout {

    private ImageView ivLeft;
    private TextView tvTitle;
    private EditText etContent;
    private TextView tvRight;
    /**
     * Read on every touch by onInterceptTouchEvent; it is set only from the attribute, with a
     * default of true.
     */
    private boolean editable;

    public SettingItemEditTextLayout(Context context) {
        this(context, null);
    }

    public SettingItemEditTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_setting_item_edit, this, true);
        ivLeft = findViewById(R.id.sie_left_image);
        tvTitle = findViewById(R.id.sie_title);
        etContent = findViewById(R.id.sie_edit);
        tvRight = findViewById(R.id.sie_right);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingItemEditTextLayout);
        tvTitle.setText(a.getString(R.styleable.SettingItemEditTextLayout_seTitle));
        etContent.setHint(a.getString(R.styleable.SettingItemEditTextLayout_seHint));
        int left = a.getResourceId(R.styleable.SettingItemEditTextLayout_seLeftImage, 0);
        editable = a.getBoolean(R.styleable.SettingItemEditTextLayout_seEditable, true);
        a.recycle();
        // A non-focusable box cannot take focus, so it cannot receive typed text.
        etContent.setFocusable(editable);
        // getResourceId returns 0 when the attribute is absent, and then the left image is hidden.
        if (left != 0) {
            ivLeft.setImageResource(left);
        } else {
            hideImageLeft();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When not editable, every touch goes to this layout's own onTouchEvent, so a click
        // listener on the row fires wherever the tap lands. Otherwise the default interception
        // applies.
        return !editable || super.onInterceptTouchEvent(ev);
    }

    public EditText getEditText() {
        return etContent;
    }

    public String getEditTextText() {
        return etContent.getText().toString();
    }

    public void setEditTextText(CharSequence text) {
        etContent.setText(text);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        etContent.addTextChangedListener(watcher);
    }

    public TextView getRightTextView() {
        return tvRight;
    }

    public void setRightImage(int resId) {
        // Puts the image at the end of the right text view and makes that view visible; a resId of
        // 0 removes the image but leaves the view visible.
        tvRight.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, resId, 0);
        tvRight.setVisibility(VISIBLE);
    }

    public void hideImageLeft() {
        ivLeft.setVisibility(GONE);
    }
}
