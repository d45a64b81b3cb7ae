/*
 * Shows the nodes of a mesh router, starts their firmware upgrade and follows it to completion.
 * init requests the firmware list; the reply arrives in didReceivedNotification, and showData
 * fills list and binds the RecyclerView rows. Confirming the bottom button sends the start call.
 * upgradeStart then reads the restart time and begins polling every 3 seconds, and
 * getUpgradeStatus updates on-screen rows until every node is upgrading, done or failed. Polling
 * then gives way to a one-second countdown in timerNum, and upgradeFinish ends it at upgradeTime
 * by marking rows complete and turning the button into a Complete action.
 */
package com.sunmi.apmanager.ui.activity.routersetting;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.constant.ApErrorCode;
import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.model.ApUpdateBean;
import com.sunmi.apmanager.rpc.ap.APCall;
import com.sunmi.apmanager.ui.activity.base.BaseBroadcastActivity;
import com.sunmi.apmanager.utils.NetConnectUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

import sunmi.common.base.adapter.BaseRecyclerAdapter;
import sunmi.common.base.adapter.BaseRecyclerViewHolder;
import sunmi.common.data.model.SmDeviceExt;
import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.view.CommonBottomButton;
import sunmi.common.view.SmRecyclerView;
import sunmi.common.view.TitleBarView;
import sunmi.common.view.dialog.CommonDialog;

@EActivity(resName = "activity_router_setting_update")
public class UpgradeAssistantNewActivity extends BaseBroadcastActivity {

    /**
     * Serial number of the router, sent with every call and used as the LitePal lookup key in
     * upgradeFinish.
     */
    @Extra
    String sn;

    @ViewById
    TitleBarView titleBar;
    @ViewById
    SmRecyclerView rvRouter;
    @ViewById
    CommonBottomButton btnUpdate;

    /**
     * These are scratch references, reassigned to whichever row is being bound or updated; they
     * are not tied to any one row.
     */
    private TextView tvNewVersion;
    private ProgressBar progressBar;
    /**
     * Holds the nodes in adapter order. An index here is the row position used by
     * getUpgradePosition, getMapPosition and layoutManager.
     */
    private List<ApUpdateBean> list = new ArrayList<>();
    private Drawable green;
    private Drawable gray;
    /**
     * Maps devId to its row position, stored as a decimal string. getUpgradeStatus fills it for
     * nodes that reached upgrading or code 256, and upgradeComplete reads it.
     */
    private Map<String, String> getMapPosition = new HashMap<>();
    private Timer timer = null;
    private Timer restartTimer = null;
    private TimerTask myTask = null;
    /**
     * Countdown length in seconds: restart_duration from the start reply plus 30.
     */
    private int upgradeTime;
    /**
     * This is 0 before any upgrade and set to 1 on confirm, then incremented each second by
     * restartTimer. Example: restart_duration 90 gives upgradeTime 120; the immediate first tick
     * raises 1 to 2, so the countdown ends about 118 seconds after polling stops.
     */
    private int timerNum;
    private boolean isUpgradeComplete;
    private LinearLayoutManager layoutManager;

    /**
     * Polls on a Timer thread with no initial delay and a 3000 ms period. Each reply comes back
     * through didReceivedNotification as apMeshUpgradeStatus.
     */
    private void startTimer() {
        timer = new Timer();
        myTask = new TimerTask() {
            public void run() {
                //发送升级状态查询轮循
                APCall.getInstance().apMeshUpgradeStatus(context, sn);
            }
        };
        timer.schedule(myTask, 0, 3000);
    }

