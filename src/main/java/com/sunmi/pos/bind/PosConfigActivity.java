/*
 * Shows instructions for binding a POS to the given shop and starts a QR scan for it. The tip
 * texts are rendered from HTML strings, and the title bar's right text opens an in-app web page
 * with the shop's user info. The scan button ignores fast repeat taps and starts the scanner with
 * request code 101 when the permission check passes. A permission result with code 258 starts the
 * scan if the first permission was granted. A RESULT_OK from the scanner closes this screen with
 * RESULT_OK, and any other result keeps it open.
 */
package com.sunmi.pos.bind;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Html;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sunmi.pos.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseActivity;
import sunmi.common.constant.CommonConfig;
import sunmi.common.data.model.ShopItem;
import sunmi.common.hybrid.web.InternalWebViewActivity_;
import sunmi.common.hybrid.web.ParamsUtils;
import sunmi.common.utils.PermissionUtils;
import sunmi.common.view.TitleBarView;

@EActivity(resName = "activity_pos_config")
public class PosConfigActivity extends BaseActivity {

    @ViewById
    TitleBarView titleBar;
    @ViewById
    TextView tvTip1;
    @ViewById
    TextView tvTip2;
    @Extra
    ShopItem shop;

    /**
     * This is passed to isFastClick so that repeated taps on the scan button are ignored.
     */
    private static final int INTERVAL_TIME = 1000;

    /**
     * The page address is the shared H5 base followed by a fixed path, built once for each
     * instance.
     */
    private String H5_CONFIG_POS =CommonConfig.SERVICE_H5_URL+"introductionPage/posHowBind";

    @AfterViews
    void init() {
        // The string resources hold HTML markup, which Html.fromHtml turns into styled text.
        tvTip1.setText(Html.fromHtml(getString(R.string.str_config_pos_1)));
        tvTip2.setText(Html.fromHtml(getString(R.string.str_config_pos_2)));

        // shop is read when the text is tapped, so the shop extra must be present by then.
        titleBar.getRightText().setOnClickListener(view -> InternalWebViewActivity_.intent(context)
                .url(H5_CONFIG_POS)
                .params(ParamsUtils.getUserInfo(shop.getShopId(), shop.getShopName())).start());
    }

    @Click(resName = "btnScan")
    void scanClick() {
        if (isFastClick(INTERVAL_TIME)) {
            return;
        }
        if (PermissionUtils.checkSDCardCameraPermission(this)) {
            // The request code 101 here must match the onResult annotation, or the scan result is
            // not handled.
            QrcodeScanActivity_.intent(this).shop(shop).startForResult(101);
        }
    }

    @OnActivityResult(101)
    void onResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Passing RESULT_OK up lets the caller close as well after a successful bind.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // request code of the camera permission request
        if (requestCode == 258) {
            // Only the first grant is checked. An empty result array counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // This uses the same request code 101 as scanClick, so the result reaches
                // onResult.
                QrcodeScanActivity_.intent(this).shop(shop).startForResult(101);
            } else {
                // On denial a tip asks the user to enable the camera, and no scan starts.
                shortTip(R.string.str_please_open_camera);
            }
        }
    }
}
