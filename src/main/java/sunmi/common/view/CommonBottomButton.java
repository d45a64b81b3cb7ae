/*
 * Wraps one full-width Button in a padded LinearLayout with a top-divider background, forming a
 * bottom action bar. The XML text and enabled attributes go to the inner button, and the click
 * listener, enabled state and text calls are forwarded to it so the container acts like the
 * button.
 */
package sunmi.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.commonlibrary.R;

public class CommonBottomButton extends LinearLayout {
	
	private Button button;

	public CommonBottomButton(Context context) {
		this(context, null);
	}

	public CommonBottomButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CommonBottomButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Reads android:text and android:enabled through the CommonBottomButton styleable; enabled
		// defaults to true when the attribute is absent.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonBottomButton, defStyleAttr, 0);
		String text = typedArray.getString(R.styleable.CommonBottomButton_android_text);
		boolean enabled = typedArray.getBoolean(R.styleable.CommonBottomButton_android_enabled, true);
		typedArray.recycle();
		initView(context, text, enabled);
	}

	private void initView(Context context, String text, boolean enabled) {
		int padding = context.getResources().getDimensionPixelSize(R.dimen.dp_20);
		setPadding(padding, padding, padding, padding);
		setBackgroundResource(R.drawable.bg_bottom_btn_top_divider);
		button = new Button(context);
		button.setEnabled(enabled);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.dp_44));
		button.setLayoutParams(layoutParams);
		button.setAllCaps(false);
		button.setTextColor(ContextCompat.getColor(context, R.color.text_common_white));
		// getDimensionPixelSize already resolves the sp dimension to pixels, so the size is
		// applied in COMPLEX_UNIT_PX to avoid scaling twice.
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.sp_16));
		button.setBackgroundResource(R.drawable.btn_common_bg_primary);
		button.setText(text);
		// Removing the state list animator stops the button from animating elevation when pressed.
		button.setStateListAnimator(null);
		addView(button);
	}

	@Override
	public void setOnClickListener(@Nullable OnClickListener onClickListener) {
		// The null check covers calls made before initView creates the button; the listener sits
		// on the button, so taps on the surrounding padding do nothing.
		if (button != null) {
			button.setOnClickListener(onClickListener);
		}
	}
	
	@Override
	public boolean isEnabled() {
		if (button != null) {
			return button.isEnabled();
		}
		return super.isEnabled();
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		// Only the button changes and the container's own enabled flag is left as is, which is why
		// isEnabled reports the button's state.
		if (button != null) {
			button.setEnabled(enabled);
		}
	}
	
	public Button getButton() {
		return button;
	}
	
	public void setText(@StringRes int resId) {
		if (button != null) {
			button.setText(resId);
		}
	}
	
	public void setText(CharSequence text) {
		if (button != null) {
			button.setText(text);
		}
	}
	
	public String getText() {
		if (button != null) {
			return button.getText().toString();
		}
		return "";
	}
}
