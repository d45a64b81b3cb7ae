/*
 * Lets the user pick devices currently connected to the access point identified by `sn` and add
 * them to its priority white list in one request. `init` records the MACs already on the priority
 * list and asks for the connected-device list. The reply arrives as a notification, and
 * `getDevList` filters and sorts it into `dataList`, which `DeviceAdapter` shows as checkable
 * rows. Row taps fill the adapter's MAC-to-hostname map, and `confirmClick` then `addDev` send
 * that map as a `white_list` array. A success notification, or a success result from the
 * manual-entry screen opened from the title bar, ends this screen with `RESULT_OK`.
 */
package com.sunmi.apmanager.ui.activity.priority;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.google.gson.Gson;
import com.sunmi.apmanager.R;
import com.sunmi.apmanager.constant.ApErrorCode;
import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.model.AccessDevice;
import com.sunmi.apmanager.model.AccessDeviceResp;
import com.sunmi.apmanager.model.PriorityDeviceResp;
import com.sunmi.apmanager.model.comparator.CellularWhiteListComparator;
import com.sunmi.apmanager.rpc.ap.APCall;
import com.sunmi.apmanager.ui.activity.base.BaseBroadcastActivity;
import com.sunmi.apmanager.utils.NetConnectUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sunmi.common.base.adapter.BaseRecyclerAdapter;
import sunmi.common.base.adapter.BaseRecyclerViewHolder;
import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.utils.DeviceTypeUtils;
import sunmi.common.utils.Utils;
import sunmi.common.view.CommonBottomButton;
import sunmi.common.view.SmRecyclerView;
import sunmi.common.view.TitleBarView;

