/*
 * A centred white-on-red TextView whose background is rounded as far as possible, so it becomes a
 * circle when square and a pill when wider.
 */
package sunmi.common.view.tablayout.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Red round badge: a dot, or a count in a pill.
 */
public class MsgView extends AppCompatTextView {

    public MsgView(Context context) {
        this(context, null);
    }

    public MsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.RED);
        // GradientDrawable limits the radius to half of the shorter side, so 1000 gives fully
        // round ends at any badge size.
        bg.setCornerRadius(1000f);
        setBackground(bg);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
    }
}
