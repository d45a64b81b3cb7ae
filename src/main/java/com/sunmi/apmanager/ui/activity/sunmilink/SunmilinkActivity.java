/*
 * Runs a SunmiLink device search through the AP named by sn and lets the user choose which found
 * devices to keep. onResume calls searchStart and a CountDownTimer (120 s by default) that
 * requests search info every fourth remaining second. Each apGetSearchInfo notification is parsed
 * into SunmiDevice objects, deduplicated by device id, and shown first in twelve radio buttons,
 * then in a recycler list. onStop stops the search and caches the shown devices for onResume to
 * replay. On confirm, unchecked devices are sent in a block request and checked ones are passed to
 * SunmilinkCompleteActivity_.
 */
package com.sunmi.apmanager.ui.activity.sunmilink;

import android.os.CountDownTimer;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.rpc.ap.APCall;
import com.sunmi.apmanager.ui.adapter.SunmilinkDeviceAdapter;
import com.sunmi.apmanager.ui.view.ComplexRadioButton;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sunmi.common.base.BaseActivity;
import sunmi.common.model.SunmiDevice;
import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.utils.DeviceTypeUtils;
import sunmi.common.view.SmRecyclerView;
import sunmi.common.view.TitleBarView;

/**
 *   <pre>
 *       desc   : SunMiLink配网搜索界面
 *   </pre>
 */
