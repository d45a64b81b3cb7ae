/*
 * Lists the router entries reported for the device passed in as an extra, and lets the user rename
 * any entry or remove one whose role is "0". Each onResume requests the list through APCall. While
 * isRun is set, didReceivedNotification dispatches the replies by id to setRouterInfo, the rename
 * branch or refreshRecyclerView. setRouterInfo rebuilds apChildBeans and lastAp, and showList then
 * builds a new adapter over them while restoring the scroll position saved by the scroll listener.
 * Before sending their request, the rename and remove dialogs store the target in mSelectedDevId,
 * which the reply handlers use to pick the entry to update.
 */
package com.sunmi.apmanager.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.constant.ApErrorCode;
import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.model.gson.ApChildBean;
import com.sunmi.apmanager.rpc.ap.APCall;
import com.sunmi.apmanager.ui.activity.base.BaseBroadcastActivity;
import com.sunmi.apmanager.utils.NetConnectUtils;
import com.sunmi.apmanager.web.APWebViewActivity_;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONObject;

import sunmi.common.base.adapter.BaseRecyclerAdapter;
import sunmi.common.base.adapter.BaseRecyclerViewHolder;
import sunmi.common.data.model.SmDevice;
import sunmi.common.hybrid.web.ParamsUtils;
import sunmi.common.notification.BaseNotification;
import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.view.TitleBarView;
import sunmi.common.view.dialog.CommonDialog;
import sunmi.common.view.dialog.InputDialog;

@EActivity(resName = "activity_router_setting_child")
public class ChildRouterActivity extends BaseBroadcastActivity implements View.OnClickListener {

    @ViewById(resName = "title_bar")
    TitleBarView titleBar;

    @ViewById(resName = "rv_router")
    RecyclerView rvRouter;

    /**
     * Its serial number addresses every APCall request and identifies the main entry in the list;
     * it is filled from the intent extras.
     */
    @Extra
    SmDevice device;

    /**
     * Rows shown by the adapter in response order, with at most one per MAC value.
     */
    private List<ApChildBean> apChildBeans = new ArrayList<>();
    /**
     * MACs already added during the current setRouterInfo pass, used only to skip repeats.
     */
    private Set<String> macSet = new HashSet<>();

    private String routerName;
    /**
     * The devid targeted by the last confirmed rename or removal, read when that reply arrives.
     */
    private String mSelectedDevId;

    /**
     * Maps lowercased MAC to location, so a role "0" row can show the location of the entry whose
     * MAC equals its routermac.
     */
    Map<String,String> lastAp=new HashMap<>();

    /**
     * Request code for the settings web page; result code 100 is routed to onResult.
     */
    private static final int REQUEST_CONFIG = 100;

    private  LinearLayoutManager linearManager;

    /**
     * Saved by getPositionAndOffset and applied by scrollToPosition so that rebuilding the adapter
     * keeps the user's place.
     */
    private int lastPosition = 0;   // item中第一个可见子view的索引
    private int lastOffset = 0;     // item距离顶部的偏移

    /**
     * True between onResume and onPause; replies that arrive while paused only hide the loading
     * dialog.
     */
    private boolean isRun;

    @AfterViews
    protected void init() {
        // Only the title bar's right text opens the settings page, and this activity is its
        // listener.
        titleBar.getRightText().setOnClickListener(this);
        linearManager=new LinearLayoutManager(this);
        rvRouter.setLayoutManager(linearManager);
        addOnScrollListener();
    }

