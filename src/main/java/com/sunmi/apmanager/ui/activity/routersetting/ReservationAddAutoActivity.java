/*
 * Lets the user pick devices attached to the router given by `sn` and submit them together as
 * reserved-IP rules. Loading starts in init and on pull-to-refresh: getDevListForReserved sends a
 * request, and its reply later reaches didReceivedNotification, which hands it to devListGot.
 * devListGot reads the alias map and the LAN address and mask from a three-element reply array.
 * initList then filters the devices into clientList, and refreshList redraws it. The adapter owns
 * the selection set and reports whether it is empty, which enables or disables Save; Save sends
 * the set through addReserved, and the add reply is handled by addResult.
 */
package com.sunmi.apmanager.ui.activity.routersetting;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sunmi.apmanager.R;
import com.sunmi.apmanager.constant.ApErrorCode;
import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.model.AccessDevice;
import com.sunmi.apmanager.model.AccessDeviceResp;
import com.sunmi.apmanager.model.ReservedListResp;
import com.sunmi.apmanager.rpc.ap.APCall;
import com.sunmi.apmanager.utils.NetConnectUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sunmi.common.base.BaseActivity;
import sunmi.common.base.adapter.BaseRecyclerAdapter;
import sunmi.common.base.adapter.BaseRecyclerViewHolder;
import sunmi.common.rpc.sunmicall.OpcodeResp;
import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.utils.RegexUtils;
import sunmi.common.view.SmRecyclerView;
import sunmi.common.view.TitleBarView;

/**
 * The activity is its own refresh delegate, so a pull-down reloads the whole list; load-more is
 * turned off.
 */
