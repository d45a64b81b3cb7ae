/*
 * Appends one or two clickable agreement titles to a CheckedTextView's existing text and makes the
 * view toggle its checked state on click. style picks the first title. When type is not -1, a
 * connecting string and a second title follow. Each span opens the URL from
 * CommonHelper.getProtocolUrl for its code, with ParamsUtils.getBasicData, through
 * ProtocolActivity_ when login is true or InternalWebViewActivity_ otherwise, then applies the
 * same open animation.
 */
package sunmi.common.utils;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;

import com.commonlibrary.R;

import sunmi.common.hybrid.web.InternalWebViewActivity_;
import sunmi.common.hybrid.web.ParamsUtils;
import sunmi.common.view.activity.ProtocolActivity_;

public class ViewUtils {
    public static void setPrivacy(Activity activity, final CheckedTextView tv, int color, int style, int type, boolean login) {
        SpannableStringBuilder style_builder = new SpannableStringBuilder();
        String title = "";
        // Only 2 selects str_ipc_protocol and any other value uses sunmi_user_protocol, while the
        // unchanged style is still passed to getProtocolUrl.
        switch (style) {
            case 2:
                title = activity.getString(R.string.str_ipc_protocol);
                break;
            default:
                title = activity.getString(R.string.sunmi_user_protocol);
                break;
        }
        style_builder.append(tv.getText());
        // Measured after the existing text, so the span covers only the appended title.
        int start = style_builder.length();
        style_builder.append(title);
        TextPaint tp = new TextPaint();
        tp.linkColor = color;
        // This call sets the link color the view actually draws.
        tv.setLinkTextColor(color);
        ClickableSpan what = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (login) {
                    ProtocolActivity_.intent(activity).url(CommonHelper.getProtocolUrl(style)).params(ParamsUtils.getBasicData()).start();
                } else {
                    InternalWebViewActivity_.intent(activity).url(CommonHelper.getProtocolUrl(style)).params(ParamsUtils.getBasicData()).start();
                }
                activity.overridePendingTransition(R.anim.activity_open_down_up, 0);
            }
        };
        what.updateDrawState(tp);
        style_builder.setSpan(what, start, start + title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(style_builder);

        if (type != -1) {
            // The connector is appended before start is taken again, so the second span excludes
            // it.
            style_builder.append(activity.getString(R.string.str_and));
            start = style_builder.length();
            String title2 = "";
            // Only type 1 yields a title; for any other value title2 stays empty and the second
            // span covers no characters.
            switch (type) {
                case 1:
                    title2 = activity.getString(R.string.str_privacy);
                    break;
            }
            style_builder.append(title2);
            final int finalType = type;
            ClickableSpan what2 = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (login) {
                        ProtocolActivity_.intent(activity).url(CommonHelper.getProtocolUrl(finalType)).params(ParamsUtils.getBasicData()).start();
                    } else {
                        InternalWebViewActivity_.intent(activity).url(CommonHelper.getProtocolUrl(finalType)).params(ParamsUtils.getBasicData()).start();
                    }
                    activity.overridePendingTransition(R.anim.activity_open_down_up, 0);
                }
            };
            what2.updateDrawState(tp);
            style_builder.setSpan(what2, start, style_builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(style_builder);
        }

        // The movement method routes touches on the spans to their onClick.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(style_builder);

        // Any click on the view flips its checked state; callers read the state from the view.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv.setChecked(!tv.isChecked());
            }
        });

    }
}
