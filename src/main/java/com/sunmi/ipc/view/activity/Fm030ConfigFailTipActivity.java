/*
 * Shows the configuration-failure tip text and makes the phone number inside it an orange,
 * tappable link. Tapping the number opens the dialer with the number filled in. All the work
 * happens once, in init, after the tvTip view is bound.
 */
package com.sunmi.ipc.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.sunmi.ipc.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseActivity;

/**
 * <pre>
 *     desc: FM030配网失败提示，点击号码可拨号
 * </pre>
 */
@EActivity(resName = "activity_fm030_config_fail_tip")
public class Fm030ConfigFailTipActivity extends BaseActivity {
    @ViewById
    TextView tvTip;

    @AfterViews
    void init() {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        String tel = "400-0000-000";
        String tip = getString(R.string.ipc_config_result_fail_tip_other, tel);
        // The span must cover exactly where the formatted resource text placed the number. For
        // example, if the number starts at index 10, then secStart is 10 + 12 = 22, because
        // "400-0000-000" has 12 characters.
        int spanStart = tip.indexOf(tel);
        int secStart = spanStart + tel.length();
        ssb.append(tip);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // ACTION_DIAL only opens the dialer and does not place the call. Any failure to
                // start it, such as no app handling the intent, is caught and only printed.
                try {
                    String strPhoneNumber = "tel:" + tel;
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse(strPhoneNumber));
                    startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
        // With EXCLUSIVE_EXCLUSIVE, text later inserted at either edge of the number is not pulled
        // into the link.
        ssb.setSpan(clickableSpan, spanStart, secStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int color = ContextCompat.getColor(this, R.color.common_orange);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        ssb.setSpan(colorSpan, spanStart, secStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTip.setText(ssb);
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpan, so
        // the number would look coloured but do nothing.
        tvTip.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
