/*
 * A text view that adds nothing to AppCompatTextView: each of the three constructors passes its
 * arguments to the matching superclass constructor and then to initView, whose body is empty.
 */
package sunmi.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class LabelTextView extends AppCompatTextView {


    public LabelTextView(Context context) {
        super(context);
        // The one-argument form passes null attributes and style attribute 0.
        initView(context, null, 0);
    }
    public LabelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public LabelTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
    }
}
