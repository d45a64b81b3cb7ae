/*
 * Lets the user pick devices currently connected to the access point identified by sn and add them
 * to its blacklist. Data comes in two chained asynchronous steps. init, and each pull-to-refresh,
 * requests traffic stats. getTraffic caches per-MAC byte totals in macs and then requests the
 * device list. getDevList filters that list, attaches the cached totals, sorts it and shows it.
 * Replies arrive through didReceivedNotification, matched by notification id and by the sn carried
 * in args[1]. Confirming sends the adapter's selection through addBlack, and the activity finishes
 * once the AP reports success.
 */
package com.sunmi.apmanager.ui.activity.antirub;

import android.text.TextUtils;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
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
import com.sunmi.apmanager.model.BlacklistResp;
import com.sunmi.apmanager.model.MacBean;
import com.sunmi.apmanager.model.comparator.TrafficUsageDevicesComparator;
import com.sunmi.apmanager.rpc.ap.APCall;
import com.sunmi.apmanager.ui.activity.base.BaseBroadcastActivity;
import com.sunmi.apmanager.ui.adapter.ChooseConnectedDevicesAdapter;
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
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.utils.Utils;
import sunmi.common.view.CommonBottomButton;
import sunmi.common.view.SmRecyclerView;
import sunmi.common.view.TitleBarView;