@EActivity(resName = "activity_priority_device_add_auto")
public class PriorityDeviceAddAutoActivity extends BaseBroadcastActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * Request code for the manual-entry screen; `onResult` only reacts to results that come back
     * under this code.
     */
    private final int REQUEST_INPUT = 8194;

    @Extra
    String prioritizedFree = "";
    @Extra
    String wiredFree = "";
    @ViewById(resName = "title_bar")
    TitleBarView titleBar;
    @ViewById(resName = "bga_refresh")
    BGARefreshLayout mRefreshLayout;
    @ViewById(resName = "btn_confirm")
    CommonBottomButton btnConfirm;

    @Extra
    String sn;
    @Extra
    ArrayList<PriorityDeviceResp.WhiteListBean> priorityList;
    @ViewById
    TextView tvHint;
    @ViewById(resName = "layout_no_device")
    View noDevice;
    @ViewById
    SmRecyclerView rvClient;

    /**
     * Backing list shared with `DeviceAdapter`; it is cleared and refilled in place, so the
     * adapter only needs `notifyDataSetChanged` and never a new list.
     */
    private List<AccessDevice> dataList = new ArrayList<>();
    private DeviceAdapter adapter;
    /**
     * Upper-cased MACs of devices already on the priority list, used to hide them from the
     * choices.
     */
    private Set<String> snSet = new HashSet<>();

    @AfterViews
    void init() {
        // The title bar's right text opens manual MAC entry for the same `sn`; its success result
        // closes this screen as well.
        titleBar.getRightText().setOnClickListener(v -> PriorityDeviceAddManualActivity_.intent(context).sn(sn).startForResult(REQUEST_INPUT));
        // The comparator reads this static field, so it must be set before the first sort in
        // `getDevList`.
        CellularWhiteListComparator.nativeMac = Utils.getMacFromHardware(context);
        initRefreshLayout();
        // Keys are upper-cased so that matching ignores case: a list entry stored in lower case
        // still hides the same device when it is reported in upper case.
        for (PriorityDeviceResp.WhiteListBean item: priorityList) {
            snSet.add(item.getMac().toUpperCase());
        }
        getClientList();
        initAdapter();
    }

    /***************************************************************************************
     ******************************** 控制 ******************************
     ***************************************************************************************/

    private void getClientList() {
        showLoadingDialog();
        // This only sends the request; the list arrives later through `didReceivedNotification`
        // with id `apDevList`.
        APCall.getInstance().getDevList(context, sn);
    }

    /***************************************************************************************
     ******************************** 页面事件 ******************************
     ***************************************************************************************/

    private void initAdapter() {
        rvClient.init(R.drawable.shap_line_divider);
        adapter = new DeviceAdapter(context, dataList);
        rvClient.setAdapter(adapter);
    }

    @Click(resName = "btn_refresh")
    void refreshClick() {
        showLoadingDialog();
        APCall.getInstance().getDevList(context, sn);
    }

    @Click(resName = "btn_confirm")
    void confirmClick() {
        // Nothing is sent with an empty device list or an empty selection; a null adapter makes
        // the click do nothing.
        if (dataList == null || dataList.size() == 0) {
            shortTip(getString(R.string.str_no_dev_list));
        } else if (adapter != null) {
            if (adapter.getSelectSet() == null || adapter.getSelectSet().size() == 0) {
                shortTip(getString(R.string.str_selected_dev));
            } else {
                showLoadingDialog();
                addDev();
            }
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A pull-to-refresh reuses the same request without the loading dialog; the spinner stops
        // in `endRefresh` when the reply or an error notification arrives.
        APCall.getInstance().getDevList(context, sn);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false turns off load-more, which matches hiding the load-more view in
        // `initRefreshLayout`.
        return false;
    }

    @OnActivityResult(REQUEST_INPUT)
    void onResult(int resultCode, Intent data) {
        // The manual screen returns `RESULT_OK` only after its own add succeeded, so this screen
        // closes with the same result and the caller can reload.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /***************************************************************************************
     ******************************** 通知 ******************************
     ***************************************************************************************/

    @Override
    public int[] getStickNotificationId() {
        // These ids decide which notifications reach `didReceivedNotification` for this screen.
        return new int[]{
                NotificationConstant.apDevList,
                NotificationConstant.apWhiteAdd,
                NotificationConstant.dismissDialogException};
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // The dialog is hidden before any checks, so an ignored or unreadable notification still
        // clears it.
        hideLoadingDialog();
        if (args == null) {
            return;
        }
        try {
            // Replies whose JSON text does not contain this screen's `sn` belong to another device
            // and are dropped. If `args[1]` is missing or not a string, the exception is only
            // logged and handling continues.
            String json = (String) args[1];
            if (!json.contains(sn)) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The notification is expected to carry a `ResponseBean` as its first argument.
        ResponseBean res = (ResponseBean) args[0];
        // The error branch does not return: after stopping the refresh and checking the network,
        // control still reaches the id checks below.
        if (id == NotificationConstant.dismissDialogException || ApErrorCode.WHAT_ERROR == res.getErrCode()) {
            endRefresh();
            NetConnectUtils.isNetConnected(context);
        }

        // A failed list reply leaves the previous `dataList` on screen unchanged.
        if (NotificationConstant.apDevList == id) {
            endRefresh();
            if (res.isErrCodeZero()) {
                getDevList(res);
            }
        } else if (NotificationConstant.apWhiteAdd == id) {
            if (res.isErrCodeZero()) {
                shortTip(R.string.str_add_success);
                setResult(RESULT_OK);
                finish();
            } else {
                shortTip(R.string.str_add_fail);
            }
        }
    }

    /***************************************************************************************
     ******************************** UI ******************************
     ***************************************************************************************/

    private void addDev() {
        try {
            JSONArray ja = new JSONArray();
            // One JSON object per selected row, built as `{"name": hostname, "mac": mac}` and
            // wrapped as `{"white_list": [...]}`; the MAC keeps the case in which the device
            // reported it.
            for (String mac : adapter.getSelectSet().keySet()) {
                JSONObject jobj = new JSONObject();
                jobj.put("name", adapter.getSelectSet().get(mac));
                jobj.put("mac", mac);
                ja.put(jobj);
            }
            JSONObject jo = new JSONObject();
            jo.put("white_list", ja);

            showLoadingDialog();
            // The outcome comes back as an `apWhiteAdd` notification, handled in
            // `didReceivedNotification`.
            APCall.getInstance().addWhite(this, sn, jo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @UiThread
    void getDevList(ResponseBean res) {
        dataList.clear();
        // The result is converted to a string and parsed with Gson into `AccessDeviceResp`.
        AccessDeviceResp resp = new Gson().fromJson(res.getResult().toString(), AccessDeviceResp.class);
        for (AccessDevice device : resp.getData()) {
            // A device is offered only if its MAC is not already prioritized and its type is not
            // "sunmi" in any letter case.
            if (!snSet.contains(device.getMac().toUpperCase()) && !device.getType().equalsIgnoreCase("sunmi")) {
                dataList.add(device);
            }
        }
        // With nothing to show, the hint is swapped for the empty view and the adapter is
        // notified of the cleared list.
        if (dataList.isEmpty()) {
            tvHint.setVisibility(View.GONE);
            noDevice.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        } else {
            tvHint.setVisibility(View.VISIBLE);
            noDevice.setVisibility(View.GONE);
            // Sorting happens only when there is something to show, and it runs before the adapter
            // is notified.
            Collections.sort(dataList, new CellularWhiteListComparator());
            adapter.notifyDataSetChanged();
        }
    }

    @UiThread
    void endRefresh() {
        // Guards against a notification arriving when the layout is not bound.
        if (mRefreshLayout != null) {
            mRefreshLayout.endRefreshing();
        }
    }

    private void initRefreshLayout() {
        mRefreshLayout.setDelegate(this);
        // Pull-down texts are set here; loading-more is hidden and also refused by the delegate.
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(context, false);
        refreshViewHolder.setRefreshingText(getString(R.string.str_refresh_loading));
        refreshViewHolder.setPullDownRefreshText(getString(R.string.str_refresh_pull));
        refreshViewHolder.setReleaseRefreshText(getString(R.string.str_refresh_release));
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        mRefreshLayout.setIsShowLoadingMoreView(false);
    }

    /**
     * A listener for selection changes; nothing in this activity sets one on the adapter.
     */
    public interface Callback {
        void hasSelected(boolean selected);
    }

    private class DeviceAdapter extends BaseRecyclerAdapter<AccessDevice> {
        /**
         * Maps the device MAC exactly as reported to its hostname; a key appears only while its
         * row is checked.
         */
        private final Map<String, String> selectSet = new HashMap<>();
        private Callback callback;

        public DeviceAdapter(Context context, List<AccessDevice> dataList) {
            super(context, R.layout.item_device_list, dataList);
        }

        public Map<String, String> getSelectSet() {
            return selectSet;
        }

        public void setCallback(Callback callback) {
            this.callback = callback;
        }

        @Override
        public void convert(BaseRecyclerViewHolder holder, AccessDevice bean) {
            TextView tvLocal = holder.getView(R.id.tvLocal);
            // The upper-cased MAC is shown and compared with this phone's hardware MAC, and a
            // match shows the local tag on that row.
            String mac = bean.getMac().toUpperCase();
            holder.setImageResource(R.id.ivBrand, DeviceTypeUtils.getInstance().getBrandImage(bean.getMac()));
            holder.setText(R.id.tvName, bean.getHostname());
            holder.setText(R.id.tvSummary, mac);
            if (TextUtils.equals(Utils.getMacFromHardware(getContext()), mac)){
                tvLocal.setVisibility(View.VISIBLE);
            } else {
                tvLocal.setVisibility(View.GONE);
            }
            CheckBox checkBox = holder.getView(R.id.cbEnd);
            checkBox.setVisibility(View.VISIBLE);
            // Rows are reused, so the checked state is restored from `selectSet` on each bind
            // rather than kept in the view.
            checkBox.setChecked(selectSet.containsKey(bean.getMac()));
            // The box cannot be toggled directly; a tap on the whole row is the only path, so the
            // box and `selectSet` stay in step.
            checkBox.setClickable(false);
            holder.setOnClickListener(R.id.layout_root, v -> {
                checkBox.setChecked(!checkBox.isChecked());
                if (checkBox.isChecked()) {
                    selectSet.put(bean.getMac(), bean.getHostname());
                } else {
                    selectSet.remove(bean.getMac());
                }
                // The confirm button is enabled exactly while at least one device is selected.
                btnConfirm.setEnabled(!selectSet.isEmpty());
                if (callback != null) {
                    callback.hasSelected(selectSet.isEmpty());
                }
            });
        }
    }
}
