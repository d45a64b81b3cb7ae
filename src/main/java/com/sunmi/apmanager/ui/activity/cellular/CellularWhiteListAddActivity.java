/*
 * Lets the user pick devices currently connected to the access point identified by sn and add them
 * to its cellular whitelist. init requests the device list, and the apDevList notification feeds
 * getDevList. getDevList drops MACs already in snSet, pre-checks devices of type "sunmi" and this
 * phone's own MAC, sorts the rest and refreshes the adapter. Taps toggle shared AccessDevice
 * objects in and out of selectSet. Confirm turns selectSet into a MobileTcChangeBean and sends
 * addMobileTc, and the mobileTcAdd notification either closes the screen with RESULT_OK or shows a
 * tip per error code. The title bar's right text opens manual MAC entry, whose OK result also
 * closes this screen.
 */
package com.sunmi.apmanager.ui.activity.cellular;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.google.gson.Gson;
import com.sunmi.apmanager.R;
import com.sunmi.apmanager.constant.ApErrorCode;
import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.model.AccessDevice;
import com.sunmi.apmanager.model.AccessDeviceResp;
import com.sunmi.apmanager.model.DeviceWhiteListBean;
import com.sunmi.apmanager.model.GlobalBean;
import com.sunmi.apmanager.model.MobileTcChangeBean;
import com.sunmi.apmanager.model.comparator.CellularWhiteListComparator;
import com.sunmi.apmanager.rpc.ap.APCall;
import com.sunmi.apmanager.ui.adapter.ClientListAdapter;
import com.sunmi.apmanager.utils.NetConnectUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseActivity;
import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.utils.Utils;
import sunmi.common.view.SmRecyclerView;
import sunmi.common.view.TitleBarView;