    private void restartTimer() {
        // Any earlier countdown is cancelled first, so only one timer increments timerNum.
        closeRestartTimer();
        restartTimer = new Timer();
        restartTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                timerNum++;
                upgradeFinish();
            }
        }, 0, 1000);
    }


    @UiThread
    void upgradeFinish() {
        // Called from the Timer thread each second and marked @UiThread. Until timerNum reaches
        // upgradeTime it does nothing.
        if (timerNum >= upgradeTime) {
            closeRestartTimer();
            upgradeComplete();
            btnUpdate.setEnabled(true);
            btnUpdate.setText(R.string.str_complete);
            setResult(RESULT_OK);

            // Resets the stored last-upgrade alert time for this router to 0. Only the first row
            // matching sn is changed, and nothing happens when no row matches.
            List<SmDeviceExt> smDeviceExtList = LitePal.where("sn = ?", sn).find(SmDeviceExt.class);
            if (smDeviceExtList.size() > 0) {
                smDeviceExtList.get(0).setLastUpgradeAlertTime(0);
                smDeviceExtList.get(0).saveOrUpdate("sn = ?", sn);
            }
        }
    }


    /**
     * Both fields are set to null, so a repeated call (such as from onDestroy after polling
     * already ended) does nothing.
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

    private void closeRestartTimer() {
        if (restartTimer != null) {
            restartTimer.cancel();
            restartTimer = null;
        }
    }


    @AfterViews
    void init() {
        titleBar.getLeftImg().setOnClickListener(view -> onBackPressed());
        setTextViewDrawableRight();
        rvRouter.init(0);

        // The cast requires rvRouter to already hold a LinearLayoutManager. upgradeComplete and
        // getUpgradeStatus use it to find rows that are on screen.
        layoutManager = (LinearLayoutManager) rvRouter.getLayoutManager();

        // The dialog is hidden by the first notification received, whatever its id.
        showLoadingDialog();
        APCall.getInstance().apMeshUpgradeGet(context, sn);
    }

    @Override
    public void onBackPressed() {
        // Leaving is allowed when any of these holds: the button is enabled, no upgrade was
        // started (timerNum 0), the countdown reached upgradeTime, or some node reported code 256.
        // Otherwise a dialog says the screen cannot be left.
        if ((btnUpdate.isEnabled() || timerNum == 0 || timerNum == upgradeTime) || isUpgradeComplete) {//没有升级或升级完成
            finish();
        } else {
            CommonDialog cancelDialog = new CommonDialog.Builder(context)
                    .setTitle(R.string.str_upgrade_ap_cannot_exit)
                    .setConfirmButton(R.string.str_confirm)
                    .create();
            cancelDialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the button disabled when returning mid-countdown, for example at timerNum 50 of
        // 120.
        if (timerNum > 0 && timerNum < upgradeTime) {
            btnUpdate.setEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both timers are cancelled so that no poll or countdown tick runs after the activity is
        // gone.
        closeTimer();
        closeRestartTimer();
    }

    @Click(resName = "btnUpdate")
    public void updateClick(View v) {
        // The label decides the action. After upgradeFinish sets the Complete text, a tap finishes
        // the screen instead of asking to upgrade again.
        if (TextUtils.equals(btnUpdate.getText(), getString(R.string.str_complete))) {
            this.finish();
        } else {
            updateConfirm();
        }
    }


    @Override
    public int[] getStickNotificationId() {
        // These are the three notification ids that didReceivedNotification dispatches on.
        return new int[]{
                NotificationConstant.apMeshUpgradeGet,
                NotificationConstant.apMeshUpgradeStart,
                NotificationConstant.apMeshUpgradeStatus,
        };
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // The dialog is hidden before the null check, so even an empty notification closes it.
        // args[0] must be a ResponseBean.
        hideLoadingDialog();
        if (args == null) return;
        ResponseBean responseBean = (ResponseBean) args[0];
        if (ApErrorCode.WHAT_ERROR == responseBean.getErrCode()) {
            // A response with this error code skips all three handlers, and the return value of
            // the connectivity check is not used.
            NetConnectUtils.isNetConnected(context);
        } else if (id == NotificationConstant.apMeshUpgradeGet) {//获取升级固件信息
            showData(responseBean);
        } else if (id == NotificationConstant.apMeshUpgradeStart) {//开始升级
            upgradeStart(responseBean);
        } else if (id == NotificationConstant.apMeshUpgradeStatus) {//获取升级状态
            getUpgradeStatus(responseBean);
        }
    }


    private void upgradeComplete() {
        // Only rows recorded in getMapPosition and currently on screen are changed; off-screen
        // rows keep their earlier text.
        for (int i = 0; i < list.size(); i++) {
            if (getMapPosition.containsKey(list.get(i).getDevId())) {
                int position = Integer.valueOf(getMapPosition.get(list.get(i).getDevId()));
                View view = layoutManager.findViewByPosition(position);
                if (view == null) {
                    continue;
                }
                tvNewVersion = view.findViewById(R.id.tv_new_version);
                progressBar = view.findViewById(R.id.pBar_progress);
                TextView tvVersion = view.findViewById(R.id.tv_version);
                String note = tvNewVersion.getText().toString().trim();

                if (!note.contains(getString(R.string.str_upguade_ap_fail)) &&
                        !note.contains(getString(R.string.str_upgrade_ap_find_newvesion))) {//如果升级失败，或者发现新版本不设置完成
                    progressBar.setVisibility(View.GONE);
                    tvNewVersion.setText(R.string.str_upguade_ap_complete);
                    // position came from getUpgradePosition, so list.get(position) is the same
                    // node as list.get(i). The current-version line now shows that node's new
                    // version.
                    tvVersion.setText(Html.fromHtml(getString(R.string.str_now_version) +
                            "<font color= '#333333'>" + list.get(position).getNewVersion() + "</font> "));
                }
            }
        }
    }


    private void updateConfirm() {
        CommonDialog confirmDialog = new CommonDialog.Builder(context)
                .setTitle(R.string.tip_upgrade)
                .setMessage(R.string.dlg_msg_ap_upgrade)
                .setConfirmButton(R.string.str_confirm, (dialog, which) -> {
                    // timerNum 1 makes onBackPressed refuse to exit until the countdown ends or a
                    // code 256 arrives. The button stays disabled until upgradeFinish.
                    isUpgradeComplete = false;
                    timerNum = 1;
                    btnUpdate.setEnabled(false);
                    //发起升级
                    APCall.getInstance().apMeshUpgradeStart(context, sn);
                })
                .setCancelButton(R.string.sm_cancel)
                .create();
        confirmDialog.showWithOutTouchable(false);
        confirmDialog.show();

    }


    private void setTextViewDrawableRight() {
        // Bounds must be set because setCompoundDrawables draws each drawable at its own bounds,
        // which stay empty until set.
        green = getResources().getDrawable(R.drawable.oval_green);
        green.setBounds(0, 0, green.getMinimumWidth(), green.getMinimumHeight());
        gray = getResources().getDrawable(R.drawable.oval_gray);
        gray.setBounds(0, 0, gray.getMinimumWidth(), gray.getMinimumHeight());
    }


    @UiThread
    void showData(ResponseBean responseBean) {
        if (responseBean.isErrCodeZero()) {
            try {
                // Each entry must carry current_version, newest_version, online, location, devid
                // and model. A missing key throws JSONException, which stops the loop and skips
                // sorting and showList, leaving list partly filled.
                JSONArray array = responseBean.getResult().getJSONArray("upgrade");
                int total = 0;
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = (JSONObject) array.opt(i);
                    ApUpdateBean bean = new ApUpdateBean();
                    String currentVersion = json.getString("current_version");
                    String newVersion = json.getString("newest_version");
                    String online = json.getString("online");
                    bean.setLocation(json.getString("location"));
                    bean.setDevId(json.getString("devid"));
                    bean.setModel(json.getString("model"));
                    bean.setCurrentVersion(json.getString("current_version"));
                    bean.setNewVersion(newVersion);
                    bean.setOnline(online);
                    // Online nodes get sort key 0 and all others -1; Collections.sort below uses
                    // ApUpdateBean's ordering.
                    if (TextUtils.equals(online, "1")) {//在线
                        bean.setSort(0);
                    } else {
                        bean.setSort(-1);
                    }
                    // total counts nodes that cannot be upgraded. Example: with 3 nodes, one
                    // offline and two already on newest_version, total is 3 and the button is
                    // disabled. An empty array gives 0 == 0 and also disables it.
                    if (TextUtils.isEmpty(newVersion) ||//升级故障查询未返回版本信息
                            TextUtils.equals(currentVersion, newVersion) ||//如果当前版本和新版本一致则不需要升级
                            TextUtils.equals("0", online)//路由离线不可升级
                    ) {
                        total++;
                    }
                    list.add(bean);
                }
                if (total == array.length()) {//如果路由中不存在需要升级的路由则禁用升级按钮
                    btnUpdate.setEnabled(false);
                }

                Collections.sort(list);
                showList();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    private void upgradeStart(ResponseBean responseBean) {
        if (responseBean.isErrCodeZero()) {
            try {
                // If restart_duration is missing, upgradeTime keeps its previous value (0 at
                // first), yet polling still starts.
                upgradeTime = responseBean.getResult().getJSONObject("upgrade").getInt("restart_duration") + 30;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            startTimer();
        } else {
            shortTip(getString(R.string.str_upguade_ap_start_fail));
        }
    }


    @UiThread
    void getUpgradeStatus(ResponseBean responseBean) {
        if (responseBean.isErrCodeZero()) {
            try {
                JSONArray array = responseBean.getResult().getJSONArray("upgrade");
                int total = 0;
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = (JSONObject) array.opt(i);
                    String devId = json.getString("devid");
                    String code = json.getString("code");
                    String progress = json.getString("progress");
                    // getUpgradePosition returns 0 for a devId not in list, so such an entry
                    // updates the first row.
                    View view = layoutManager.findViewByPosition(getUpgradePosition(devId));
                    // Only visible rows are updated.
                    if (view != null) {
                        tvNewVersion = view.findViewById(R.id.tv_new_version);
                        progressBar = view.findViewById(R.id.pBar_progress);
                        String prog = "";
                        // The first chain picks an in-progress label. If nothing matches and the
                        // code is not 256, prog stays empty and the row's text is cleared.
                        if (progress.contains("wait to start") ||//进入升级状态查询升级进度，但下载线程还未开始下载
                                progress.contains("start downloading") ||
                                progress.contains("download success")) {
                            prog = getString(R.string.str_upgrade_ap_download);
                        } else if (progress.contains("start checking") ||//开始升级校验
                                progress.contains("check success")) {
                            prog = getString(R.string.str_upgrade_ap_check);
                        } else if (progress.contains("start upgrading")) {//开始正在升级
                            prog = getString(R.string.str_upgrade_ap_urgrading);
                        } else if (TextUtils.equals("256", code)) {//升级完成
                            isUpgradeComplete = true;
                        }
                        if (progress.contains("url not exist") || //下载前提升级URL无效(检查固件服务器)
                                progress.contains("download failed") ||//下载文件校验错误
                                progress.contains("check failed") ||//升级文件校验错误，检验md5失败
                                TextUtils.equals("256", code)) {
                            // 256 is the done code: the node is upgraded, not failed
                            prog = getString(TextUtils.equals("256", code) ? R.string.str_upguade_ap_complete
                                    : R.string.str_upguade_ap_fail);
                            // Terminal states hide the spinner and every other state shows it. In
                            // both cases the found-new-version text set by showList is replaced.
                            progressBar.setVisibility(View.GONE);
                        } else {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                        tvNewVersion.setText(prog);
                    }
                    // Polling stops when every entry is upgrading, has code 256 or has failed.
                    if (progress.contains("start upgrading") || TextUtils.equals("256", code)) {//开始正在升级或已完成
                        total++;
                        // Recorded even when the row is not visible; upgradeComplete shows its new version.
                        if (!getMapPosition.containsKey(devId)) {//为没有添加到Map中devId添加position
                            getMapPosition.put(devId, "" + getUpgradePosition(devId));
                        }
                    } else if (progress.contains("url not exist") ||
                            progress.contains("download failed") ||
                            progress.contains("check failed")) {
                        total++;
                    }
                }
                // When every entry is terminal, polling stops and the restart countdown starts. An
                // empty array meets this on the first reply.
                if (total == array.length()) {
                    closeTimer();
                    restartTimer();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //根据devId 获取当前升级的路由posotion
    private int getUpgradePosition(String devId) {
        // Scans the whole list, so the last match wins. It returns 0 when devId is absent, which
        // cannot be told apart from the first row.
        int position = 0;
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals(devId, list.get(i).getDevId())) {
                position = i;
            }
        }
        return position;
    }

    //展示界面数据
    private void showList() {
        // Each bind reassigns tvNewVersion and progressBar to the row being bound.
        rvRouter.setAdapter(new BaseRecyclerAdapter<ApUpdateBean>(context, R.layout.activity_router_setting_update_item, list) {
            @Override
            public void convert(BaseRecyclerViewHolder holder, ApUpdateBean item) {
                holder.setText(R.id.tv_name, item.getLocation());
                TextView tvModel = holder.getView(R.id.tv_model);
                TextView tvVersion = holder.getView(R.id.tv_version);
                tvNewVersion = holder.getView(R.id.tv_new_version);
                progressBar = holder.getView(R.id.pBar_progress);
                String online = item.getOnline();

                showTextDrawableColor(holder.getView(R.id.tv_status), online);
                String currentVersion = item.getCurrentVersion();
                String newVersion = item.getNewVersion();
                String model = item.getModel();
                String newVer = TextUtils.isEmpty(newVersion) ? getString(R.string.device_status_unknown) :
                        getString(R.string.str_upgrade_ap_find_newvesion) + newVersion;

                // Offline nodes (online "0") show the unknown label for the model and both
                // versions, in place of the values from the reply.
                if (TextUtils.equals("0", online)) {
                    model = getString(R.string.device_status_unknown);
                    currentVersion = getString(R.string.device_status_unknown);
                    newVer = getString(R.string.device_status_unknown);
                }

                // Model "W1P" is shown as "TW010". The value sits in a #333333 span after the
                // localized label.
                tvModel.setText(Html.fromHtml(getString(R.string.str_dev_model) +
                        "<font color= '#333333'>" + (TextUtils.equals("W1P", model) ? "TW010" : model) + "</font> "));
                tvVersion.setText(Html.fromHtml(getString(R.string.str_now_version) +
                        "<font color= '#333333'>" + currentVersion + "</font> "));
                tvNewVersion.setText(newVer);
            }

            private void showTextDrawableColor(TextView tv, String online) {
                // Only online "1" gets the online label and green dot. Any other value, including
                // null, shows offline with the gray dot.
                if (TextUtils.equals(online, "1")) {
                    tv.setText(R.string.device_status_online);
                    tv.setTextColor(ContextCompat.getColor(mContext, R.color.colorPercent2));
                    tv.setCompoundDrawables(green, null, null, null);
                } else {
                    tv.setText(R.string.device_status_offline);
                    tv.setTextColor(ContextCompat.getColor(context, R.color.text_caption));
                    tv.setCompoundDrawables(gray, null, null, null);
                }
            }
        });
    }
}
