/*
 * Shows an empty-list placeholder: a text line with an optional top image, a message line and a
 * refresh button. The layout is inflated into this view itself, and then the XML attributes
 * replace the layout's default image and texts where they are set. Button clicks come back to this
 * view's onClick and are forwarded to an optional OnRefreshClickListener, so clicks before one is
 * set are ignored.
 */
package sunmi.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.commonlibrary.R;

public class EmptyDataView extends LinearLayout implements View.OnClickListener {
    private TextView tvEmpty;
    private TextView tvMsg;
    private Button button;
    private Context context;

    public EmptyDataView(Context context) {
        // With no attribute set, obtainStyledAttributes yields no values, so the layout defaults
        // stay except the button text, which is set from the attribute either way.
        this(context, null);
    }

    public EmptyDataView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews(attrs);
    }

    private void initViews(AttributeSet attrs) {
        // Inflation must come first: every findViewById below looks inside the views it adds.
        inflate(context, R.layout.include_list_empty, this);
        tvEmpty = findViewById(R.id.tv_empty);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.EmptyDataView);
        // -1 is the fallback when no image attribute is given; only a real resource id replaces
        // the drawable, placed above the text.
        int res = array.getResourceId(R.styleable.EmptyDataView_emptyImage, -1);
        if (res != -1) {
            tvEmpty.setCompoundDrawablesWithIntrinsicBounds(0, res, 0, 0);
        }
        String emptyText = array.getString(R.styleable.EmptyDataView_emptyText);
        if (!TextUtils.isEmpty(emptyText)) {
            tvEmpty.setText(emptyText);
        }
        String emptyMsg = array.getString(R.styleable.EmptyDataView_emptyMsg);
        tvMsg = findViewById(R.id.tv_msg);
        if (!TextUtils.isEmpty(emptyMsg)) {
            tvMsg.setText(emptyMsg);
        }

        button = findViewById(R.id.btn_refresh);
        button.setOnClickListener(this);
        String refreshText = array.getString(R.styleable.EmptyDataView_refreshText);
        button.setText(refreshText);
        // The TypedArray is recycled once all attributes have been read; it must not be used after
        // this.
        array.recycle();
    }

    public void setEmptyText(@StringRes int resource) {
        if (tvEmpty != null) {
            tvEmpty.setText(resource);
        }
    }

    public void setMsgText(@StringRes int resource) {
        if (tvMsg != null) {
            // Setting a message also makes the message line visible.
            tvMsg.setVisibility(VISIBLE);
            tvMsg.setText(resource);
        }
    }

    public void setButtonVisibility(int visibility) {
        if (button != null) {
            button.setVisibility(visibility);
        }
    }

    @Override
    public void onClick(View v) {
        if (onRefreshClickListener != null) {
            onRefreshClickListener.onRefreshClick();
        }
    }

    private OnRefreshClickListener onRefreshClickListener;

    public void setOnRefreshClickListener(OnRefreshClickListener onRefreshClickListener) {
        // Passing null stops refresh clicks from being forwarded.
        this.onRefreshClickListener = onRefreshClickListener;
    }

    public interface OnRefreshClickListener {
        void onRefreshClick();
    }

}