@EActivity(resName = "activity_cellular_white_list_add")
public class CellularWhiteListAddActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewById(resName = "title_bar")
    TitleBarView titleBar;
    @ViewById(resName = "bga_refresh")
    BGARefreshLayout mRefreshLayout;
    @ViewById(resName = "rvClient")
    SmRecyclerView rvClient;
    @ViewById(resName = "layout_no_device")
    View noDevice;
    @Extra
    String sn;
    @Extra
    GlobalBean bean;
    @Extra
    HashSet<String> snSet;

    /**
     * Request code for the manual input screen; the subclass's onActivityResult dispatches the
     * literal 8194, so both must change together.
     */
    private final int REQUEST_INPUT = 8194;
    private ClientListAdapter adapter;
    /**
     * Backing list handed to the adapter; it is cleared and refilled in place, so the adapter
     * keeps the same reference and only needs notifyDataSetChanged.
     */
    private List<AccessDevice> dataList = new ArrayList<>();
    /**
     * Holds the same objects that sit in dataList; it is emptied on every list reload, so
     * selections never survive a refresh.
     */
    private Set<AccessDevice> selectSet = new HashSet<>();

    @AfterViews
    void init() {
        titleBar.getRightText().setOnClickListener(v ->
                CellularWhiteListInputActivity_.intent(context).sn(sn).bean(bean).startForResult(REQUEST_INPUT));
        // The comparator reads this static field, so it is set here before any sort in getDevList
        // can run.
        CellularWhiteListComparator.nativeMac = Utils.getMacFromHardware(context);
        initRefreshLayout();
        // The request is sent before initAdapter, but its response reaches getDevList through a
        // post to the main thread, which runs only after init returns and adapter exists.
        getClientList();
        initAdapter();
    }

    @Click(resName = "btnConfirm")
    void confirmClick() {
        // Sending an empty whitelist change is refused with a tip.
        if (selectSet.isEmpty()) {
            shortTip(R.string.str_selected_dev);
            return;
        }
        MobileTcChangeBean changeBean = new MobileTcChangeBean();
        changeBean.setGlobal(bean);
        List<DeviceWhiteListBean> list = new ArrayList<>();
        for (AccessDevice dev : selectSet) {
            // MACs are uppercased, the same form getDevList uses when checking snSet, e.g.
            // "aa:bb:cc:dd:ee:ff" is sent as "AA:BB:CC:DD:EE:FF".
            list.add(new DeviceWhiteListBean(dev.getHostname(), dev.getMac().toUpperCase()));
        }
        changeBean.setWhiteList(list);
        showLoadingDialog();
        // The outcome arrives as the mobileTcAdd notification, where the loading dialog is hidden
        // again.
        APCall.getInstance().addMobileTc(context, sn, changeBean);
    }

    @Click(resName = "btn_refresh")
    void refreshClick() {
        // The button path shows the dialog; the pull-to-refresh path below relies on the layout's
        // own indicator instead.
        showLoadingDialog();
        APCall.getInstance().getDevList(context, sn);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        APCall.getInstance().getDevList(context, sn);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // Returning false declines load-more; the whole list comes from one getDevList call.
        return false;
    }

    @OnActivityResult(REQUEST_INPUT)
    void onResult(int result, Intent data) {
        // Only an OK from the input screen closes this one too, passing OK upward; a cancel leaves
        // the selection screen open.
        if (result == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public int[] getStickNotificationId() {
        // Together with getUnStickNotificationId, this names the two ids that
        // didReceivedNotification handles: mobileTcAdd and apDevList.
        return new int[]{NotificationConstant.mobileTcAdd};
    }

    @Override
    public int[] getUnStickNotificationId() {
        return new int[]{NotificationConstant.apDevList};
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Hidden first for every notification, including ones with no args, so the dialog from
        // either request is never left showing.
        hideLoadingDialog();
        if (args == null) {
            return;
        }
        ResponseBean response = (ResponseBean) args[0];
        // A network-level error checks connectivity and stops before either id-specific branch.
        if (ApErrorCode.WHAT_ERROR == response.getErrCode()) {
            NetConnectUtils.isNetConnected(context);
            return;
        }
        if (NotificationConstant.apDevList == id) {
            //更新设备列表
            endRefresh();
            if (response.isErrCodeZero()) {
                getDevList(response);
            }
            return;
        }
        if (NotificationConstant.mobileTcAdd == id) {
            if (response.isErrCodeZero()) {
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                // Each known AP error code maps to its own tip; any other nonzero code gets the
                // generic add-failed tip.
                if (response.getErrCode() == ApErrorCode.ERR_ACCESS_CONTROL_MAC_EXISTS) {
                    shortTip(R.string.tip_device_already_in_white_list);
                } else if (response.getErrCode() == ApErrorCode.ERR_ACCESS_CONTROL_MAC_IN_BLACKLIST) {
                    shortTip(R.string.tip_device_in_black_list);
                } else if (response.getErrCode() == ApErrorCode.ERR_MAXIMUM_EXCEED) {
                    shortTip(R.string.tip_system_limit);
                } else {
                    shortTip(R.string.str_add_fail);
                }
            }
        }
    }

    @UiThread
    void getDevList(ResponseBean response) {
        dataList.clear();
        selectSet.clear();
        // The result is re-serialized with toString and parsed by Gson into AccessDeviceResp.
        AccessDeviceResp accessDeviceResp = new Gson().fromJson(response.getResult().toString(), AccessDeviceResp.class);
        for (AccessDevice dev : accessDeviceResp.getData()) {
            //跳过已在白名单中的设备，商米设备和本机自动选中
            if (!snSet.contains(dev.getMac().toUpperCase())) {
                if (isSunmiDevice(dev) || isNativeDevice(dev)) {
                    dev.setChecked(true);
                    selectSet.add(dev);
                }
                dataList.add(dev);
            }
        }
        // notifyDataSetChanged runs in both branches so rows from the previous load disappear even
        // when the new list is empty.
        if (dataList.isEmpty()) {
            noDevice.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        } else {
            noDevice.setVisibility(View.GONE);
            // Sorted only when there is something to show, using the nativeMac set in init.
            Collections.sort(dataList, new CellularWhiteListComparator());
            adapter.notifyDataSetChanged();
        }
    }

    @UiThread
    void endRefresh() {
        // Guards against the refresh layout not having been bound from the view hierarchy.
        if (mRefreshLayout != null) {
            mRefreshLayout.endRefreshing();
        }
    }

    private boolean isSunmiDevice(AccessDevice dev) {
        return TextUtils.equals("sunmi", dev.getType());
    }

    private boolean isNativeDevice(AccessDevice dev) {
        // Uppercases the reported MAC before comparing it with the hardware MAC.
        return TextUtils.equals(dev.getMac().toUpperCase(), Utils.getMacFromHardware(context));
    }

    private void initAdapter() {
        rvClient.init(R.drawable.shap_line_divider);
        RecyclerView.ItemAnimator animator = rvClient.getItemAnimator();
        // Change animations are turned off so notifyItemChanged on each tap redraws the row
        // without a crossfade flicker.
        if(animator instanceof SimpleItemAnimator){
            ((SimpleItemAnimator)animator).setSupportsChangeAnimations(false);
        }
        // The adapter also gets the local MAC, alongside the shared dataList.
        adapter = new ClientListAdapter(context, dataList, Utils.getMacFromHardware(context));
        adapter.setOnItemClickListener((position, data) -> {
            // Flips the row's checked flag and mirrors it in selectSet, so confirmClick sends
            // exactly the rows shown as checked.
            data.setChecked(!data.isChecked());
            if (data.isChecked()) {
                selectSet.add(data);
            } else {
                selectSet.remove(data);
            }
            adapter.notifyItemChanged(position);
        });
        rvClient.setAdapter(adapter);
    }

    private void getClientList() {
        showLoadingDialog();
        APCall.getInstance().getDevList(context, sn);
    }

    private void initRefreshLayout() {
        mRefreshLayout.setDelegate(this);
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(context, false);
        refreshViewHolder.setRefreshingText(getString(R.string.str_refresh_loading));
        refreshViewHolder.setPullDownRefreshText(getString(R.string.str_refresh_pull));
        refreshViewHolder.setReleaseRefreshText(getString(R.string.str_refresh_release));
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        // The load-more footer is hidden, which matches onBGARefreshLayoutBeginLoadingMore
        // returning false.
        mRefreshLayout.setIsShowLoadingMoreView(false);
    }
}