@EActivity(resName = "activity_reservation_list")
public class ReservationAddAutoActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    @ViewById(resName = "title_bar")
    TitleBarView titleBar;
    @ViewById(resName = "rv_reservation")
    SmRecyclerView rvReservation;
    @ViewById(resName = "bga_refresh")
    BGARefreshLayout mRefreshLayout;

    /**
     * Passed unchanged as the `sn` argument of both APCall requests made here.
     */
    @Extra
    String sn;
    /**
     * Entries are compared with upper-cased device MACs in isReserved, so only upper-case entries
     * can match; null means no device is excluded.
     */
    @Extra
    HashSet<String> reservedList;

    /**
     * The adapter is given this list; initList clears and refills it in place, so the adapter
     * keeps the same reference.
     */
    private List<AccessDevice> clientList = new ArrayList<>();
    private ReservationAddAdapter adapter;
    /**
     * Alias map keyed by MAC, taken from the second reply element. It stays null until a reply
     * with `aliaslist` arrives; until then getAliasName's lookup throws, is caught, and yields an
     * empty name.
     */
    private JSONObject jsonObject;
    /**
     * LAN address and mask from the third reply element; both start empty and keep their previous
     * values if a later reply lacks them.
     */
    private String lanIp = "";
    private String lanMask = "";

    @AfterViews
    void init() {
        initTitleBar();
        initRefreshLayout();
        initAdapter();
        getDevListForReserved();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        getDevListForReserved();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false tells the layout there is nothing more to load, because the full list
        // comes in one reply.
        return false;
    }

    @Override
    public int[] getStickNotificationId() {
        // Subscribes to both replies this screen waits for; each arrives through
        // didReceivedNotification with its id.
        return new int[]{NotificationConstant.devListGetForReserved, NotificationConstant.addReservedIp};
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // The loading dialog is dismissed for every notification, including ones that are then
        // ignored below.
        hideLoadingDialog();
        if (args == null || !(args[0] instanceof ResponseBean)) {
            return;
        }
        ResponseBean info = (ResponseBean) args[0];
        // Error code 997 triggers the network connectivity check and stops the refresh spinner,
        // and the per-request handlers are skipped.
        if (ApErrorCode.WHAT_ERROR == info.getErrCode()) {
            NetConnectUtils.isNetConnected(context);
            if (NotificationConstant.devListGetForReserved == id) {
                endRefresh();
            }
        } else if (NotificationConstant.devListGetForReserved == id) {
            endRefresh();
            // A non-zero code leaves the previously shown list on screen.
            if (info.isErrCodeZero()) {
                devListGot(info.getJsonArray());
            }
        } else if (NotificationConstant.addReservedIp == id) {
            addResult(info);
        }
    }

    /**
     * On success the screen closes. Otherwise four known codes each show a tip, and any other code
     * shows nothing.
     */
    private void addResult(ResponseBean info) {
        if (info.isErrCodeZero()) {
            finish();
        } else {
            if (ApErrorCode.ERR_PARAMS_INVALID == info.getErrCode()) {
                shortTip(R.string.tip_illegal_format);
            } else if (ApErrorCode.ERR_PARAMS_VALUE_INVALID == info.getErrCode()) {
                shortTip(R.string.tip_paramerer_error);
            } else if (ApErrorCode.ERR_MAXIMUM_EXCEED == info.getErrCode()) {
                shortTip(R.string.tip_rules_exceed);
            } else if (ApErrorCode.ERR_RESERVED_IP_INSERT_FAIL == info.getErrCode()) {
                shortTip(R.string.tip_can_not_add_more_rules);
            }
        }
    }

    private void initAdapter() {
        rvReservation.init(R.drawable.shap_line_divider);
        adapter = new ReservationAddAdapter(context, clientList);
        // The callback receives whether the selection is empty, so Save is enabled only while at
        // least one row is checked.
        adapter.setCallback(empty -> {
            if (null != titleBar) {
                titleBar.getRightTextView().setEnabled(!empty);
            }
        });
        rvReservation.setAdapter(adapter);
    }

    private void initTitleBar() {
        titleBar.setAppTitle(R.string.str_choose_from_list);
        titleBar.setRightTextViewText(R.string.str_save);
        titleBar.setRightTextViewColor(R.color.text_common_orange);
        titleBar.getRightTextView().setOnClickListener(v -> saveClick());
        // Stays disabled until the adapter reports a non-empty selection.
        titleBar.getRightTextView().setEnabled(false);
    }

    /**
     * Annotated for the UI thread so didReceivedNotification can call it whatever thread it runs
     * on; the null check covers calls made before views are bound.
     */
    @UiThread
    void endRefresh() {
        if (mRefreshLayout != null) {
            mRefreshLayout.endRefreshing();
        }
    }

    private void initRefreshLayout() {
        mRefreshLayout.setDelegate(this);
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(context, false);
        refreshViewHolder.setRefreshingText(getString(R.string.str_refresh_loading));
        refreshViewHolder.setPullDownRefreshText(getString(R.string.str_refresh_pull));
        refreshViewHolder.setReleaseRefreshText(getString(R.string.str_refresh_release));
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        mRefreshLayout.setIsShowLoadingMoreView(false);
    }

    @UiThread
    void refreshList() {
        if (adapter != null) {
            adapter.getSelectSet().clear();
            if (null != titleBar) {
                titleBar.getRightTextView().setEnabled(false);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The whole selection goes out in a single add request, and its reply is handled by addResult.
     */
    private void saveClick() {
        if (adapter != null) {
            showLoadingDialog();
            addReserved(adapter.getSelectSet());
        }
    }

    private void devListGot(JSONArray array) {
        // Exactly three elements are required: index 0 is the device list as a JSON string, 1
        // holds `result.aliaslist`, and 2 holds `result.lan.info`. Any other length or null is
        // ignored.
        if (array == null || 3 != array.length()) {
            return;
        }

        try {
            JSONObject jsonAlias = array.getJSONObject(1);
            if (jsonAlias.has("result")) {
                JSONObject jsonSupport = jsonAlias.getJSONObject("result");
                if (jsonSupport.has("aliaslist")) {
                    // A failure here only drops the alias map; the LAN info and device list are
                    // still processed.
                    try {
                        jsonObject = jsonSupport.getJSONObject("aliaslist");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            JSONObject jsonLan = array.getJSONObject(2);
            if (jsonLan.has("result")) {
                JSONObject jsonSupport = jsonLan.getJSONObject("result");
                if (jsonSupport.has("lan")) {
                    if (jsonSupport.getJSONObject("lan").has("info")) {
                        JSONObject jsonInfo = jsonSupport.getJSONObject("lan").getJSONObject("info");
                        if (jsonInfo.has("ipv4")) {
                            lanIp = jsonInfo.getString("ipv4");
                        }
                        if (jsonInfo.has("mask")) {
                            lanMask = jsonInfo.getString("mask");
                        }
                    }
                }
            }

            // The list is parsed last so initList can use the alias map and LAN range read above.
            List<AccessDevice> list = getList(array.getString(0));
            initList(list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getDevListForReserved() {
        showLoadingDialog();
        APCall.getInstance().getDevListForReserved(context, sn);
    }

    private List<AccessDevice> getList(String json) {
        Gson gson = new Gson();
        OpcodeResp<AccessDeviceResp> opcodeResp = gson.fromJson(json, new TypeToken<OpcodeResp<AccessDeviceResp>>() {
        }.getType());
        // Returns null when the JSON parses to null or has no result; initList then leaves the
        // current list as it is.
        return opcodeResp == null || opcodeResp.getResult() == null ? null : opcodeResp.getResult().getData();

    }

    private void initList(List<AccessDevice> list) {
        if (list == null) {
            return;
        }
        clientList.clear();
        // A device is kept only if its MAC is not already reserved and checkSameSegment accepts
        // its IP against lanIp and lanMask.
        for (AccessDevice accessDevice : list) {
            if (isReserved(accessDevice.getMac())) {
                continue;
            }

            if (!RegexUtils.checkSameSegment(accessDevice.getIp(), lanIp, lanMask)) {
                continue;
            }

            // A device without a hostname takes its alias, or "" if there is none. This name is
            // later used as the rule note in addReserved.
            if (TextUtils.isEmpty(accessDevice.getHostname())) {
                accessDevice.setHostname(getAliasName(accessDevice));
            }

            clientList.add(accessDevice);
        }

        refreshList();
    }

    private boolean isReserved(String mac) {
        if (reservedList == null) {
            return false;
        }
        if (mac == null) {
            return false;
        }
        // Only the device MAC is upper-cased before the lookup, so a lower-case MAC from the
        // device list still matches an upper-case entry.
        return reservedList.contains(mac.toUpperCase());
    }

    private String getAliasName(AccessDevice client) {
        try {
            if (jsonObject.has(client.getMac())) {
                JSONObject jsonAlias = jsonObject.getJSONObject(client.getMac());
                if (jsonAlias.has("alias")) {
                    return jsonAlias.getString("alias");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private void addReserved(Set<AccessDevice> selectSet) {
        // The set cannot normally be empty here, because Save is disabled while the selection is
        // empty.
        if (selectSet.isEmpty()) {
            shortTip(R.string.str_selected_dev);
            return;
        }

        List<ReservedListResp.ReservedIpBean> list = new ArrayList<>();
        // Each selected device becomes one enabled rule, with its hostname as the note.
        for (AccessDevice client : selectSet) {
            ReservedListResp.ReservedIpBean bean = new ReservedListResp.ReservedIpBean();
            bean.setNote(client.getHostname());
            bean.setMac(client.getMac());
            bean.setIp(client.getIp());
            bean.setEnable(true);
            list.add(bean);
        }

        APCall.getInstance().addReservedIp(context, sn, list);

    }

    /**
     * 适配器
     */
    private static class ReservationAddAdapter extends BaseRecyclerAdapter<AccessDevice> {
        /**
         * Holds the row objects themselves, so membership depends on AccessDevice equality;
         * refreshList clears it whenever the list is reloaded.
         */
        private Set<AccessDevice> selectSet = new HashSet<>();
        private Callback callback;

        private ReservationAddAdapter(Context context, List<AccessDevice> list) {
            super(context, R.layout.item_device_list, list);
        }

        Set<AccessDevice> getSelectSet() {
            return selectSet;
        }

        interface Callback {
            /**
             * `empty` is true when no row is left selected after a toggle.
             */
            void hasSelected(boolean empty);
        }

        public void setCallback(Callback callback) {
            this.callback = callback;
        }

        @Override
        public void convert(BaseRecyclerViewHolder holder, AccessDevice mAccessDevice) {
            holder.setText(R.id.tvName, mAccessDevice.getHostname());

            if (!TextUtils.isEmpty(mAccessDevice.getMac())) {
                holder.setText(R.id.tvSummary, mAccessDevice.getMac().toUpperCase());
            }
            holder.getView(R.id.tvRightBottom).setVisibility(View.VISIBLE);
            holder.setText(R.id.tvRightBottom, mAccessDevice.getIp());

            // The checkbox itself does not take clicks; tapping the row toggles it and updates the
            // set in the same handler, so the two stay in step.
            final CheckBox cbEnd = holder.getView(R.id.cbEnd);
            cbEnd.setVisibility(View.VISIBLE);
            // Checked state comes from the set on each bind, because view holders are reused for
            // other rows.
            cbEnd.setChecked(selectSet.contains(mAccessDevice));
            cbEnd.setClickable(false);

            holder.setOnClickListener(R.id.layout_root, v -> {
                cbEnd.setChecked(!cbEnd.isChecked());
                if (cbEnd.isChecked()) {
                    selectSet.add(mAccessDevice);
                } else {
                    selectSet.remove(mAccessDevice);
                }
                if (callback != null) {
                    callback.hasSelected(selectSet.isEmpty());
                }
            });
        }
    }
}
