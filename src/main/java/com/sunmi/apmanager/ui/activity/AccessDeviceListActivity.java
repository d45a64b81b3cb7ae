/*
 * Lists the devices connected to the AP with serial sn as three titled sections, and lets the user
 * flip between grouping by device type and grouping by bridge. While the screen is resumed, a
 * timer polls traffic stats every ten seconds. Each traffic reply fills the macs map and then
 * requests the device list, and that reply is sorted into sections and shown through refreshList.
 * Every reply arrives through didReceivedNotification, which drops replies while paused or when
 * they are for another serial. A long press on a whitelist or normal device opens a one-item menu
 * that adds the device to the whitelist or removes it, and the device list is fetched again after
 * a success.
 */
package com.sunmi.apmanager.ui.activity;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.google.gson.Gson;
import com.sunmi.apmanager.R;
import com.sunmi.apmanager.constant.ApErrorCode;
import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.model.AccessDevice;
import com.sunmi.apmanager.model.AccessDeviceResp;
import com.sunmi.apmanager.model.ListTitleModel;
import com.sunmi.apmanager.model.MacBean;
import com.sunmi.apmanager.rpc.ap.APCall;
import com.sunmi.apmanager.ui.activity.base.BaseBroadcastActivity;
import com.sunmi.apmanager.ui.adapter.AccessDeviceAdapter;
import com.sunmi.apmanager.utils.HelpUtils;
import com.sunmi.apmanager.utils.NetConnectUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sunmi.common.base.adapter.OnItemClickListener;
import sunmi.common.base.adapter.OnItemLongClickListener;
import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.view.SmRecyclerView;
import sunmi.common.view.TitleBarView;

