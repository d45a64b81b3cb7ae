/*
 * Shows the outcome of one printer bind for the PrinterInfo passed as an extra. A bind status of
 * 11 switches the header to the failure text and shows the secondary button. A one-item list shows
 * the printer's image, model and serial number. The main button finishes with RESULT_OK when the
 * status is 10, and with 2 otherwise. The secondary button always finishes with RESULT_OK. The
 * launching screen closes on either code.
 */
package com.sunmi.cloudprinter.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sunmi.cloudprinter.R;
import com.sunmi.cloudprinter.bean.PrinterInfo;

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

@EActivity(resName = "activity_printer_config_result")
public class PrinterConfigResultActivity extends BaseActivity {

    @Extra
    PrinterInfo device;

    @ViewById
    TextView tvMain;
    @ViewById
    TextView tvTip;
    @ViewById
    Button btnMain;
    @ViewById
    Button btnSecondary;
    @ViewById
    RecyclerView rvList;

    @AfterViews
    void init() {
        // 11: 绑定失败
        if (device.getBindStatus() == 11) {
            showFailed();
        }
        initList();
    }

    private void initList() {
        rvList.setLayoutManager(new LinearLayoutManager(this));
        // The list always holds exactly one item, the device extra.
        rvList.setAdapter(new Adapter(Collections.singletonList(device)));
    }

    private void showFailed() {
        tvMain.setText(R.string.str_bind_fail);
        tvMain.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.ic_submit_fail, 0, 0);
        tvTip.setText(R.string.str_bind_fail_tip);
        btnMain.setText(R.string.str_bind_retry);
        btnSecondary.setVisibility(View.VISIBLE);
    }

    @Click(resName = "btnMain")
    void clickMain() {
        // 10: 绑定成功
        if (device.getBindStatus() == 10) {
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
        this.finish();
    }

    private void bindRetry() {
        // 2 is a custom result code. PrinterConfigManuallyActivity forwards it and finishes, just
        // as it does for RESULT_OK.
        setResult(2);
        this.finish();
    }

    private static final class Adapter extends SimpleArrayAdapter<PrinterInfo> {

        public Adapter(List<PrinterInfo> data) {
            super(data);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_printer_config_result_item;
        }

        @Override
        public void setupView(@NonNull BaseViewHolder<PrinterInfo> holder, PrinterInfo item, int position) {
            ImageView ivImage = (ImageView) holder.getView(R.id.ivImage);
            TextView tvTitle = (TextView) holder.getView(R.id.tvTitle);
            TextView tvSn = (TextView) holder.getView(R.id.tvSn);
            // Binding Glide to the ImageView ties the image load to the lifecycle of that view's
            // host.
            Glide.with(ivImage).load(item.getImgUrl()).into(ivImage);
            tvTitle.setText(item.getHardwareModel());
            // The serial number is filled into the str_device_info_sn format string as its
            // argument.
            tvSn.setText(holder.getContext().getString(R.string.str_device_info_sn, item.getSn()));
        }
    }
}
