/*
 * Shows the speed test guide. The start button opens TestSpeedActivity for a result, first asking
 * for confirmation when the device is on cellular data. A RESULT_OK reply, which that screen sets
 * when the test completes, closes this guide too.
 */
package com.sunmi.apmanager.ui.activity.testspeed;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.sunmi.apmanager.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseActivity;
import sunmi.common.view.dialog.CommonDialog;

@EActivity(R.layout.activity_test_speed_guide)
public class TestSpeedGuideActivity extends BaseActivity {

    @ViewById
    TextView tvCellular;

    /**
     * Request code that onResult matches.
     */
    private static final int REQUEST_TEST = 1001;

    @Extra
    String sn;
    @Extra
    boolean is4g;

    @Click(R.id.btnStart)
    void startClick() {
        if (is4g) {
            new CommonDialog.Builder(context).setTitle(R.string.tip_on_cellular)
                    .setCancelButton(R.string.sm_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).setConfirmButton(R.string.str_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    TestSpeedActivity_.intent(context)
                            .sn(sn)
                            .startForResult(REQUEST_TEST);
                }
            }).create().show();
        } else {
            TestSpeedActivity_.intent(context)
                    .sn(sn)
                    .startForResult(REQUEST_TEST);
        }
    }

    @OnActivityResult(REQUEST_TEST)
    void onResult(int resultCode, Intent data) {
        // Any other result, such as backing out of the test, keeps the guide open.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }
}
