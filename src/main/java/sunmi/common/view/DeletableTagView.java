/*
 * Tag chip built from an inflated layout holding a container, a text view and a delete icon.
 * Enabled and selected states are pushed down to all three children so their state-dependent
 * drawables follow the tag, and separate click listeners can be set on the text and on the delete
 * icon.
 */
package sunmi.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.commonlibrary.R;

public class DeletableTagView extends FrameLayout {

	private LinearLayout content;
	private TextView tvText;
	private ImageView ivDelete;
	
	public DeletableTagView(@NonNull Context context) {
		this(context, null);
	}
	
	public DeletableTagView(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public DeletableTagView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);
		setupAttr(context, attrs, defStyleAttr, 0);
	}
	
	public DeletableTagView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initViews(context);
		setupAttr(context, attrs, defStyleAttr, defStyleRes);
	}
	
	private void initViews(Context context) {
		// Inflates straight into this FrameLayout; the layout must define content, tvText and
		// ivDelete, because every later method uses these fields without null checks.
		LayoutInflater.from(context).inflate(R.layout.view_deletable_tag, this);
		content = findViewById(R.id.content);
		tvText = findViewById(R.id.tvText);
		ivDelete = findViewById(R.id.ivDelete);
	}
	
	/**
	 * Empty hook called after the child views exist, so attribute handling added here can already
	 * reach them.
	 */
	private void setupAttr(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
	}
	
	public LinearLayout getContentView() {
		return content;
	}
	
	public TextView getTextView() {
		return tvText;
	}
	
	public ImageView getDeleteView() {
		return ivDelete;
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Forwarding is needed because setEnabled on a parent does not change its children's
		// enabled state.
		content.setEnabled(enabled);
		tvText.setEnabled(enabled);
		ivDelete.setEnabled(enabled);
	}
	
	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		// Selection is set on each child explicitly, the same way as enabled.
		content.setSelected(selected);
		tvText.setSelected(selected);
		ivDelete.setSelected(selected);
	}
	
	public void setText(CharSequence text) {
		tvText.setText(text);
	}
	
	public void setText(@StringRes int resId) {
		tvText.setText(resId);
	}
	
	public void setText(@StringRes int resId, Object... formatArgs) {
		// Formats the string resource with the arguments first, so a pattern containing %d with
		// argument 3 shows the number 3.
		String stringEnums = getContext().getString(resId, formatArgs);
		tvText.setText(stringEnums);
	}
	
	public CharSequence getText() {
		return tvText.getText();
	}
	
	public void setOnTextClickListener(@Nullable OnClickListener onClickListener) {
		tvText.setOnClickListener(onClickListener);
	}
	
	public void setOnDeleteClickListener(@Nullable OnClickListener onClickListener) {
		ivDelete.setOnClickListener(onClickListener);
	}
}