    @Override
    public void onClick(View v) {
        // Taps caught by isFastClick(1300) are dropped so the settings page is not launched twice.
        if (isFastClick(1300)) {
            return;
        }
        // Opens the bundled web page for child-router settings with this device's parameters; a
        // RESULT_OK from it closes this screen through onResult.
        APWebViewActivity_.intent(context)
                .url("file:///android_asset/router/index.html#/childRouter")
                .params(ParamsUtils.getChildRouterParams(device))
                .device(device)
                .startForResult(REQUEST_CONFIG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is fetched on every resume, so returning from the settings page or from any
        // other screen reloads it.
        showLoadingDialog();
        APCall.getInstance().getRouterList(context, device.getSn());
        isRun = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isRun = false;
    }

    @Override
    public int[] getStickNotificationId() {
        // Ids this screen receives; each one is matched in didReceivedNotification.
        return new int[]{
                NotificationConstant.apGetRouter,
                NotificationConstant.apRename,
                NotificationConstant.apResetFailConfig
        };
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Runs for every notification, including the ones ignored below.
        hideLoadingDialog();
        if (args != null && isRun) {
            // Only args[0] is read, and it is cast to ResponseBean.
            ResponseBean responseBean = (ResponseBean) args[0];
            // 997: network error
            if (ApErrorCode.WHAT_ERROR == responseBean.getErrCode()) {
                NetConnectUtils.isNetConnected(context);
            } else {
                if (NotificationConstant.apGetRouter == id) {
                    setRouterInfo(responseBean);
                } else if (NotificationConstant.apRename == id) {
                    if (responseBean.isErrCodeZero()) {
                        // When the renamed devid equals the main device's serial, the list is
                        // fetched again and other listeners get the new name; otherwise the
                        // location is patched locally without a request.
                        shortTip(R.string.tip_set_success);
                        //如果跟第一个设备修改名称
                        if (TextUtils.equals(device.getSn(), mSelectedDevId)) {
                            APCall.getInstance().getRouterList(context, device.getSn());
                            BaseNotification.newInstance()
                                    .postNotificationName(NotificationConstant.routerNameChanged, device.getSn(), routerName);

                        }else {
                            //如果修改子设备的位置
                            refreshLocation();
                        }
                    } else {
                        shortTip(R.string.tip_set_fail);
                    }
                } else if (NotificationConstant.apResetFailConfig == id) {
                      // The reset reply counts as the removal result for mSelectedDevId.
                      refreshRecyclerView(responseBean);
                }
            }
            return;
        }
    }
    @UiThread
    void refreshLocation(){
        // Every entry with that devid gets the new location, not only the first one.
        for (int i = 0; i <apChildBeans.size() ; i++) {
            String devId=apChildBeans.get(i).getDevid();
            if(TextUtils.equals(mSelectedDevId,devId)){
                apChildBeans.get(i).setLocation(routerName);
            }
        }
        showList();
    }
    @UiThread
    void refreshRecyclerView( ResponseBean responseBean){
        if (responseBean.isErrCodeZero()) {
            shortTip(R.string.tip_remove_success);
           for (int i=0;i<apChildBeans.size();i++){
               // Matches ignoring case and removes only the first hit; on failure the list is
               // redrawn unchanged.
               if (apChildBeans.get(i).getDevid().equalsIgnoreCase(mSelectedDevId)){
                   apChildBeans.remove(i);
                   break;
               }
           }
        } else {
            shortTip(R.string.tip_remove_fail);
        }
        showList();
    }

    @UiThread
    void  setRouterInfo(ResponseBean responseBean){
        // The three collections are cleared before parsing. A missing key in any entry throws into
        // the catch, which still calls showList with the entries parsed so far.
        try {
            macSet.clear();
            apChildBeans.clear();
            lastAp.clear();
            // Expected shape is result.sonconnect.devices, an array of objects; a missing key at
            // any level throws.
            JSONObject result=responseBean.getResult().getJSONObject("sonconnect");
            JSONArray tempArray=result.getJSONArray("devices");
            for (int i = 0; i < tempArray.length(); i++) {
                JSONObject temp=tempArray.getJSONObject(i);
                // An entry without mac gets the empty string, so among the entries lacking mac
                // only the first is kept.
                String mac = "";
                if  (temp.has("mac")){
                    mac=temp.getString("mac");
                }
                // conn_mode is read before the duplicate check, so even a duplicate that would be
                // skipped aborts the loop if it lacks conn_mode.
                JSONObject conn_mode=temp.getJSONObject("conn_mode");
                int wired=conn_mode.getInt("wired");
                // Example: MACs A, B, A give two rows, A and B, and row A carries the first A's
                // fields.
                if (!macSet.contains(mac)){
                    macSet.add(mac);
                    ApChildBean apChildBean = new ApChildBean();
                    apChildBean.setMac(mac);
                    apChildBean.setOnline(temp.getString("online"));
                    apChildBean.setDevid(temp.getString("devid"));
                    apChildBean.setLocation(temp.getString("location"));
                    apChildBean.setRole(temp.getString("role"));
                    apChildBean.setIp(temp.getString("ip"));
                    apChildBean.setRouterMac(temp.getString("routermac"));
                    apChildBean.setRssi(temp.getInt("rssi"));
                    apChildBean.setWired(wired);
                    apChildBeans.add(apChildBean);
                    // The key is lowercased so the lookup in showList matches a routermac written
                    // in either case.
                    lastAp.put(apChildBean.getMac().toLowerCase(),apChildBean.getLocation());

                }
            }

            showList();
        }catch (Exception e){
            e.printStackTrace();
            showList();
        }


    }
    private void showList(){
        // Scrolls to the saved position and offset, then replaces the adapter with a new one built
        // over apChildBeans.
        scrollToPosition();
        rvRouter.setAdapter(new BaseRecyclerAdapter<ApChildBean>(context,
                R.layout.activity_router_setting_child_item, apChildBeans) {

            @Override
            public void convert(BaseRecyclerViewHolder holder, ApChildBean apChildBean) {
                TextView tvName = (TextView) holder.getView(R.id.tv_name);
                TextView tvSignalStatus = (TextView) holder.getView(R.id.tv_signal_status);
                TextView tvIpAddress = (TextView) holder.getView(R.id.tv_ip_address);
                TextView tvMacAddress = (TextView) holder.getView(R.id.tv_mac_address);
                TextView tvLastAp = (TextView) holder.getView(R.id.tv_last_ap);
                RelativeLayout rlRemove = (RelativeLayout) holder.getView(R.id.rl_remove);
                String location = apChildBean.getLocation();
                String mac = apChildBean.getMac();
                String routerMac=apChildBean.getRouterMac();
                String devId = apChildBean.getDevid();
                tvName.setText(location);
                tvIpAddress.setText(apChildBean.getIp());
                tvMacAddress.setText(mac);
                // Only role "0" rows get the remove button and an upstream name; that name is
                // looked up by lowercased routermac and is null when no listed entry has that MAC.
                if(apChildBean.getRole().equals("0")){
                    rlRemove.setVisibility(View.VISIBLE);
                    tvLastAp.setText(lastAp.get(routerMac == null ? null : routerMac.toLowerCase()));
                }else {
                    rlRemove.setVisibility(View.GONE);
                }
                if (apChildBean.getOnline().equals("1")){
                    // An online row counts as weak only when rssi is below 20, wired is not 1 and
                    // it is not the main device. Example: rssi 15, wired 0 and another devid give
                    // the red label, while the same row with wired 1 gets the good label.
                    if (apChildBean.getRssi()<20&&apChildBean.getWired()!=1&&!TextUtils.equals(device.getSn(),devId)) {
                        tvSignalStatus.setTextColor(getResources().getColor(R.color.colorRedDark));
                        tvSignalStatus.setText(R.string.str_dev_signal_nromal);
                    } else {
                        tvSignalStatus.setTextColor(getResources().getColor(R.color.colorPercent2));
                        tvSignalStatus.setText(R.string.str_dev_signal_good);
                    }
                }else {
                    // Any online value other than "1" is shown as offline.
                    tvSignalStatus.setTextColor(getResources().getColor(R.color.text_caption));
                    tvSignalStatus.setText(R.string.device_status_offline);
                }
                // The listeners capture this row's devId, mac and location, so both dialogs act on
                // the tapped entry.
                holder.setOnClickListener(R.id.rl_3, v-> {
                    reNameRouterDialog(devId,mac,location);
                });
                rlRemove.setOnClickListener(v->{
                    removeChildApDialog(devId,mac);
                });
            }
        });
    }

    final void reNameRouterDialog(String devId,String mac,String location) {
        new InputDialog.Builder(context)
                .setTitle(R.string.tip_input_remark)
                .setHint(R.string.str_tip_input32)
                .setInitInputContent(location)
                .setCancelButton(R.string.sm_cancel)
                .setConfirmButton(R.string.str_confirm, (dialog, String) -> {
                    routerName = String;
                    // Accepts 1 to 32 characters; on rejection the dialog stays open and no
                    // request is sent.
                    if (TextUtils.isEmpty(routerName) || routerName.length() > 32) {
                        shortTip(getString(R.string.str_tip_input32));
                        return;
                    }
                    // Set only after validation, so the reply handlers see the entry that was
                    // actually submitted.
                    mSelectedDevId = devId;
                    dialog.dismiss();
                    showLoadingDialog();
                    APCall.getInstance().apRename(context,device.getSn(), devId,mac, routerName);
                }).create()
                .show();
    }
    final void removeChildApDialog(String devId,String mac) {
        new CommonDialog.Builder(context)
                .setTitle(R.string.str_dialog_remove_child_ap)
                .setCancelButton(R.string.sm_cancel, (di, which) -> {
                })
                .setConfirmButton(R.string.str_remove, R.color.caution_primary, (di, which) -> {
                    di.dismiss();
                    // Stored before the request so that refreshRecyclerView knows which row to
                    // drop when the reset reply comes back.
                    mSelectedDevId = devId;
                    showLoadingDialog();
                    APCall.getInstance().apResetConfig(context,device.getSn(),devId, mac);
                }).create().show();
    }

    private void addOnScrollListener() {
         // Saves the top row's position whenever the scroll state changes.
         rvRouter.addOnScrollListener(new RecyclerView.OnScrollListener() {
             @Override
             public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                 super.onScrollStateChanged(recyclerView, newState);
                 if (linearManager != null) {
                     //获取可见的第一个view
                     getPositionAndOffset();
                 }
             }

         });
    }

    private void getPositionAndOffset() {
         // getChildAt(0) is the first attached child; when there are no children, the previous
         // position and offset are kept.
         View topView = linearManager.getChildAt(0);
        if (topView != null) {
            // getTop is measured relative to the RecyclerView, which is the offset that
            // scrollToPositionWithOffset takes.
            lastOffset = topView.getTop();
            lastPosition = linearManager.getPosition(topView);
        }
    }

    private void scrollToPosition() {
        if (rvRouter.getLayoutManager() != null && lastPosition >= 0) {
            linearManager.scrollToPositionWithOffset(lastPosition, lastOffset);
        }
    }

    @OnActivityResult(REQUEST_CONFIG)
    void onResult(int resultCode, @Nullable Intent data) {
        // Closes only on RESULT_OK; any other result keeps the screen open, and onResume fetches
        // the list again.
        if (resultCode == Activity.RESULT_OK) {
            finish();
        }
    }
}