@EActivity(resName = "activity_add_blacklist")
public class AddBlacklistActivity extends BaseBroadcastActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @Extra
    String sn;
    @Extra
    ArrayList<BlacklistResp.BlackListBean> blacklist;

    @ViewById(resName = "title_bar")
    TitleBarView titleBar;
    @ViewById(resName = "bga_refresh")
    BGARefreshLayout mRefreshLayout;
    @ViewById(resName = "recyclerView")
    SmRecyclerView recyclerView;
    @ViewById
    CommonBottomButton btnConfirm;
    @ViewById(resName = "viewEmpty")
    ConstraintLayout viewEmpty;

    /**
     * MACs already on the blacklist, taken from the blacklist extra in init. getDevList skips any
     * device whose MAC is in this set, compared exactly as stored.
     */
    private Set<String> alreadyAddedDevices = new HashSet<>();
    // map<mac, MacBean>
    private Map<String, MacBean> macs = new HashMap<>();

    /**
     * Backing list handed to the adapter in initList. It is filled in place and never reassigned,
     * so the adapter keeps seeing the same instance.
     */
    private List<AccessDevice> devList = new ArrayList<>();
    ChooseConnectedDevicesAdapter devicesAdapter;

    @AfterViews
    void init() {
        // The refresh layout and the adapter are set up before the first request, so the reply has
        // a view and a list to fill.
        initRefreshLayout();

        // A null or empty extra leaves the set empty, so no device is filtered out as already
        // blocked.
        if (blacklist != null && blacklist.size() > 0) {
            for (BlacklistResp.BlackListBean bean: blacklist) {
                alreadyAddedDevices.add(bean.getMac());
            }
        }
        initList();

        // Starts the traffic-then-device-list chain; the next matching notification hides the
        // loading dialog.
        showLoadingDialog();
        APCall.getInstance().getTraffic(context, sn);
    }

    @Click(resName = "btnConfirm")
    void confirmClick() {
        // An empty devList means nothing was loaded or every device was filtered out, so there is
        // nothing to select.
        if (devList == null || devList.size() == 0) {
            shortTip(R.string.str_no_dev_list);
            return;
        }

        if (devicesAdapter.getSelectSet() == null || devicesAdapter.getSelectSet().size() == 0) {
            shortTip(R.string.str_selected_dev);
            return;
        }

        addBlack();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Pull-to-refresh reruns the whole chain from the traffic step, so both the cached totals
        // and the list are fetched again.
        APCall.getInstance().getTraffic(this, sn);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false refuses load-more, so the list is never paged.
        return false;
    }

    @Override
    public int[] getStickNotificationId() {
        // Notification ids that didReceivedNotification below dispatches on;
        // dismissDialogException is handled like a network error there.
        return new int[] {
                NotificationConstant.apGetTraffic,
                NotificationConstant.apDevList,
                NotificationConstant.apBlackAdd,
                NotificationConstant.dismissDialogException,
        };
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Any notification, even one for another AP, hides the loading dialog before the sn
        // filtering below.
        hideLoadingDialog();
        if (args == null) {
            return;
        }
        try {
            // args[1] carries a string that must contain this activity's sn; replies for other
            // devices stop here.
            if (!((String)args[1]).contains(sn)) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ResponseBean res = (ResponseBean) args[0];
        // An exception notification and the WHAT_ERROR code both stop the refresh spinner and hand
        // over to NetConnectUtils.isNetConnected.
        if (id == NotificationConstant.dismissDialogException || ApErrorCode.WHAT_ERROR == res.getErrCode()) {
            endRefresh();
            NetConnectUtils.isNetConnected(context);
        } else if (NotificationConstant.apGetTraffic == id) {
            getTraffic(res);
        } else if (NotificationConstant.apDevList == id) {
            getDevList(res);
        } else if (NotificationConstant.apBlackAdd == id) {
            // Only a zero error code counts as success and closes the screen; otherwise the screen
            // stays open so the user can retry.
            if (res.isErrCodeZero()) {
                shortTip(R.string.str_add_black_success);
                finish();
            } else {
                shortTip(R.string.str_add_black_fail);
            }
        }
    }

    private void initList() {
        devicesAdapter = new ChooseConnectedDevicesAdapter(context, devList);
        // The adapter reports whether its selection is empty, and the confirm button is enabled
        // only while at least one device is selected.
        devicesAdapter.setCallback(isEmpty -> btnConfirm.setEnabled(!isEmpty));

        recyclerView.init(R.drawable.shap_line_divider);
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        // Turning off change animations stops the crossfade flash when a row is rebound through a
        // change notification, such as on a selection toggle.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator)itemAnimator).setSupportsChangeAnimations(false);
        }
        recyclerView.setAdapter(devicesAdapter);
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
    void endRefresh() {
        // Guards against a null layout field, so a late callback does nothing.
        if (mRefreshLayout != null) {
            mRefreshLayout.endRefreshing();
        }
    }

    /**
     * Builds a black_list array of name and mac objects from the adapter's selection map, whose
     * keys are MACs and whose values are names. The reply arrives as apBlackAdd.
     */
    private void addBlack() {
        try {
            JSONArray jsonArray = new JSONArray();
            for (String mac: devicesAdapter.getSelectSet().keySet()) {
                JSONObject obj = new JSONObject();
                obj.put("name", devicesAdapter.getSelectSet().get(mac));
                obj.put("mac", mac);
                jsonArray.put(obj);
            }
            JSONObject params = new JSONObject();
            params.put("black_list", jsonArray);
            showLoadingDialog();
            APCall.getInstance().addBlack(this, sn, params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void haveList() {
        recyclerView.setVisibility(View.VISIBLE);
        viewEmpty.setVisibility(View.GONE);
        devicesAdapter.notifyDataSetChanged();
    }

    private void noList() {
        recyclerView.setVisibility(View.GONE);
        viewEmpty.setVisibility(View.VISIBLE);
    }

    private void getTraffic(ResponseBean res) {
        // A failed traffic reply ends the refresh without requesting the device list, so the list
        // keeps its previous content.
        if (res.isErrCodeZero()) {
            try {
                JSONObject trafficStat = res.getResult().getJSONObject("traffic_stats");

                JSONArray hosts = trafficStat.getJSONArray("hosts");
                int len = hosts.length();
                for (int i = 0; i < len; i++) {
                    MacBean macBean = new MacBean();
                    JSONObject host = (JSONObject) hosts.opt(i);
                    macBean.setMac(host.getString("mac"));
                    macBean.setIp(host.getString("ip"));
                    macBean.setCur_rx_bytes(host.getInt("cur_rx_bytes"));
                    macBean.setCur_tx_bytes(host.getInt("cur_tx_bytes"));
                    // The total adds received and sent bytes as longs. For example, total_rx_bytes
                    // 1200 and total_tx_bytes 800 give 2000, which getDevList later sets as the
                    // device's rx bytes.
                    macBean.setTotal_bytes(host.getLong("total_rx_bytes") + host.getLong("total_tx_bytes"));
                    // Keys are lower-cased so getDevList can match MACs whatever case each reply
                    // uses; for example, AA:BB:CC:00:11:22 is stored as aa:bb:cc:00:11:22.
                    macs.put(macBean.getMac().toLowerCase(), macBean);
                }

                // The device list is requested only after the totals are cached, so getDevList can
                // attach them. A JSONException skips this request.
                APCall.getInstance().getDevList(context, sn);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            endRefresh();
        }
    }

    @UiThread
    void getDevList(ResponseBean res) {
        // The layout is called directly here because @UiThread already runs this method on the
        // main thread.
        mRefreshLayout.endRefreshing();
        if (res.isErrCodeZero()) {
            AccessDeviceResp resp = new Gson().fromJson(res.getResult().toString(), AccessDeviceResp.class);
            // devList is cleared only when the reply has devices. An empty reply keeps the earlier
            // entries, and the size check below decides which view shows.
            if (resp.getData() != null && resp.getData().size() > 0) {
                devList.clear();
                // A device is kept only if it is not already blacklisted and is not the phone
                // itself. The phone's MAC comes from Utils.getMacFromHardware and is compared with
                // the upper-cased device MAC.
                for (AccessDevice dev : resp.getData()) {
                    // 过滤已经被添加到黑名单里的设备
                    if (!alreadyAddedDevices.contains(dev.getMac()) && !TextUtils
                            .equals(dev.getMac().toUpperCase(), Utils.getMacFromHardware(context))) {
                        // traffic map keys are lower-case
                        String macKey = dev.getMac().toLowerCase();
                        // Devices missing from the traffic reply keep whatever rx bytes the parsed
                        // response gave them.
                        if (macs.containsKey(macKey)) {
                            dev.setRxBytes(macs.get(macKey).getTotal_bytes());
                        }
                        devList.add(dev);
                    }
                }
            }

            if (devList.size() == 0) {
                noList();
            } else {
                // The list is sorted with TrafficUsageDevicesComparator before haveList notifies
                // the adapter, so the rows appear in devList's order.
                Collections.sort(devList, new TrafficUsageDevicesComparator());
                haveList();
            }
        }
    }

}
