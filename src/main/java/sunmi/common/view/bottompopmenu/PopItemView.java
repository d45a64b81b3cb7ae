/*
 * Builds one full-width, centered, padded text row for a bottom pop-up menu from a PopItemAction,
 * whose style sets the text color and whether the text is drawn bold. Clicking the row runs the
 * action first and then dismisses the owning BottomPopMenu.
 */
package sunmi.common.view.bottompopmenu;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.commonlibrary.R;

public class PopItemView extends AppCompatTextView implements View.OnClickListener {

    private PopItemAction mPopItemAction;
    private BottomPopMenu mPopWindow;

    public PopItemView(Context context, PopItemAction mPopItemAction, BottomPopMenu mPopWindow) {
        super(context);
        this.mPopItemAction = mPopItemAction;
        this.mPopWindow = mPopWindow;
        int itemPadding = getResources().getDimensionPixelOffset(R.dimen.pop_item_padding);
        setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        if (mPopItemAction != null) {
            // Normal and Cancel share the main text color, and Cancel adds fake bold. Warning uses
            // orange. Any other style keeps the default color.
            if (mPopItemAction.getStyle() == PopItemAction.PopItemStyle.Normal) {
                setTextColor(getResources().getColor(R.color.text_main));
            } else if (mPopItemAction.getStyle() == PopItemAction.PopItemStyle.Cancel) {
                setTextColor(getResources().getColor(R.color.text_main));
                // 设置为粗体
                getPaint().setFakeBoldText(true);
            } else if (mPopItemAction.getStyle() == PopItemAction.PopItemStyle.Warning) {
                setTextColor(getResources().getColor(R.color.common_orange));
            }
        }
        setGravity(Gravity.CENTER);
        setClickable(true);
        setOnClickListener(this);
        // The dimension is already in pixels, so it is applied with COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelOffset(R.dimen.sp_18));
        setText(mPopItemAction.getText());
    }

    @Override
    public void onClick(View v) {
        mPopItemAction.onClick();
        mPopWindow.dismiss();
    }
}
