/*
 * Shows and edits the priority-device (white) list of the access point identified by the sn extra.
 * Each resume marks the screen active, shows a loading dialog and asks APCall for the list.
 * Results come back as notifications, are filtered by device, and refill devList, which then
 * drives either the list or the empty view. A long press on a row opens a bottom menu whose
 * confirm item remembers the MAC and sends a delete request, and the delete notification then
 * removes that MAC from the local list. Both add buttons open the auto-add screen with the current
 * list.
 */
package com.sunmi.apmanager.ui.activity.priority;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;
import com.sunmi.apmanager.R;
import com.sunmi.apmanager.constant.ApErrorCode;
import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.model.PriorityDeviceResp;
import com.sunmi.apmanager.rpc.ap.APCall;
import com.sunmi.apmanager.ui.activity.base.BaseBroadcastActivity;
import com.sunmi.apmanager.utils.NetConnectUtils;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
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
import sunmi.common.view.SmRecyclerView;
import sunmi.common.view.TitleBarView;
import sunmi.common.view.bottompopmenu.BottomPopMenu;
import sunmi.common.view.bottompopmenu.PopItemAction;

@EActivity(resName = "activity_dev_first")
public class PriorityDeviceActivity extends BaseBroadcastActivity {

    @ViewById(resName = "title_bar")
    TitleBarView  titleBar;
    @ViewById(resName = "tvHint")
    TextView tvHint;
    @ViewById(resName = "recyclerView")
    SmRecyclerView recyclerView;

    @ViewById(resName = "viewEmpty")
    ConstraintLayout viewEmpty;
    @ViewById(resName = "tv_error")
    TextView tvError;
    @ViewById(resName = "tv_tip")
    TextView tvTip;
    @ViewById(resName = "btn_refresh")
    Button btnRefresh;

    /**
     * Serial number of the access point, passed with every APCall request and matched against
     * incoming notifications.
     */
    @Extra
    String sn;

    BaseRecyclerAdapter adapter;

    /**
     * True only between onResume and onPause, so notifications that arrive while paused are
     * dropped after the dialog is hidden.
     */
    private boolean isRun;
    /**
     * Local copy of the white list: cleared and refilled on each list response, trimmed on each
     * delete response, and handed both to the adapter and to the add screen.
     */
    private ArrayList<PriorityDeviceResp.WhiteListBean> devList = new ArrayList<>();
    /**
     * MAC chosen for cancelling, set just before the delete request so that the matching response
     * can find the row to remove; it starts empty.
     */
    private String cancelP3cMac = "";

    @AfterViews
    void init() {
        // The title bar's right text and the empty view's button both lead to addDevClick.
        titleBar.getRightText().setOnClickListener(this::addDevClick);
        tvError.setText(R.string.str_no_priority_device);
        tvTip.setText(R.string.str_text_priority_device);
        // The empty view's refresh button is relabelled as an add button.
        btnRefresh.setText(R.string.str_add_device);
        recyclerView.init(R.drawable.shap_line_divider);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isRun = true;
        // The list is requested again on every resume, so it is reloaded after returning from the
        // add screen.
        showLoadingDialog();
        APCall.getInstance().listWhite(context, sn);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isRun = false;
    }

    @Click(resName = "btn_refresh")
    public void addDevClick(View view) {
        PriorityDeviceAddAutoActivity_.intent(context).sn(sn).priorityList(devList).start();
    }

