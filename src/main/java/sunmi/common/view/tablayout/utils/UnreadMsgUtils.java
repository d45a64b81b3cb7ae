/*
 * Makes a MsgView visible and sets its text and size from an unread count.
 */
package sunmi.common.view.tablayout.utils;

import android.view.View;
import android.view.ViewGroup;

import sunmi.common.view.tablayout.widget.MsgView;

/**
 * Shows unread marks on a MsgView: 0 gives a small dot, a count up to 99 its number, more "99+".
 */
public class UnreadMsgUtils {

    public static void show(MsgView msgView, int num) {
        if (msgView == null) {
            return;
        }
        float density = msgView.getResources().getDisplayMetrics().density;
        ViewGroup.LayoutParams lp = msgView.getLayoutParams();
        msgView.setVisibility(View.VISIBLE);
        // Zero or negative counts give an empty 8dp square, which the badge's background rounds
        // into a dot.
        if (num <= 0) {
            msgView.setText("");
            lp.width = lp.height = (int) (8 * density);
        } else {
            msgView.setText(num > 99 ? "99+" : String.valueOf(num));
            lp.height = (int) (18 * density);
            // For example, 5 gives an 18dp square (a circle), while 42 or "99+" wraps its text so
            // the pill widens.
            lp.width = num < 10 ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // The same params object was changed in place, and setting it back is what makes the view
        // lay out again.
        msgView.setLayoutParams(lp);
    }
}