@EActivity(resName = "activity_access_device_list")
public class AccessDeviceListActivity extends BaseBroadcastActivity implements
        OnItemLongClickListener<Object>, OnItemClickListener<Object> {

    @ViewById(resName = "title_bar")
    TitleBarView titleBar;
    @ViewById(resName = "sv_dev")
    SmRecyclerView recyclerView;
    @ViewById(resName = "tv_no_data")
    TextView tvNoData;

    /**
     * Traffic stats keyed by lowercase MAC. Entries persist across polls and are overwritten when
     * the same MAC reappears. The whole map goes to the adapter on each refresh.
     */
    private Map<String, MacBean> macs = new HashMap<>();
    /**
     * Rows shown by the adapter: ListTitleModel headers mixed with AccessDevice items. The adapter
     * gets this same list object, so refreshList changes it in place rather than replacing it.
     */
    private List<Object> devices = new ArrayList<>();
    private AccessDeviceAdapter accessDeviceAdapter;
    /**
     * false groups rows by device type and true groups them by bridge name. switchCategory toggles
     * it, and while it is true long presses do nothing.
     */
    private boolean isBridge;

    @Extra
    int shopId;

    @Extra
    String sn;

    @Extra
    int modelType; //表示是哪个机型接入的设备列表

    /**
     * true from onResume until onPause. Replies that arrive while it is false are discarded after
     * hiding the loading dialog.
     */
    private boolean isRun;
    private static final int REQ_DEVICE_DETAIL = 1001;

    private Timer timer = null;
    private TimerTask myTask = null;

    /**
     * The first run fires immediately (delay 0) and then every 10 * 1000 = 10000 ms on the Timer's
     * own thread. dismissMenu therefore hands off to the main thread. onResume starts the timer
     * and onPause stops it.
     */
    private void startTimer() {
        timer = new Timer();
        myTask = new TimerTask() {
            @Override
            public void run() {
                dismissMenu();
                APCall.getInstance().getTraffic(context, sn);
            }
        };
        timer.schedule(myTask, 0, 10 * 1000);
    }

    /**
     * Safe to call repeatedly, because each field is nulled after it is cancelled. It runs from
     * onPause and before the details screen opens.
     */
    private void closeTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (myTask != null) {
            myTask.cancel();
            myTask = null;
        }
    }

    @AfterViews
    void init() {
        initList();
        // The dialog stays up until a device list reply, an error reply or a dropped notification
        // hides it.
        showLoadingDialog();
    }

    /**
     * Turns the title bar's right text into the category switch, then binds the adapter to the
     * shared devices list together with modelType and sn.
     */
    void initList() {
        titleBar.getRightTextView().setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.drawable.ic_switch_company, 0, 0, 0);
        titleBar.getRightTextView().setOnClickListener(v -> switchCategory());
        recyclerView.init(0);
        accessDeviceAdapter = new AccessDeviceAdapter(context, devices, modelType, sn);
        accessDeviceAdapter.setOnItemClickListener(this);
        accessDeviceAdapter.setOnItemLongClickListener(this);
        recyclerView.setAdapter(accessDeviceAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isRun = true;
        startTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isRun = false;
        closeTimer();
    }

    @Override
    public int[] getStickNotificationId() {
        return new int[]{
                NotificationConstant.apGetTraffic, // 获取流量信息
                NotificationConstant.apDevList, // 获取设备列表成功
                NotificationConstant.apWhiteDelete, // 删除黑白名单信息
                NotificationConstant.apWhiteAdd, // 添加黑白名单信息
        };
    }

    @Override
    public void onItemClick(int position, Object o) {
        if (o instanceof AccessDevice) {
            AccessDevice accessDevice = (AccessDevice) o;
            if (position == 0 && TextUtils.isEmpty(accessDevice.getType())) {
                return;
            }
            // Polling stops while the details screen is up. onResume restarts it when this screen
            // returns.
            closeTimer();
            QueryDevListDetailsActivity_.intent(context)
                    .devName(accessDevice.getHostname())
                    .accessType(HelpUtils.showConnectedType(context, accessDevice.getConnMode(), accessDevice.getWifiMode()))
                    .devType(accessDevice.getType())
                    .sn(sn)
                    .mac(accessDevice.getMac())
                    .ip(accessDevice.getIp())
                    .startForResult(REQ_DEVICE_DETAIL);
        }
    }

    @Override
    public void onItemLongClick(View view, int position, Object data) {
        if (data instanceof AccessDevice) {
            if (isBridge) {
                return;
            }
            AccessDevice accessDevice = (AccessDevice) data;
            if ("whitelist".equalsIgnoreCase(accessDevice.getType()) ||
                    "normal".equalsIgnoreCase(accessDevice.getType())) {
                showSwitchPriorityMenu(view, position, accessDevice);
            }
        }
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        super.didReceivedNotification(id, args);
        if (!isRun || args == null || args.length < 2) {
            hideLoadingDialog();
            return;
        }
        try {
            if (!((String) args[1]).contains(sn)) {
                hideLoadingDialog();
                return;
            }
        } catch (Exception e) {
            hideLoadingDialog();
            e.printStackTrace();
        }
        ResponseBean response = (ResponseBean) args[0];
        // Error 997 triggers a connectivity check and hides the dialog; the reply is not processed
        // further.
        if (ApErrorCode.WHAT_ERROR == response.getErrCode()) {
            hideLoadingDialog();
            NetConnectUtils.isNetConnected(context);
        } else if (NotificationConstant.apGetTraffic == id) {
            trafficGetSuccess(response);
        } else if (NotificationConstant.apDevList == id) {
            hideLoadingDialog();
            devListGot(response);
        } else if (NotificationConstant.apWhiteDelete == id) {
            // 移除白名单结果
            if (response.isErrCodeZero()) {
                shortTip(R.string.tip_remove_success);
                // 重新拉取设备列表
                APCall.getInstance().getDevList(context, sn);
            } else {
                hideLoadingDialog();
                shortTip(R.string.tip_remove_fail);
            }
        } else if (NotificationConstant.apWhiteAdd == id) {
            // 添加白名单结果
            if (response.isErrCodeZero()) {
                shortTip(R.string.str_add_success);
                // 拉取所有设备数据
                APCall.getInstance().getDevList(context, sn);
            } else {
                hideLoadingDialog();
                shortTip(R.string.str_add_fail);
            }
        }
    }

    @UiThread
    void refreshList(List<Object> objectList) {
        recyclerView.setVisibility(View.VISIBLE);
        devices.clear();
        devices.addAll(objectList);
        accessDeviceAdapter.refreshData(macs, isBridge);
    }

    /**
     * Expects result.traffic_stats.hosts to be an array of objects with mac, ip, cur_rx/tx_bytes
     * and total_rx/tx_bytes. A missing key stops the loop; the device list is still fetched.
     */
    private void trafficGetSuccess(ResponseBean response) {
        // An error reply skips parsing but still falls through to the device-list request, so the
        // list keeps refreshing even when stats fail.
        if (response.isErrCodeZero()) {
            try {
                JSONArray hosts = response.getResult().getJSONObject("traffic_stats").getJSONArray("hosts");
                for (int i = 0; i < hosts.length(); i++) {
                    MacBean macBean = new MacBean();
                    JSONObject object = (JSONObject) hosts.opt(i);
                    long last_rx_bytes = object.getLong("total_rx_bytes");
                    long last_tx_bytes = object.getLong("total_tx_bytes");
                    macBean.setMac(object.getString("mac"));
                    macBean.setIp(object.getString("ip"));
                    macBean.setCur_rx_bytes(object.getInt("cur_rx_bytes"));
                    macBean.setCur_tx_bytes(object.getInt("cur_tx_bytes"));
                    // Total traffic is the sum of both directions. For example, total_rx_bytes
                    // 1500 plus total_tx_bytes 500 stores 2000. The current rates are read as int
                    // while the totals are read as long.
                    macBean.setTotal_bytes(last_rx_bytes + last_tx_bytes);
                    // The key is lowercased, so MACs that differ only in letter case share one
                    // entry, and the later host in the array wins.
                    macs.put(macBean.getMac().toLowerCase(), macBean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        APCall.getInstance().getDevList(context, sn);
    }

    /**
     * Debounced to one toggle per 1000 ms. The already loaded devices are regrouped locally
     * without a server call. In bridge mode, "br-sunmi" goes to the first section, "br-lan" to the
     * second, and anything else, including null, to the third.
     */
    private void switchCategory() {
        if (isFastClick(1000)) {
            return;
        }
        isBridge = !isBridge;
        titleBar.setRightTextViewText(isBridge ? R.string.tr_category_device : R.string.str_category_network);
        List<AccessDevice> sunmiList = new ArrayList<>();
        List<AccessDevice> whiteList = new ArrayList<>();
        List<AccessDevice> normalList = new ArrayList<>();
        for (Object o : devices) {
            if (o instanceof AccessDevice) {
                AccessDevice accessDevice = (AccessDevice) o;
                if (isBridge) {
                    if ("br-sunmi".equalsIgnoreCase(accessDevice.getBridge())) {
                        sunmiList.add(accessDevice);
                    } else if ("br-lan".equalsIgnoreCase(accessDevice.getBridge())) {
                        whiteList.add(accessDevice);
                    } else {
                        normalList.add(accessDevice);
                    }
                } else {
                    if ("sunmi".equalsIgnoreCase(accessDevice.getType())) {
                        sunmiList.add(accessDevice);
                    } else if ("whitelist".equalsIgnoreCase(accessDevice.getType())) {
                        whiteList.add(accessDevice);
                    } else {
                        normalList.add(accessDevice);
                    }
                }
            }
        }
        refreshList(getList(sunmiList, whiteList, normalList));
    }

    /**
     * Always returns three headers, each followed by its rows, even when a section is empty. For
     * example, 2 sunmi, 0 whitelist and 3 normal devices give 8 items: header(2), 2 rows,
     * header(0), header(3), 3 rows.
     */
    private List<Object> getList(List<AccessDevice> sunmiList,
                                 List<AccessDevice> whiteList,
                                 List<AccessDevice> normalList) {
        List<Object> objectList = new ArrayList<>();
        ListTitleModel listTitleModel = new ListTitleModel();
        listTitleModel.setTitleName(getString(isBridge ? R.string.str_network_sunmi : R.string.str_dev_sunmi));
        listTitleModel.setCount(sunmiList.size());
        objectList.add(listTitleModel);
        objectList.addAll(sunmiList);

        ListTitleModel listTitleModel1 = new ListTitleModel();
        listTitleModel1.setTitleName(getString(isBridge ? R.string.str_network_store : R.string.str_dev_white));
        listTitleModel1.setCount(whiteList.size());
        objectList.add(listTitleModel1);
        objectList.addAll(whiteList);

        ListTitleModel listTitleModel2 = new ListTitleModel();
        listTitleModel2.setTitleName(getString(isBridge ? R.string.str_network_guest : R.string.str_dev_normal));
        listTitleModel2.setCount(normalList.size());
        objectList.add(listTitleModel2);
        objectList.addAll(normalList);
        return objectList;
    }

    /**
     * The result JSON is turned back into text and parsed by Gson into AccessDeviceResp. The
     * grouping rules are the same as in switchCategory and depend on the current isBridge.
     */
    private void devListGot(ResponseBean response) {
        List<AccessDevice> sunmiList = new ArrayList<>();
        List<AccessDevice> whiteList = new ArrayList<>();
        List<AccessDevice> normalList = new ArrayList<>();
        // An error reply, or a reply with null or empty data, still refreshes the list with three
        // empty headers, which clears the rows shown before.
        if (response.isErrCodeZero()) {
            Gson gson = new Gson();
            JSONObject json = response.getResult();
            String jsonString = json.toString();
            AccessDeviceResp deviceResp = gson.fromJson(jsonString, AccessDeviceResp.class);
            if (deviceResp.getData() != null && deviceResp.getData().size() > 0) {
                for (AccessDevice accessDevice : deviceResp.getData()) {
                    if (isBridge) {
                        if ("br-sunmi".equalsIgnoreCase(accessDevice.getBridge())) {
                            sunmiList.add(accessDevice);
                        } else if ("br-lan".equalsIgnoreCase(accessDevice.getBridge())) {
                            whiteList.add(accessDevice);
                        } else {
                            normalList.add(accessDevice);
                        }
                    } else {
                        if ("sunmi".equalsIgnoreCase(accessDevice.getType())) {
                            sunmiList.add(accessDevice);
                        } else if ("whitelist".equalsIgnoreCase(accessDevice.getType())) {
                            whiteList.add(accessDevice);
                        } else {
                            normalList.add(accessDevice);
                        }
                    }
                }
            }
        }
        refreshList(getList(sunmiList, whiteList, normalList));
    }

    /**
     * The most recently shown menu. Each timer tick dismisses it, so an open menu lasts at most
     * until the next poll, about 10 s.
     */
    PopupMenu switchMenu;

    @UiThread
    void showSwitchPriorityMenu(View view, final int position, final AccessDevice accessDevice) {
        switchMenu = new PopupMenu(context, view);
        switchMenu.setGravity(Gravity.CENTER);
        switchMenu.setOnMenuItemClickListener(menuItem -> {
            if (TextUtils.equals(menuItem.getTitle(), getString(R.string.str_remove_priority))) {
                removePriority(accessDevice.getHostname(), accessDevice.getMac());
            } else {
                addPriority(accessDevice.getHostname(), accessDevice.getMac());
            }
            return true;
        });
        switchMenu.getMenu().add("whitelist".equalsIgnoreCase(accessDevice.getType())
                ? R.string.str_remove_priority : R.string.str_add_priority);
        switchMenu.show();
    }

    @UiThread
    void dismissMenu() {
        if (switchMenu != null) {
            switchMenu.dismiss();
        }
    }

    /**
     * Sends {"white_list":[{"name":hostName,"mac":mac}]}. The dialog shown here closes on a failed
     * reply, or on the device-list reply after a success.
     */
    private void removePriority(String hostName, String mac) {
        try {
            JSONObject object1 = new JSONObject()
                    .put("name", hostName)
                    .put("mac", mac);
            JSONArray array = new JSONArray().put(object1);
            final JSONObject object = new JSONObject().put("white_list", array);
            // 执行剔除白名单
            showLoadingDialog();
            APCall.getInstance().deleteWhite(context, sn, object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same one-entry white_list payload as removePriority, but sends it through addWhite.
     * The apWhiteAdd reply either refetches the list or hides the dialog with a failure tip.
     */
    private void addPriority(String hostName, String mac) {
        try {
            JSONObject object1 = new JSONObject()
                    .put("name", hostName)
                    .put("mac", mac);
            JSONArray array = new JSONArray().put(object1);
            JSONObject object = new JSONObject();
            object.put("white_list", array);
            // 执行添加白名单
            showLoadingDialog();
            APCall.getInstance().addWhite(context, sn, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