@EActivity(resName = "activity_sunmilink")
public class SunmilinkActivity extends BaseActivity implements SunmilinkDeviceAdapter.Callback,
        ComplexRadioButton.OnCheckedStatusChangedListener {

    /**
     * AP serial passed to every APCall request made here.
     */
    @Extra
    String sn;
    /**
     * Value 2 switches the router image to the w1s picture.
     */
    @Extra
    int modelType;
    @ViewById
    TitleBarView titleBar;
    @ViewById
    ImageView ivRouter;
    @ViewById
    TextView tvCountdown;
    @ViewById
    TextView tvStatus;
    @ViewById
    ProgressBar progressBar;
    @ViewById
    Button btnDevicesAdded;
    @ViewById
    SmRecyclerView rvDevices;
    @ViewById
    View viewDivider;
    @ViewById
    TextView tvResearch;
    @ViewById
    TextView btnResearch;
    @ViewById
    NestedScrollView scrollView;

    /**
     * The twelve radio buttons in order; devList entry i is always drawn in rbs.get(i), and
     * sunmiLinkBlock depends on that pairing.
     */
    @ViewsById(resName = {"crb1", "crb2", "crb3", "crb4", "crb5", "crb6", "crb7", "crb8", "crb9", "crb10", "crb11",
            "crb12"})
    List<ComplexRadioButton> rbs;

    /**
     * First twelve found devices, in the same order as rbs.
     */
    List<SunmiDevice> devList = new ArrayList<>();

    /**
     * Devices after the twelfth; the adapter shows this list directly.
     */
    List<SunmiDevice> recyclerDevList = new ArrayList<>();

    /**
     * Holds the ids of devices already reported. An id seen once is ignored on later polls until a
     * re-search.
     */
    Set<String> devSet = new HashSet<>();

    /**
     * [倒计时]间隔
     */
    private static final int COUNTDOWN_INTERVAL = 1000;

    /**
     * [倒计时]时长
     */
    private static final int COUNTDOWN_FUTURE = 120000;

    /**
     * 搜索设备倒计时实例
     */
    private CountDownTimer countDownTimer;

    /**
     * Built by initList only when the thirteenth device arrives, so it stays null for smaller
     * searches, hence the null checks.
     */
    private SunmilinkDeviceAdapter devicesAdapter;

    /**
     * Holds the seconds left at the last tick. It is 0 before the first tick and -1 after the
     * countdown finishes; 0 makes onResume use the full duration and -1 makes it start no search.
     */
    private int remainSeconds;

    /**
     * Devices saved by onStop while a search is running, radio-button devices first, for onResume
     * to replay through addDevice.
     */
    private List<SunmiDevice> cacheList;

    @AfterViews
    void init() {
        titleBar.getAppTitle().setAllCaps(false);

        if (modelType == 2) {
            ivRouter.setImageResource(R.mipmap.w1s);
        }
        // Stays disabled until addDevice shows the first device.
        btnDevicesAdded.setEnabled(false);

        for (ComplexRadioButton rb : rbs) {
            rb.setCheckedListener(this);
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        String tip = getString(R.string.str_not_found_your_device);
        String research = getString(R.string.str_sunmilink_research);
        ssb.append(tip).append(research);
        // The click span covers only the research text after the tip; for a 10-char tip and 4-char
        // research text it spans 10 to 14.
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                reSearchClick();
            }
        }, tip.length(), tip.length() + research.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        tvResearch.setMovementMethod(LinkMovementMethod.getInstance());
        tvResearch.setText(ssb);
    }

    /**
     * 完成点击逻辑
     */
    @Click(resName = {"btnDevicesAdded"})
    void addedClick() {
        // devList empty also means recyclerDevList is empty, since the list only fills after
        // twelve devices.
        if (devList == null || devList.size() < 1) {
            return;
        }
        showLoadingDialog();
        // The block list is built from the checkbox state before the search is stopped and the
        // screen leaves.
        ArrayList<SunmiDevice> lists = sunmiLinkBlock();
        stopSearch();
        setResult(RESULT_OK);
        SunmilinkCompleteActivity_.intent(context).sunmiDevices(lists).start();
        finish();
    }

    /**
     * 重新搜索
     */
    @Click(resName = {"btnResearch", "tvResearch"})
    void reSearchClick() {
        progressBar.setVisibility(View.VISIBLE);
        for (ComplexRadioButton rb : rbs) {
            rb.setVisibility(View.GONE);
        }
        tvStatus.setText(R.string.sunmilink_search_introduce);
        recyclerDevList.clear();
        // Clearing devSet lets devices already reported in the last search be reported again.
        devSet.clear();
        if (cacheList != null) {
            cacheList.clear();
        }
        if (devicesAdapter != null) {
            devicesAdapter.getSelectSet().clear();
        }
        // 0 makes later resumes use the full 120000 ms instead of the time left over.
        remainSeconds = 0;
        tvCountdown.setVisibility(View.VISIBLE);
        // 120 is COUNTDOWN_FUTURE in seconds, shown before the first tick.
        tvCountdown.setText(getString(R.string.str_remain_time, 120));
        rvDevices.setVisibility(View.GONE);
        viewDivider.setVisibility(View.GONE);
        tvResearch.setVisibility(View.GONE);
        btnDevicesAdded.setEnabled(false);
        btnDevicesAdded.setVisibility(View.VISIBLE);
        btnResearch.setVisibility(View.GONE);

        // Emptying devList makes the next devices reuse the radio buttons from index 0.
        if (devList.size() > 0) {
            // 清空之前数据
            devList.clear();
        }
        //开始搜索
        startSunmiLink(COUNTDOWN_FUTURE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Replays cached devices only while btnResearch is not shown.
        if (btnResearch != null && !btnResearch.isShown()) {
            if (cacheList != null && cacheList.size() > 0) {
                for (SunmiDevice dv : cacheList) {
                    addDevice(dv);
                }
            }
        }
        // This also runs on first start, so the search begins here, not in init. For example,
        // remainSeconds 37 resumes with 37000 ms, 0 gives the full 120000 ms, and -1 starts none.
        if (remainSeconds >= 0) {
            startSunmiLink(remainSeconds > 0 ? remainSeconds * 1000 : COUNTDOWN_FUTURE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        //若倒计时存在且未停止，则将之前的数据缓存起来
        if (btnResearch != null && !btnResearch.isShown() && devList.size() > 0) {
            if (cacheList == null) {
                cacheList = new ArrayList<>();
            } else {
                cacheList.clear();
            }
            // Radio-button devices are cached before list devices so a replay refills the twelve
            // buttons first; for example 15 cached devices give 12 buttons and 3 list rows.
            cacheList.addAll(devList);
            cacheList.addAll(recyclerDevList);
            devList.clear();
            recyclerDevList.clear();
            if (devicesAdapter != null) {
                devicesAdapter.notifyDataSetChanged();
            }
        }
        // Runs on every stop, so the timer is cancelled and searchStop is sent even after the
        // countdown has ended.
        stopSearch();
    }

    /**
     * 列表项选中状态变化
     */
    @Override
    public void hasSelected(boolean flag) {
        isCheckedNone();
    }

    /**
     * radio单个item选择状态变化
     *
     * @param isChecked 是否选中
     */
    @Override
    public void onCheckedStatusChanged(boolean isChecked) {
        isCheckedNone();
    }


    @Override
    public int[] getStickNotificationId() {
        // The three sticky ids this screen receives; only apGetSearchInfo is acted on here.
        return new int[]{
                NotificationConstant.apSearchStart,
                NotificationConstant.apSearchStop,
                NotificationConstant.apGetSearchInfo
        };
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        super.didReceivedNotification(id, args);
        // The cast runs before the id check, so args[0] must be a ResponseBean for all three ids.
        ResponseBean res = (ResponseBean) args[0];
        if (NotificationConstant.apGetSearchInfo == id) {
            //搜索结果
            apGetSearchResult(res);
        }
    }

    /**
     * [开始倒计时]
     */
    private void startCountDown(int timeout) {
        // An existing timer is restarted with the duration it was built with and timeout is not
        // used; stopSearch nulls it so a new one is built.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(timeout, COUNTDOWN_INTERVAL) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates, e.g. 37400 ms gives 37.
                    remainSeconds = (int) (millisUntilFinished / 1000);
                    tvCountdown.setText(getString(R.string.str_remain_time, remainSeconds));
                    // The remainSeconds > 0 check skips a query at 0; resuming at 37 s queries at
                    // 36, 32, and so on down to 4.
                    if (remainSeconds > 0 && remainSeconds % 4 == 0) {
                        //每 4 秒查询一次搜索结果
                        APCall.getInstance().getSearchInfo(context, sn);
                    }
                }

                @Override
                public void onFinish() {
                    tvCountdown.setText(getString(R.string.str_remain_time, 0));
                    progressBar.setVisibility(View.GONE);
                    //倒计时结束后置为-1
                    remainSeconds = -1;

                    stopSearch();
                    if (devList.size() <= 0) {
                        //未找到设备
                        tvStatus.setText(R.string.sunmilink_status_search_none);
                        btnDevicesAdded.setVisibility(View.GONE);
                        btnResearch.setVisibility(View.VISIBLE);
                    } else {
                        tvStatus.setText(getString(R.string.sunmilink_status_search_count, devList.size()));
                        tvResearch.setVisibility(View.VISIBLE);
                    }
                }
            };
        }
        countDownTimer.start();
    }

    private void stopSearch() {
        //停止倒计时
        closeTimer();
        //发送停止搜索rpc
        APCall.getInstance().searchStop(context, sn);
    }

    private void startSunmiLink(int timeout) {
        //通知AP主机开启设备搜索
        APCall.getInstance().searchStart(context, sn);
        //开始倒计时
        startCountDown(timeout);
    }

    /**
     * 查找设备
     */
    private void apGetSearchResult(ResponseBean res) {
        //返回的mesh数据
        if (res.isErrCodeZero()) {
            try {
                // A missing key throws JSONException, which ends the loop; devices earlier in the
                // batch stay added.
                JSONArray devices = res.getResult().getJSONObject("sunmimesh").getJSONArray("devices");
                for (int i = 0; i < devices.length(); i++) {
                    SunmiDevice device = new SunmiDevice();
                    JSONObject item = (JSONObject) devices.opt(i);
                    device.setModel(item.getString("model"));
                    device.setSelected(true);//默认选中
                    // Upper-casing the mac keeps it in one form when it is used as the device id,
                    // the summary text and the block key.
                    String mac = item.getString("mac").toUpperCase();
                    device.setMac(mac);
                    // An empty or absent devid falls back to the mac, so every device gets a
                    // non-empty id for devSet.
                    if (item.has("devid")) {
                        String devid = item.getString("devid");
                        if (!TextUtils.isEmpty(devid)) {
                            device.setDeviceid(devid);
                        } else {
                            device.setDeviceid(mac);
                        }
                    } else {
                        //没有返回devid字段使用mac字段显示,如果显示mac,id也显示mac
                        device.setDeviceid(mac);
                    }
                    sunmiLinkFoundDevice(device);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 屏蔽未选中的设备，返回选中的设备
     */
    private ArrayList<SunmiDevice> sunmiLinkBlock() {
        // lists gathers kept devices; devices gathers the macs to block.
        ArrayList<SunmiDevice> lists = new ArrayList<>();
        try {
            JSONArray devices = new JSONArray();
            int size = devList.size();
            for (int i = 0; i < size; i++) {
                // Example: with three devices and crb2 unchecked, only the second device's mac is
                // blocked and the other two are kept.
                if (!rbs.get(i).isChecked()) {
                    devices.put(new JSONObject().put("mac", devList.get(i).getMac()));
                } else {
                    lists.add(devList.get(i));
                }
            }
            if (devicesAdapter != null) {
                for (SunmiDevice device : recyclerDevList) {
                    // List rows count as chosen when their mac is in the adapter's selection set.
                    if (devicesAdapter.getSelectSet().contains(device.getMac())) {
                        lists.add(device);
                    } else {
                        devices.put(new JSONObject().put("mac", device.getMac()));
                    }
                }
            }
            // A block request goes out only when something was unchecked, with shape
            // {"sunmimesh":{"devices":[{"mac":...}]}}.
            if (devices.length() > 0) {
                JSONObject param = new JSONObject().put("sunmimesh", new JSONObject().put("devices", devices));
                APCall.getInstance().apSunmiMeshBlock(context, sn, param);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lists;
    }


    /**
     * 搜索停止倒计时
     */
    private void closeTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            // Nulling lets the next startCountDown build a timer with a new timeout.
            countDownTimer = null;
        }
    }

    private void sunmiLinkFoundDevice(SunmiDevice device) {
        // Ids already in devSet are dropped, so a device seen in several polls appears once.
        if (!devSet.contains(device.getDeviceid())) {
            device.setStatus(1);
            devSet.add(device.getDeviceid());
            addDevice(device);
        }
    }

    /**
     * 显示mesh设备
     */
    @UiThread
    void addDevice(SunmiDevice device) {
        btnDevicesAdded.setEnabled(true);
        // Example: the thirteenth device finds twelve entries, so it goes to the list and initList
        // runs.
        if (devList.size() < 12) {
            showSingleDev(rbs.get(devList.size()), device);
            devList.add(device);
        } else {
            if (devicesAdapter == null) {
                initList();
            } else if (rvDevices.getVisibility() != View.VISIBLE) {
                rvDevices.setVisibility(View.VISIBLE);
                viewDivider.setVisibility(View.VISIBLE);
            }
            recyclerDevList.add(device);
            devicesAdapter.notifyDataSetChanged();
            // The scroll is posted so it runs after the new row is laid out, keeping that row in
            // view.
            new Handler().post(() -> scrollView.fullScroll(View.FOCUS_DOWN));
        }
    }

    void showSingleDev(ComplexRadioButton rb, SunmiDevice device) {
        rb.setVisibility(View.VISIBLE);
        rb.setTitle(device.getModel());
        // An id containing ':' is the mac fallback and is shown as MAC; any other id is shown as
        // SN.
        if (TextUtils.isEmpty(device.getDeviceid())) {
            rb.setSummary("MAC:" + device.getMac());
        } else {
            if (device.getDeviceid().contains(":")) {
                rb.setSummary("MAC:" + device.getDeviceid());
            } else {
                rb.setSummary("SN:" + device.getDeviceid());
            }
        }
        rb.setImage(DeviceTypeUtils.getInstance().getSunmiDeviceImage(device.getModel()));
    }

    /**
     * 展示list
     */
    private void initList() {
        // The adapter holds recyclerDevList itself, so adding to that list and calling
        // notifyDataSetChanged is enough to update the view.
        devicesAdapter = new SunmilinkDeviceAdapter(context, recyclerDevList);
        devicesAdapter.setCallback(this);
        rvDevices.setVisibility(View.VISIBLE);
        rvDevices.init(R.drawable.shap_line_divider);
        rvDevices.setAdapter(devicesAdapter);
        viewDivider.setVisibility(View.VISIBLE);
    }

    /**
     * The button is enabled if a visible radio button is checked or, while the list is shown, the
     * adapter has a selection; isShown leaves out buttons hidden since the last search.
     */
    private void isCheckedNone() {
        boolean ishas = false;
        for (ComplexRadioButton rb : rbs) {
            if (rb != null && rb.isShown() && rb.isChecked()) {
                ishas = true;
                break;
            }
        }
        if (!ishas) {
            if (rvDevices != null && rvDevices.isShown()) {
                if (devicesAdapter != null && !devicesAdapter.getSelectSet().isEmpty()) {
                    ishas = true;
                }
            }
        }
        btnDevicesAdded.setEnabled(ishas);
    }

}
