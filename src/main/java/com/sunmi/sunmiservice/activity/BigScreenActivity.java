/*
 * Shows two HTML-formatted tips about linking a digital screen and, when the scan button is
 * tapped, opens the QR scanner with a scan rule. A successful scan result is turned into a URI,
 * its "username" query parameter is passed to an internal web page, and this screen then closes.
 * initViews needs its views already bound, scanClick starts the scan under REQ_QRCODE, and
 * onActivityResult acts only on that request code.
 */
package com.sunmi.sunmiservice.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.text.HtmlCompat;

import com.sunmi.sunmiservice.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseActivity;
import sunmi.common.constant.CommonConfig;
import sunmi.common.constant.CommonConstants;
import sunmi.common.hybrid.web.InternalWebViewActivity_;
import sunmi.common.hybrid.web.ParamsUtils;
import sunmi.common.utils.SunmiSchemeUtils;
import sunmi.common.view.activity.QrcodeScanActivity_;

@EActivity(resName = "activity_big_screen")
class BigScreenActivity extends BaseActivity {

    @ViewById
    TextView tvTipContent1;
    @ViewById
    TextView tvTipContent2;

    public static final int REQ_QRCODE = 110;


    /**
     * Written as a regular expression: the doubled backslash leaves "\?" so the question mark is
     * matched literally, and ".+" requires at least one more character after "digital_screen".
     */
    public static final String SCAN_RULE_BIG_SCREEN = CommonConfig.SUNMI_STORE_URL
            + "api/qc/cn\\?ch1=4&ch2=8&source=digital_screen.+";

    @AfterViews
    void initViews() {
        // FROM_HTML_MODE_LEGACY parses the string resource as HTML, so markup inside it is
        // rendered as styling instead of shown as text.
        tvTipContent1.setText(HtmlCompat.fromHtml(getString(R.string.str_tip_content_1_digital_screen), HtmlCompat.FROM_HTML_MODE_LEGACY));

        tvTipContent2.setText(HtmlCompat.fromHtml(getString(R.string.str_tip_content_2_digital_screen), HtmlCompat.FROM_HTML_MODE_LEGACY));
        // Without LinkMovementMethod the link spans from the HTML are drawn but do not respond to
        // taps.
        tvTipContent2.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Click(resName = "btnScanQrcode")
    void scanClick(){

        // The rule and tip go to the scanner as extras, and the scan result comes back to
        // onActivityResult under REQ_QRCODE.
        QrcodeScanActivity_.intent(context)
                .scanTip(getString(R.string.tip_scan_big_screen))
                .scanRule(SCAN_RULE_BIG_SCREEN)
                .startForResult(REQ_QRCODE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, and a cancelled scan, fall through with only the superclass
        // handling them.
        if (REQ_QRCODE == requestCode && resultCode == Activity.RESULT_OK){
            // The raw scanned text is read from the "scanResult" extra and parsed, so the username
            // can be taken from its query string.
            Uri uri = Uri.parse(data.getStringExtra("scanResult"));
            InternalWebViewActivity_.intent(this)
                    .url(CommonConstants.H5_DIGITAL_SCREEN)
                    .params(ParamsUtils.getBigScreenInfo(SunmiSchemeUtils.getUriParam(uri, "username")))
                    .start();
            // Finishing here means Back from the web page skips this screen.
            finish();
        }
    }
}
