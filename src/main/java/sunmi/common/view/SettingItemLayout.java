/*
 * A settings row inflated from a layout, with a title, middle, end and tag texts, and an end
 * widget chosen by type. The checked state is kept here and mirrored to the switch and to the
 * check mark. Toggling the switch and calling setChecked both go through setChecked, which
 * notifies the listener only when the state changes. The attributes are applied in an order that
 * lets setType see the loaded checked state.
 */
package sunmi.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.commonlibrary.R;

/**
 * One settings row: title, optional middle and end texts, a tag, and an end widget chosen by type:
 * TYPE_NONE, TYPE_ARROW, TYPE_CHECK (check mark shown while checked) or TYPE_SWITCH (a switch the
 * user toggles). Attributes: silTitle, silMiddleContent, silEndContent, silChecked, silType.
 */
public class SettingItemLayout extends FrameLayout {

    /**
     * Type values for setType; any other value is handled like TYPE_NONE.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_ARROW = 1;
    public static final int TYPE_CHECK = 2;
    public static final int TYPE_SWITCH = 3;

    private ConstraintLayout container;
    private TextView tvTitle;
    private TextView tvMiddle;
    private TextView tvEnd;
    private TextView tvTag;
    private ImageView ivEnd;
    private SwitchCompat swEnd;

    private int type;
    /**
     * Kept separately from the switch, so TYPE_CHECK rows also have a state.
     */
    private boolean checked;
    private OnCheckedChangeListener listener;

    public SettingItemLayout(Context context) {
        this(context, null);
    }

    public SettingItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_setting_item, this, true);
        container = findViewById(R.id.sil_container);
        tvTitle = findViewById(R.id.sil_title);
        tvMiddle = findViewById(R.id.sil_middle);
        tvEnd = findViewById(R.id.sil_end);
        tvTag = findViewById(R.id.sil_tag);
        ivEnd = findViewById(R.id.sil_end_image);
        swEnd = findViewById(R.id.sil_switch);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingItemLayout);
        tvTitle.setText(a.getString(R.styleable.SettingItemLayout_silTitle));
        setMiddleContent(a.getString(R.styleable.SettingItemLayout_silMiddleContent));
        setEndContent(a.getString(R.styleable.SettingItemLayout_silEndContent));
        // When silType is absent, the row gets an arrow.
        int t = a.getInt(R.styleable.SettingItemLayout_silType, TYPE_ARROW);
        // Runs while type is still 0 and before the switch listener is attached. It therefore only
        // stores the state and syncs the switch, with no icon update and no callback.
        setChecked(a.getBoolean(R.styleable.SettingItemLayout_silChecked, false));
        a.recycle();
        // A user toggle of the switch goes through setChecked, so the listener hears it.
        swEnd.setOnCheckedChangeListener((button, isChecked) -> setChecked(isChecked));
        // Set last, so the check mark's visibility uses the checked value loaded above.
        setType(t);
    }

    public void setType(int type) {
        this.type = type;
        swEnd.setVisibility(type == TYPE_SWITCH ? VISIBLE : GONE);
        if (type == TYPE_ARROW) {
            ivEnd.setImageResource(R.drawable.ic_arrow_right_dark);
            ivEnd.setVisibility(VISIBLE);
        } else if (type == TYPE_CHECK) {
            ivEnd.setImageResource(R.drawable.ic_right_check);
            // INVISIBLE keeps the mark's space, so the texts do not shift when it toggles.
            ivEnd.setVisibility(checked ? VISIBLE : INVISIBLE);
        } else {
            ivEnd.setVisibility(GONE);
        }
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Like a compound button: the listener is told only when the state really changes.
     */
    public void setChecked(boolean checked) {
        // This guard also ends the loop in which swEnd.setChecked calls the switch listener, which
        // calls setChecked with the same value.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        if (type == TYPE_CHECK) {
            ivEnd.setVisibility(checked ? VISIBLE : INVISIBLE);
        }
        // The switch is kept in sync even when it is hidden, so changing type later shows the
        // right state.
        swEnd.setChecked(checked);
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public ConstraintLayout getContainer() {
        return container;
    }

    public CharSequence getTitle() {
        return tvTitle.getText();
    }

    public TextView getTitleView() {
        return tvTitle;
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setMiddleContent(CharSequence content) {
        tvMiddle.setText(content);
        // An empty or null text hides the middle view entirely.
        tvMiddle.setVisibility(content == null || content.length() == 0 ? GONE : VISIBLE);
    }

    public void setMiddleContent(int resId) {
        // getText keeps any styling in the string resource.
        setMiddleContent(getContext().getText(resId));
    }

    public CharSequence getEndContent() {
        return tvEnd.getText();
    }

    public TextView getEndTextView() {
        return tvEnd;
    }

    public void setEndContent(CharSequence content) {
        // Unlike the middle text, the end text view stays visible even when its text is empty.
        tvEnd.setText(content);
    }

    public void setEndContent(int resId) {
        tvEnd.setText(resId);
    }

    public ImageView getEndImage() {
        return ivEnd;
    }

    public void setTagText(String text) {
        tvTag.setText(text);
        // An empty or null tag hides the tag view.
        tvTag.setVisibility(text == null || text.isEmpty() ? GONE : VISIBLE);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SettingItemLayout view, boolean isChecked);
    }
}