    @Override
    public int[] getStickNotificationId() {
        return new int[]{NotificationConstant.apWhiteList, NotificationConstant.apWhiteDelete
                , NotificationConstant.apDevList};
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // The loading dialog is hidden for every notification, including ones then ignored because
        // the screen is paused or args is null.
        hideLoadingDialog();
        if (!isRun || args == null) {
            return;
        }
        // args[1] is expected to hold the device id string; if it is absent or not a String, the
        // exception is logged and handling continues as if it matched.
        try {
            if (!((String)args[1]).contains(sn)) { // 根据device_id判断是否是当前设备
                return;
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
        // args[0] is cast to ResponseBean; the error branch runs for the dismiss-dialog id or the
        // WHAT_ERROR code and only calls the network check.
        ResponseBean data = (ResponseBean) args[0];
        if (id == NotificationConstant.dismissDialogException || ApErrorCode.WHAT_ERROR == data.getErrCode()) {
            NetConnectUtils.isNetConnected(context);
        } else if (NotificationConstant.apWhiteList == id) {
            getWhiteList(data);
        } else if (NotificationConstant.apDevList == id) {

        } else if (NotificationConstant.apWhiteDelete == id) {
            getWhiteDelete(data);
        }
    }

    /**
     * Only a zero error code is handled, so a failed response leaves the list and views unchanged.
     * A null or empty whiteList, or a Gson parse failure, clears devList and shows the empty view.
     */
    private void getWhiteList(ResponseBean data) {
        if (data.isErrCodeZero()) {
            try {
                PriorityDeviceResp resp = new Gson().fromJson(data.getResult().toString(), PriorityDeviceResp.class);
                devList.clear();
                if (resp != null && resp.getWhiteList() != null && resp.getWhiteList().size() > 0) {
                    devList.addAll(resp.getWhiteList());
                    haveList();
                    showList();
                } else {
                    noList();
                }
            } catch (Exception e) {
                noList();
                e.printStackTrace();
            }
        }
    }

    /**
     * On success, removes the first entry whose MAC equals cancelP3cMac, ignoring case. For
     * example, with two entries and one match the size becomes 1 and the list stays visible; with
     * one entry it becomes 0 and the empty view shows.
     */
    private void getWhiteDelete(ResponseBean data) {
        if (data.isErrCodeZero()) {
            shortTip(R.string.str_dev_cancel_white);
            for (int i = 0; i < devList.size(); i++) {
                if (devList.get(i).getMac().equalsIgnoreCase(cancelP3cMac)) {
                    devList.remove(i);
                    break;
                }
            }
            if (devList.size() == 0) {
                noList();
            } else {
                haveList();
            }
            showList();
        }
    }

    @UiThread
    void haveList() {
        tvHint.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        viewEmpty.setVisibility(View.GONE);
    }

    @UiThread
    void noList() {
        tvHint.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        viewEmpty.setVisibility(View.VISIBLE);
    }

    @UiThread
    void showList() {
        // The adapter is built once over devList; later calls only notify it, so the rows follow
        // the current list.
        if (adapter == null) {
            adapter = new BaseRecyclerAdapter<PriorityDeviceResp.WhiteListBean>(context, R.layout.include_item_device, devList) {
                @Override
                public void convert(BaseRecyclerViewHolder holder, PriorityDeviceResp.WhiteListBean device) {
                    TextView tvLocal = holder.getView(R.id.tvLocal);
                    holder.setImageResource(R.id.ivBrand, DeviceTypeUtils.getInstance().getBrandImage(device.getMac()));
                    holder.setText(R.id.tvName, device.getName());
                    holder.setText(R.id.tvSummary, device.getMac());
                    // Flags the row whose MAC equals this phone's hardware MAC; the comparison is
                    // exact, including case.
                    if (TextUtils.equals(Utils.getMacFromHardware(PriorityDeviceActivity.this.context), device.getMac())) {
                        tvLocal.setVisibility(View.VISIBLE);
                    } else {
                        tvLocal.setVisibility(View.GONE);
                    }
                    holder.itemView.setOnLongClickListener(v -> {
                        recoverShowDialog(device.getIndex(), device.getName(), device.getMac());
                        // Returning false leaves the long press unconsumed.
                        return false;
                    });
                }
            };
            recyclerView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 显示取消优先设备的菜单
     * @param index
     * @param name
     * @param mac
     */
    public void recoverShowDialog(int index, String name, String mac) {
        // The first item starts the delete; the second only closes the menu.
        new BottomPopMenu.Builder(this)
                .setIsShowCircleBackground(true)
                .addItemAction(new PopItemAction(R.string.str_btn_cancel_white, PopItemAction.PopItemStyle.Normal, () -> {
                    cancelP3cMac = mac;
                    deleteWhiteList(index, name, mac);
                }))
                .addItemAction(new PopItemAction(R.string.sm_cancel, PopItemAction.PopItemStyle.Cancel))
                .create()
                .show();
    }

    /**
     * Builds {"white_list":[{index,name,mac}]} for one device and sends it. The loading dialog
     * shows only if the JSON was built without an exception.
     */
    private void deleteWhiteList(int index, String name, String mac) {
        JSONObject toDeleteWhite = new JSONObject();
        try {
            JSONObject whiteToDelete = new JSONObject();
            whiteToDelete.put("index", index).put("name", name).put("mac", mac);
            JSONArray whiteList = new JSONArray();
            whiteList.put(whiteToDelete);
            toDeleteWhite.put("white_list", whiteList);
            showLoadingDialog();
            APCall.getInstance().deleteWhite(context, sn, toDeleteWhite);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
