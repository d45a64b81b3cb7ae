/*
 * Screen for the cellular (4G) whitelist of one device, identified by sn. It sends every action to
 * CellularControlPresenter and redraws in the View callbacks. On start it asks for the whitelist,
 * and results come back through getMobileTcListSuccess, showEmpty, firstControl and
 * changeMobileTcStatus. Adding entries opens CellularWhiteListAddActivity_ for a result. An OK
 * result reloads the list, and deletions remove one row by position. All list state lives in data,
 * which the adapter displays.
 */
package com.sunmi.apmanager.ui.activity.cellular;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.contract.CellularControlContract;
import com.sunmi.apmanager.model.DeviceWhiteListBean;
import com.sunmi.apmanager.model.GlobalBean;
import com.sunmi.apmanager.presenter.CellularControlPresenter;
import com.sunmi.apmanager.ui.adapter.CellularWhiteDeviceAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseMvpActivity;
import sunmi.common.utils.Utils;
import sunmi.common.view.CommonBottomButton;
import sunmi.common.view.SettingItemLayout;
import sunmi.common.view.SmRecyclerView;
import sunmi.common.view.TitleBarView;
import sunmi.common.view.dialog.CommonDialog;

@EActivity(resName = "activity_cellular_control")
public class CellularControlActivity extends BaseMvpActivity<CellularControlPresenter>
        implements CellularControlContract.View {

    @ViewById(resName = "title_bar")
    TitleBarView titleBar;
    @ViewById(resName = "sil_4g_control")
    SettingItemLayout sil4gControl;
    @ViewById(resName = "rv_devices")
    SmRecyclerView rvDevices;
    @ViewById(resName = "tv_white_device")
    TextView tvWhiteDevice;
    @ViewById(resName = "iv_cellular")
    ImageView ivCellular;
    @ViewById(resName = "tv_white")
    TextView tvWhite;
    @ViewById(resName = "tv_white_tip")
    TextView tvWhiteTip;
    @ViewById
    CommonBottomButton cbbSetting;
    @ViewById(resName = "tv_none")
    TextView tvNone;
    @ViewById(resName = "tv_tip")
    TextView tvTip;

    @Extra
    String sn;
    /**
     * 0x2001 equals 8193, the request code that the subclass's onActivityResult routes to
     * onResult.
     */
    private final int REQUEST_ADD = 0x2001;
    private CellularWhiteDeviceAdapter adapter;
    /**
     * The same list object is given to the adapter, so it is only ever mutated in place.
     */
    private List<DeviceWhiteListBean> data = new ArrayList<>();

    @Override
    protected CellularControlPresenter initPresenter() {
        return new CellularControlPresenter(this);
    }

    @AfterViews
    void init() {
        mPresenter.init(sn);
        //获取设备本地mac
        DeviceWhiteListBean.nativeMac = Utils.getMacFromHardware(context);
        rvDevices.init(R.drawable.shap_line_divider);
        sil4gControl.setOnCheckedChangeListener(this::onCheckedChanged);
        titleBar.getRightText().setOnClickListener(view ->
                CellularWhiteListAddActivity_.intent(context)
                        .sn(sn)
                        .bean(mPresenter.getGlobalBean())
                        .snSet(mPresenter.getSnSet())
                        .startForResult(REQUEST_ADD)
        );
        initListView();
        showLoadingDialog();
        mPresenter.getMobileTcList(context);
    }

    @Click(resName = "cbbSetting")
    void settingClick() {
        GlobalBean bean = mPresenter.getGlobalBean();
        bean.setEnable("on");
        CellularWhiteListAddActivity_.intent(context)
                .sn(sn)
                .bean(bean)
                .snSet(mPresenter.getSnSet())
                .startForResult(REQUEST_ADD);
    }


    /**
     * true shows the intro (icon, whitelist texts, setting button) and hides the switch, tip, list
     * header and title action; false does the exact reverse. It never touches rvDevices or tvNone.
     */
    private void initFirstControl(boolean flag) {
        if (flag) {
            //开启流程
            ivCellular.setVisibility(View.VISIBLE);
            tvWhite.setVisibility(View.VISIBLE);
            tvWhiteTip.setVisibility(View.VISIBLE);
            cbbSetting.setVisibility(View.VISIBLE);
            sil4gControl.setVisibility(View.GONE);
            tvTip.setVisibility(View.GONE);
            tvWhiteDevice.setVisibility(View.GONE);
            titleBar.getRightTextView().setVisibility(View.GONE);
        } else {
            ivCellular.setVisibility(View.GONE);
            tvWhite.setVisibility(View.GONE);
            tvWhiteTip.setVisibility(View.GONE);
            cbbSetting.setVisibility(View.GONE);
            sil4gControl.setVisibility(View.VISIBLE);
            tvTip.setVisibility(View.VISIBLE);
            tvWhiteDevice.setVisibility(View.VISIBLE);
            titleBar.getRightTextView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Context getContext() {
        return context;
    }

    @UiThread
    @Override
    public void showEmpty(boolean flag) {
        // Only shows the empty text. Hiding it is left to getMobileTcListSuccess and
        // changeMobileTcStatus.
        if (flag) {
            tvNone.setVisibility(View.VISIBLE);
        }
    }

    @UiThread
    @Override
    public void getMobileTcListSuccess(List<DeviceWhiteListBean> mData) {
        if (tvNone.isShown()) {
            tvNone.setVisibility(View.GONE);
        }
        // Cleared and refilled rather than reassigned, then sorted by DeviceWhiteListBean's
        // natural order, so the adapter sees the new rows.
        data.clear();
        data.addAll(mData);
        Collections.sort(data);
        adapter.notifyDataSetChanged();
    }

    private void initListView() {
        adapter = new CellularWhiteDeviceAdapter(context, data, Utils.getMacFromHardware(context));
        adapter.setOnItemLongClickListener(((view, bean, position, isAssistive) ->
                deleteMenu(view,bean,position,isAssistive).show()));
        rvDevices.setAdapter(adapter);
    }

    private PopupMenu deleteMenu(View view, DeviceWhiteListBean bean, int position,boolean isAssistive) {
        PopupMenu popupMenu = new PopupMenu(context, view);
        popupMenu.inflate(R.menu.menu_msg_detail);
        popupMenu.setGravity(Gravity.CENTER);
        popupMenu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.msg_delete) {
                // An isAssistive row gets a confirmation dialog first; any other row is deleted at
                // once.
                if (isAssistive) {
                    lastDelete(bean, position);
                } else {
                    mPresenter.deleteMobileTc(context, bean, position);
                }
            }
            return true;
        });
        return popupMenu;
    }

    private void lastDelete(DeviceWhiteListBean bean, int position) {
        new CommonDialog.Builder(context)
                .setTitle(getString(R.string.tip_last_white_device))
                .setCancelButton(R.string.sm_cancel)
                .setConfirmButton(R.string.str_confirm, (dialog, which) ->
                        mPresenter.deleteMobileTc(context, bean, position))
                .create().show();
    }

    @UiThread
    @Override
    public void firstControl() {
        initFirstControl(true);
    }

    @UiThread
    @Override
    public void changeMobileTcStatus(boolean result) {
        // Any status reply leaves intro mode. The title action that opens the add screen is
        // enabled only while the switch is on.
        initFirstControl(false);
        sil4gControl.setChecked(result);
        titleBar.getRightTextView().setEnabled(result);
        if (result) {
            tvWhiteDevice.setVisibility(View.VISIBLE);
            rvDevices.setVisibility(View.VISIBLE);
            // With the switch on but no rows, the empty text shows; with it off, the list and
            // empty text are both hidden.
            if (data.isEmpty()) {
                tvNone.setVisibility(View.VISIBLE);
            }
        } else {
            tvWhiteDevice.setVisibility(View.GONE);
            rvDevices.setVisibility(View.GONE);
            tvNone.setVisibility(View.GONE);
        }
    }

    @UiThread
    @Override
    public void deleteMobileSuccess(int position) {
        // position must still index the same row in data; removing it shifts later rows down by
        // one.
        data.remove(position);
        adapter.notifyItemRemoved(position);
        if (data.isEmpty()) {
            tvNone.setVisibility(View.VISIBLE);
        }
    }

    @OnActivityResult(REQUEST_ADD)
    void onResult(int resultCode, Intent intent) {
        // Only RESULT_OK reloads the list; a cancelled add screen leaves the view as it was.
        if (resultCode == RESULT_OK) {
            showDarkLoading();
            mPresenter.getMobileTcList(context);
        }
    }

    private void onCheckedChanged(SettingItemLayout view, boolean isChecked) {
        // Every toggle of the switch goes straight to the presenter, which answers through
        // changeMobileTcStatus.
        mPresenter.changeMobileTc(context, isChecked);
    }
}
