/*
 * A composite row with an icon, title, summary and check box that acts as one toggle. The
 * constructor inflates the layout into this view. A tap anywhere on it flips the check box and
 * reports the new state to the one registered listener.
 */
package com.sunmi.apmanager.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sunmi.apmanager.R;

public class ComplexRadioButton extends ConstraintLayout implements View.OnClickListener {

    private Context mContext;
    public CheckBox checkBox;
    public ImageView imageView;
    public TextView tvTitle;
    public TextView tvSummary;
    private OnCheckedStatusChangedListener listener;

    public ComplexRadioButton(Context context) {
        this(context, null);
    }

    public ComplexRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComplexRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initLayout();
    }

    private void initLayout() {
        View rootView = View.inflate(mContext, R.layout.complex_radio_button, this);
        checkBox = rootView.findViewById(R.id.checkbox);
        // The check box ignores its own taps, so every toggle goes through onClick and the
        // listener hears of each one.
        checkBox.setClickable(false);
        imageView = rootView.findViewById(R.id.icon);
        tvTitle = rootView.findViewById(R.id.title);
        tvSummary = rootView.findViewById(R.id.summary);
        // View.inflate with a non-null root returns that root, so this listener covers the whole
        // row, not just the inner layout.
        rootView.setOnClickListener(this);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setSummary(String summary) {
        tvSummary.setText(summary);
    }

    public void setImage(int resId) {
        imageView.setImageResource(resId);
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    @Override
    public void onClick(View v) {
        // Each tap inverts the state, so a second tap unchecks it; the listener is given the state
        // after the flip.
        checkBox.setChecked(!checkBox.isChecked());
        if (listener != null) {
            listener.onCheckedStatusChanged(isChecked());
        }
    }

    /**
     * Replaces any earlier listener; passing null stops notifications because onClick checks for
     * null.
     */
    public void setCheckedListener(OnCheckedStatusChangedListener listener) {
        this.listener = listener;
    }

    public interface OnCheckedStatusChangedListener {
        void onCheckedStatusChanged(boolean isChecked);
    }
}
