/*
 * Starting screen for binding a device to a shop: it styles two tip lines, links the title bar's
 * right text to a help page, and on the scan button opens a QR scanner limited to SCAN_REG with an
 * ActivityHandler carrying the shop. Inside the scanner's flow the handler passes the scan data to
 * CmsConfigScanActivity_ and, when that screen answers with result code 2001 and bind info, opens
 * CmsConfigSettingActivity_. Results under request code CLICK_INTERVAL (1000) are passed back up,
 * and a RESULT_OK reaching this activity makes it finish with RESULT_OK too.
 */
package com.sunmi.assistant.cms.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.sunmi.assistant.cms.R;
import com.sunmi.assistant.cms.model.CmsBindInfo;

import java.io.Serializable;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseActivity;
import sunmi.common.constant.CommonConfig;
import sunmi.common.constant.CommonConstants;
import sunmi.common.data.model.ShopItem;
import sunmi.common.hybrid.router.IActivityHandler;
import sunmi.common.hybrid.web.InternalWebViewActivity_;
import sunmi.common.view.TitleBarView;
import sunmi.common.view.activity.QrcodeScanActivity_;

/**
 * Bind Cms Device
 */
@EActivity(resName = "activity_cms_config_start")
public class CmsConfigStartActivity extends BaseActivity {

    /**
     * Regular expression handed to the scanner; the escaped question mark matches a literal one,
     * and the trailing .+ requires at least one more character after the source parameter.
     */
    private static final String SCAN_REG = CommonConfig.SUNMI_STORE_URL
            + "api/qc/cn\\?ch1=4&ch2=8&source=digital_screen.+";
    /**
     * Also used as the request code for every screen this flow starts, so the 1000 checks in the
     * result handlers depend on it.
     */
    private static final int CLICK_INTERVAL = 1000;

    @Extra ShopItem shop;
    @ViewById TitleBarView vTitleBar;
    @ViewById TextView tvTip1;
    @ViewById TextView tvTip2;

    @AfterViews
    void init() {
        // The title bar's right text opens the bind help page in the in-app web view.
        vTitleBar.getRightText().setOnClickListener(v -> InternalWebViewActivity_.intent(this)
                .url(CommonConstants.H5_CMS_BIND_HELP)
                .start());
        initTips();
    }

    private void initTips() {
        String app = getString(R.string.cms_config_start_tip_app);
        String help = getString(R.string.cms_config_start_tip_help);
        String tip1 = getString(R.string.cms_config_start_tip1, app);
        String tip2 = getString(R.string.cms_config_start_tip2, help);
        // Precondition: each formatted tip must contain its inserted word, otherwise indexOf
        // returns -1 and setSpan rejects the range.
        int appStart = tip1.indexOf(app);
        int appEnd = appStart + app.length();
        int helpStart = tip2.indexOf(help);
        // The help span runs from the help word to the end of tip2, so any text after that word is
        // styled as well.
        int helpEnd = tip2.length();

        SpannableStringBuilder spannable1 = new SpannableStringBuilder(tip1);
        SpannableStringBuilder spannable2 = new SpannableStringBuilder(tip2);
        int colorOrange = ContextCompat.getColor(this, R.color.common_orange);
        int colorGrey4 = ContextCompat.getColor(this, R.color.text_caption);
        // getDimension gives pixels as a float, and adding 0.5 before the cast rounds to nearest,
        // e.g. 24.6 becomes 25; AbsoluteSizeSpan with an int takes pixels.
        int tv12 = (int) (getResources().getDimension(R.dimen.sp_12) + 0.5f);
        spannable1.setSpan(new ForegroundColorSpan(colorOrange), appStart, appEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable2.setSpan(new ForegroundColorSpan(colorGrey4), helpStart, helpEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable2.setSpan(new AbsoluteSizeSpan(tv12), helpStart, helpEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvTip1.setText(spannable1);
        tvTip2.setText(spannable2);
    }

    @Click(resName = "btnScan")
    void clickScan() {
        // Ignores the tap when isFastClick(CLICK_INTERVAL) returns true.
        if (isFastClick(CLICK_INTERVAL)) return;
        QrcodeScanActivity_.intent(this)
                .scanRule(SCAN_REG)
                .scanTip(getString(R.string.cms_config_scan_tip))
                .handler(new ActivityHandler(shop))
                .startForResult(CLICK_INTERVAL);
    }

    @OnActivityResult(CLICK_INTERVAL)
    void onActivityResult(int resultCode, Intent data) {
        // Only RESULT_OK ends this screen; any other result leaves it open for another scan.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Implements Serializable so an instance can be stored as an intent extra when given to the
     * scanner's builder; it holds only the shop.
     */
    public static final class ActivityHandler implements IActivityHandler, Serializable {

        private final ShopItem shop;

        public ActivityHandler(ShopItem shop) {
            this.shop = shop;
        }

        @Override
        public void onReturnResult(Activity activity, int requestCode, @Nullable Intent data) {
            // Forwards the scan result's extras plus the shop; that screen's answer comes back
            // through onActivityResult below under the same request code.
            CmsConfigScanActivity_.intent(activity)
                    .shop(shop).extras(data).startForResult(CLICK_INTERVAL);
        }

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode,
                @Nullable Intent data) {
            if (requestCode == CLICK_INTERVAL) {
                // RESULT_OK or 2000 is passed on unchanged and the hosting activity closes; other
                // codes without bind info do nothing.
                if (resultCode == RESULT_OK || resultCode == 2000) {
                    activity.setResult(resultCode);
                    activity.finish();
                } else if (resultCode == 2001 && data != null
                        && data.hasExtra("extra_info")) {//跳转到配置界面
                    CmsBindInfo info = data.getParcelableExtra("extra_info");
                    // The setting screen is started under the same request code, so its result
                    // also returns through this handler.
                    CmsConfigSettingActivity_.intent(activity).shop(shop).device(info)
                            .startForResult(CLICK_INTERVAL);
                }
            }
        }
    }
}
