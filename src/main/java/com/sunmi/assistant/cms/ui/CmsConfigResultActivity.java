/*
 * Shows the outcome of a configuration or bind attempt for one device and returns the user's
 * choice to the caller. The device's status picks the success or failure layout, and source equal
 * to 1 switches the texts and the list row between bind wording and settings wording. The main
 * button returns RESULT_OK on success or 2000 to ask for a retry on failure. The secondary button,
 * shown only on failure, returns RESULT_OK, and Back is ignored.
 */
package com.sunmi.assistant.cms.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sunmi.assistant.cms.Constants;
import com.sunmi.assistant.cms.R;
import com.sunmi.assistant.cms.model.CmsBindInfo;

import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseActivity;
import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.base.recycle.SimpleArrayAdapter;
import sunmi.common.data.model.ShopItem;
import sunmi.common.view.TitleBarView;

@EActivity(resName = "activity_cms_config_result")
public class CmsConfigResultActivity extends BaseActivity {
    /**
     * A value of 1 means a bind flow; any other value gives the settings wording.
     */
    @Extra
    int source;
    @Extra
    ShopItem shop;
    @Extra
    CmsBindInfo device;

    @ViewById
    TitleBarView vTitleBar;
    @ViewById
    TextView tvMain, tvTip;
    @ViewById
    RecyclerView rvList;
    @ViewById
    Button btnMain, btnSecondary;

    /**
     * The title depends only on source and the body only on the device status, so all four
     * combinations can appear.
     */
    @AfterViews
    void init() {
        boolean isBind = source == 1;
        if (device.getStatus() == Constants.BIND_STATUS_SUCCESS) {
            showSuccess();
        } else {
            showFailed();
        }
        if (isBind) {
            vTitleBar.setAppTitle(R.string.str_bind_result);
        } else {
            vTitleBar.setAppTitle(R.string.str_setting_result);
        }
        initList();
    }

    private void initList() {
        rvList.setLayoutManager(new LinearLayoutManager(this));
        // The list always holds exactly this one device.
        rvList.setAdapter(new Adapter(source, Collections.singletonList(device)));
    }

    private void showSuccess() {
        boolean isBind = source == 1;
        if (isBind) {
            tvMain.setText(R.string.str_bind_success);
            tvTip.setText(R.string.tip_bind_success);
        } else {
            tvMain.setText(R.string.str_setting_success);
            tvTip.setText(R.string.tip_setting_success);
        }
        tvMain.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.ic_submit_success, 0, 0);
        btnMain.setText(R.string.str_complete);
        btnSecondary.setVisibility(View.GONE);
    }

    private void showFailed() {
        boolean isBind = source == 1;
        if (isBind) {
            tvMain.setText(R.string.str_bind_fail);
            tvTip.setText(R.string.str_bind_fail_tip);
            btnMain.setText(R.string.str_bind_retry);
        } else {
            tvMain.setText(R.string.str_setting_fail);
            tvTip.setText(R.string.tip_setting_fail);
            btnMain.setText(R.string.str_setting_retry);
        }
        tvMain.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.ic_submit_fail, 0, 0);
        btnSecondary.setVisibility(View.VISIBLE);
    }

    /**
     * On failure this is the retry button. Code 2000 makes the configuration screen that opened
     * this page pass the code up and close as well.
     */
    @Click(resName = "btnMain")
    void clickMain() {
        if (device.getStatus() == Constants.BIND_STATUS_SUCCESS) {
            bindFinish();
        } else {
            bindRetry();
        }
    }

    @Click(resName = "btnSecondary")
    void clickSecondary() {
        bindFinish();
    }

    private void bindFinish() {
        setResult(RESULT_OK);
        finish();
    }

    private void bindRetry() {
        setResult(2000);
        finish();
    }

    /**
     * Left empty so Back cannot leave without a result; the user has to pick a button.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Renders the single device row; source decides which fields are shown.
     */
    private static final class Adapter extends SimpleArrayAdapter<CmsBindInfo> {
        private int source;

        public Adapter(int source, List<CmsBindInfo> dataList) {
            super(dataList);
            this.source = source;
        }

        @Override
        public int getLayoutId() {
            return R.layout.cms_item_config_result_item;
        }

        @Override
        public void setupView(@NonNull BaseViewHolder<CmsBindInfo> holder, CmsBindInfo item, int position) {
            boolean isBind = source == 1;

            ImageView ivImage = (ImageView) holder.getView(R.id.ivImage);
            TextView tvTitle = (TextView) holder.getView(R.id.tvTitle);
            TextView tvSubTitle = (TextView) holder.getView(R.id.tvSubTitle);

            Glide.with(ivImage).load(item.getImgUrl()).into(ivImage);

            if (isBind) {
                tvTitle.setText(item.getDeviceName());
                // Direction 1 shows portrait; any other value shows landscape.
                tvSubTitle.setText(item.getDirection() == 1 ? R.string.cms_direction_portrait : R.string.cms_direction_landscape);
            } else {
                tvTitle.setText(R.string.sunmi_device_cms);
                // The settings flow shows a fixed product name and the serial instead of the
                // device's own name.
                tvSubTitle.setText(holder.getContext().getString(R.string.str_dev_sn, item.getSn()));
            }
        }
    }
}
