/*
 * Shows the outcome of binding a POS: an image loaded from a URL, the model and the serial, all
 * passed as extras. The success layout is shown by default. When source is SOURCE_FAIL, init
 * switches in the failure icon and text, relabels btn1 as retry and shows btn2. On failure btn1
 * returns RESULT_CANCELED, otherwise RESULT_OK, while btn2 and the back key both return RESULT_OK.
 */
package com.sunmi.pos.bind;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sunmi.pos.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseActivity;

@EActivity(resName = "activity_pos_bind_success")
public class PosBindSuccessActivity extends BaseActivity {

    /**
     * Any other source value, including 0 when no extra is passed, keeps the success layout.
     */
    public static final int SOURCE_SUCCESS = 1;
    public static final int SOURCE_FAIL = 2;

    @ViewById
    ImageView ivSubmit;
    @ViewById
    TextView tvSubmitTitle;
    @ViewById
    TextView tvSubmitTip;
    @ViewById
    Button btn1;
    @ViewById
    Button btn2;
    @ViewById
    ImageView ivPos;
    @ViewById
    TextView tvModel;
    @ViewById
    TextView tvSn;
    @Extra
    String imgUrl;
    @Extra
    String model;
    @Extra
    String sn;
    @Extra
    int source;

    @AfterViews
    void init() {
        Glide.with(this).load(imgUrl).into(ivPos);
        tvModel.setText(model);
        tvSn.setText(getString(R.string.str_dev_sn, sn));

        if (source == SOURCE_FAIL) {
            ivSubmit.setImageResource(R.mipmap.ic_submit_fail);
            tvSubmitTitle.setText(R.string.str_bind_fail);
            tvSubmitTip.setText(R.string.pos_tip_bind_fail);
            btn1.setText(R.string.pos_bind_retry);
            // btn2 is only made visible in the failure case.
            btn2.setVisibility(View.VISIBLE);
        }
    }

    @Click(resName = "btn1")
    void backClick() {
        if (source == SOURCE_FAIL) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Click(resName = "btn2")
    void backDeviceClick() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The back key behaves like btn2, so it always reports RESULT_OK.
        backDeviceClick();
    }
}
