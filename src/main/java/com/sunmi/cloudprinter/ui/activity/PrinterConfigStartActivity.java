/*
 * Entry screen for printer setup, where the user either scans a code or enters details manually.
 * Both paths start with request code 100 and carry shopId and source. The scan path hands the
 * scanner an ActivityHandler, which drives the rest of the flow. It starts the scan-processing
 * screen with the scanner's result and routes that screen's result codes to search, result or
 * finish. The router annotation on start lets other modules open this screen by host and path.
 */
package com.sunmi.cloudprinter.ui.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.sunmi.cloudprinter.R;
import com.sunmi.cloudprinter.bean.PrinterInfo;
import com.xiaojinzi.component.anno.RouterAnno;
import com.xiaojinzi.component.impl.RouterRequest;

import java.io.Serializable;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;

import sunmi.common.base.BaseActivity;
import sunmi.common.hybrid.router.IActivityHandler;
import sunmi.common.view.activity.QrcodeScanActivity_;

@EActivity(resName = "activity_printer_config_start")
public class PrinterConfigStartActivity extends BaseActivity {

    @Extra
    int shopId;
    @Extra
    int source;

    @RouterAnno(host = "cloudprinter", path = "startConfigPrinter")
    public static Intent start(RouterRequest rr) {
        // Builds an intent with no extras, pointed at the annotated subclass.
        return new Intent(rr.getRawContext(), PrinterConfigStartActivity_.class);
    }

    @Click(resName = "btnScan")
    void clickScan() {
        QrcodeScanActivity_.intent(this)
                .scanTip(getString(R.string.printer_config_scan_tip))
                .handler(new ActivityHandler(shopId, source))
                .startForResult(100);
    }

    @Click(resName = "btnManually")
    void clickManually() {
        PrinterConfigManuallyActivity_.intent(this).shopId(shopId).source(source).startForResult(100);
    }

    @OnActivityResult(100)
    void onActivityResult(int resultCode, Intent data) {
        // Only RESULT_OK is passed up and closes this screen; any other code leaves it open for
        // another try.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * Holds only shopId and source and receives the Activity on each call, so it keeps no screen
     * reference between calls.
     */
    public static final class ActivityHandler implements IActivityHandler, Serializable {
        private final int shopId;
        private final int source;

        public ActivityHandler(int shopId, int source) {
            this.shopId = shopId;
            this.source = source;
        }

        @Override
        public void onReturnResult(Activity activity, int requestCode, @Nullable Intent result) {
            // Adds the scanner's result intent extras on top of shopId and source and waits for a
            // result under request code 100.
            PrinterConfigScanActivity_.intent(activity)
                    .shopId(shopId)
                    .source(source)
                    .extras(result)
                    .startForResult(100);
        }

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, @Nullable Intent data) {
            if (requestCode == 100) {
                // RESULT_OK or 2 is passed to the host, which then closes. Code 11 opens the
                // search screen. Code 10 opens the result screen only when data holds a
                // printer_info. Other codes do nothing.
                if (resultCode == Activity.RESULT_OK || resultCode == 2) {
                    activity.setResult(resultCode);
                    activity.finish();
                } else if (resultCode == 11) {
                    PrinterSearchActivity_.intent(activity).shopId(shopId).source(source).startForResult(100);
                } else if (resultCode == 10 && data != null) {
                    PrinterInfo info = data.getParcelableExtra("printer_info");
                    if (info != null) {
                        PrinterConfigResultActivity_.intent(activity).device(info).startForResult(100);
                    }
                }
            }
        }
    }
}
