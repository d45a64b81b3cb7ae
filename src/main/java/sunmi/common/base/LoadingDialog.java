/*
 * Builds a title-less dialog in code: a vertical, centred panel with a spinner above a line of
 * text, on a transparent window. The constructor creates the views once. Each show call restyles
 * those same views for a light or dark look, sets or hides the text and sets cancelability. It
 * opens the dialog only if it is not already open, so repeated calls just update what is shown.
 */
package sunmi.common.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The loading dialog of BaseActivity and BaseFragment: a spinner with an optional text, on a
 * light or a dark panel.
 */
class LoadingDialog extends Dialog {

    private final LinearLayout panel;
    private final TextView tvText;

    LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp in pixels; at density 2.0 this gives 32 px of padding on each side.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        panel.setPadding(pad, pad, pad, pad);
        panel.addView(new ProgressBar(context));
        tvText = new TextView(context);
        tvText.setGravity(Gravity.CENTER);
        panel.addView(tvText);
        setContentView(panel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The transparent window background leaves only the panel's rounded background visible.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    void show(String text, boolean dark, boolean cancelable) {
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(tvText.getResources().getDisplayMetrics().density * 8);
        bg.setColor(dark ? Color.parseColor("#CC000000") : Color.WHITE);
        panel.setBackground(bg);
        tvText.setTextColor(dark ? Color.WHITE : Color.DKGRAY);
        tvText.setText(text);
        // Null or empty text hides the line, so the panel shrinks to the spinner alone.
        tvText.setVisibility(TextUtils.isEmpty(text) ? TextView.GONE : TextView.VISIBLE);
        setCancelable(cancelable);
        // The back key follows the cancelable argument, but a touch outside never closes the
        // dialog.
        setCanceledOnTouchOutside(false);
        if (!isShowing()) {
            show();
        }
    }
}
