/*
 * Drives the management screen for a single POS device: it loads the device's base status, its app
 * traffic and its running-app count, and it sends reboot, shutdown and password-clearing commands
 * and then polls for their outcome. init must run first, because it stores the device, the company
 * id and a seven-day date range, and it creates the timer that every command callback relies on.
 * Loading runs as a chain: the base-info response sets detail and only then starts the traffic and
 * app-list requests. Traffic for types 1 and 2 is fetched only when detail reports mobile support.
 * Each callback checks that the view is still attached before it touches the view.
 */
package com.sunmi.pos;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.util.SparseArray;

import androidx.lifecycle.LifecycleOwner;

import com.sunmi.pos.data.PosApi;
import com.sunmi.pos.data.model.PosDetail;
import com.sunmi.pos.data.response.PosAppListResp;
import com.sunmi.pos.data.response.PosCommandResp;
import com.sunmi.pos.data.response.PosCommandStatusResp;
import com.sunmi.pos.data.response.PosDetailsResp;
import com.sunmi.pos.data.response.PosOverviewResp;
import com.sunmi.pos.data.response.PosScheduledPowerResp;
import com.sunmi.pos.data.response.PosTrafficResp;

import io.flutter.embedding.android.FlutterActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import sunmi.common.base.BasePresenter;
import sunmi.common.data.model.ShopItem;
import sunmi.common.data.model.SmDevice;
import sunmi.common.hybrid.flutter.FlutterShellActivity;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.DateTimeUtils;
import sunmi.common.utils.IntervalTimer;
import sunmi.common.utils.SpUtils;
import sunmi.common.utils.json.JsonUtils;
import sunmi.common.utils.log.LogCat;

class PosManagerPresenter extends BasePresenter<PosManagerContract.View>
        implements PosManagerContract.Presenter {

    private static final String TAG = PosManagerPresenter.class.getSimpleName();

    /**
     * Created in init and shared by reboot, shutdown and clearPassword; each of them replaces its
     * runnable with a status query for its own task, so only the most recent command's task is
     * queried.
     */
    IntervalTimer timer;

    /**
     * Milliseconds given both to the timer's constructor and to every start call, so it sets the
     * gap between command-status queries.
     */
    private static final int DELAY_TIME = 3000;

    private SmDevice device;
    /**
     * Read once in init and sent with the overview, command and status requests; the load requests
     * use only the shop id and serial number.
     */
    private int companyId;
    /**
     * Start and end dates, both formatted yyyy-MM-dd, shared by every traffic request so that the
     * total and the per-type series cover the same days.
     */
    private Pair<String, String> interval;
    /**
     * Traffic lists keyed by traffic type: 0 for the total request and 1 and 2 for the per-type
     * requests, so a full set holds three entries even though the initial capacity is 2.
     */
    private SparseArray<List<PosTrafficResp.AppTrafficList>> trafficMap =
            new SparseArray<>(2);
    /**
     * Set from the base-info response, either success or failure code 8510; getAppTotalTraffic
     * reads its mobile-support flag, which is safe only because that request is started after this
     * field is assigned.
     */
    private PosDetail detail;

    public PosManagerPresenter(PosManagerContract.View view) {
        super(view);
    }

    @Override
    public void init(SmDevice device) {
        // The order matters: the timer and the interval must exist before load starts requests
        // whose callbacks use them.
        companyId = SpUtils.getCompanyId();
        this.device = device;
        timer = new IntervalTimer(DELAY_TIME);
        initTime();
        load();
    }

    /**
     * Builds a seven-day range ending yesterday and excluding today, counted in calendar days from
     * the current moment; for example, on day 10 of a month the range runs from day 3 to day 9.
     */
    private void initTime() {
        Calendar cDay1 = Calendar.getInstance();
        cDay1.add(Calendar.DAY_OF_MONTH, -7);

        Calendar cDay2 = Calendar.getInstance();
        cDay2.add(Calendar.DAY_OF_MONTH, -1);

        interval = Pair.create(DateTimeUtils.format("yyyy-MM-dd", cDay1.getTimeInMillis()),
                DateTimeUtils.format("yyyy-MM-dd", cDay2.getTimeInMillis()));
    }

    @Override
    public void load() {
        // show loading
        if (isViewAttached()) {
            // The dark loading dialog is shown once here and hidden by whichever response ends the
            // chain: a base-info failure, the app-list result, or the traffic results.
            mView.showDarkLoading();
        }

        // Each request depends on the one before it, so only base info is started here and the
        // rest are started from its success callback.
        getBaseInfo();
    }

    private void getBaseInfo() {
        PosApi.getInstance().getBaseInfo(device.getShopId(), device.getSn(),
                new RetrofitCallback<PosDetailsResp>() {
                    @Override
                    public void onSuccess(int code, String msg, PosDetailsResp data) {
                        // A null body is treated as a failure, so onFail then runs with null data
                        // and the server's code.
                        if (data != null) {
                            if (isViewAttached()) {
                                // update status
                                detail = new PosDetail(mView.getContext(), true, data);
                                mView.updateBaseStatus(detail);

                                // get app traffic
                                getAppTotalTraffic();

                                // get app list
                                getAppList();
                            }
                        } else {
                            onFail(code, msg, null);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, PosDetailsResp data) {
                        if (!isViewAttached()) return;

                        mView.hideLoadingDialog();
                        // Only this code still produces a status update; every other failure keeps
                        // the old status and shows a dialog instead.
                        if (code == 8510) {
                            detail = new PosDetail(mView.getContext(), false, data);
                            mView.updateBaseStatus(detail);
                        } else {
                            mView.showGetBaseInfoFailDialog();
                        }
                    }
                });
    }

    /**
     * Requests traffic type 0 for the shared date range and sums the bytes of every app in it.
     */
    private void getAppTotalTraffic() {
        PosApi.getInstance().getAppTraffic(device.getShopId(), device.getSn(),
                0, interval.first, interval.second,
                new RetrofitCallback<PosTrafficResp>() {
                    @Override
                    public void onSuccess(int code, String msg, PosTrafficResp data) {
                        if (data != null && data.getTrafficList() != null) {
                            LogCat.d(TAG, "[POS] App traffic get success.");

                            // The total is the sum over every entry, for example 1000 and 2500
                            // bytes give 3500, and an empty list gives 0.
                            long total = 0;
                            List<PosTrafficResp.AppTrafficList> list = data.getTrafficList();
                            for (PosTrafficResp.AppTrafficList traffic : list) {
                                total += traffic.getTotalBytes();
                            }

                            // The list is summed before the attachment check, but it is cached and
                            // the follow-up requests are started only while the view is attached.
                            if (isViewAttached()) {
                                // update traffic
                                mView.updateAppTraffic(total);

                                // cache app traffic
                                trafficMap.put(0, data.getTrafficList());

                                // get traffic of types 1 and 2
                                if (detail.isSupportMobile()) {
                                    // The two per-type requests run in parallel; the chart is
                                    // drawn only by whichever of them arrives last, so the loading
                                    // dialog stays up until both have arrived.
                                    getAppTraffic(1);
                                    getAppTraffic(2);
                                } else {
                                    // hide progress
                                    mView.hideLoadingDialog();

                                    // update chart
                                    mView.updateAppTrafficChart(trafficMap);
                                }
                            }
                        } else {
                            onFail(code, msg, data);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, PosTrafficResp data) {
                        if (!isViewAttached()) return;

                        // A negative traffic value is passed to the view for this code, matching
                        // the log, instead of a network-error tip.
                        if (code == 8514) {
                            LogCat.d(TAG, "[POS] App traffic get fail. Remote version is too low.");
                            mView.updateAppTraffic(-1);
                        } else {
                            LogCat.d(TAG, "[POS] App traffic get fail. Network error.");
                            mView.shortTip(R.string.toast_network_error);
                        }
                    }
                });
    }

    /**
     * Counts the device's apps that have type 2 and a running status, and ends the loading dialog
     * on both success and failure.
     */
    private void getAppList() {
        PosApi.getInstance().getAppList(device.getShopId(), device.getSn(),
                new RetrofitCallback<PosAppListResp>() {
                    @Override
                    public void onSuccess(int code, String msg, PosAppListResp data) {
                        if (data != null && data.getAppList() != null) {
                            LogCat.d(TAG, "[POS] App list get success.");
                            // For example, type-2 apps with statuses 1, 3 and 0 plus a type-1 app
                            // with status 2 give a count of 2.
                            int running = 0;
                            List<PosAppListResp.PosApp> appList = data.getAppList();
                            for (PosAppListResp.PosApp app : appList) {
                                if (app.getAppType() == 2
                                        && isRunning(app.getStatus())) {
                                    running++;
                                }
                            }

                            if (isViewAttached()) {
                                mView.hideLoadingDialog();

                                mView.updateAppStatus(running);
                            }
                        } else {
                            onFail(code, msg, data);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, PosAppListResp data) {
                        if (!isViewAttached()) return;

                        mView.hideLoadingDialog();
                        // The view receives -1 instead of a count for this code; every other
                        // failure shows a network-error toast.
                        if (code == 8514) {
                            LogCat.d(TAG, "[POS] App list get fail. Remote version is too low.");
                            mView.updateAppStatus(-1);
                        } else {
                            LogCat.d(TAG, "[POS] App list get fail. Network error.");
                            mView.shortTip(R.string.toast_network_error);
                        }
                    }
                });
    }

    /**
     * Fetches one traffic type, 1 or 2, for the same date range as the total and stores it in
     * trafficMap under that type.
     */
    private void getAppTraffic(int type) {
        PosApi.getInstance().getAppTraffic(device.getShopId(), device.getSn(), type,
                interval.first, interval.second, new RetrofitCallback<PosTrafficResp>() {
                    @Override
                    public void onSuccess(int code, String msg, PosTrafficResp data) {
                        // Only a null body counts as a failure here; a null traffic list is cached
                        // as it is.
                        if (data != null) {
                            LogCat.d(TAG, "[POS] App traffic get success.");
                            // put cache
                            trafficMap.put(type, data.getTrafficList());

                            if (isViewAttached()) {
                                // hide progress
                                if (trafficMap.size() >= 3) {
                                    mView.hideLoadingDialog();

                                    // update chart
                                    mView.updateAppTrafficChart(trafficMap);
                                }
                            }
                        } else {
                            onFail(code, msg, null);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, PosTrafficResp data) {
                        if (!isViewAttached()) return;

                        // hide progress
                        mView.hideLoadingDialog();

                        // Either failure of a per-type request sets the traffic figure to -1 or
                        // shows a tip, and leaves the chart undrawn.
                        if (code == 8514) {
                            LogCat.d(TAG, "[POS] App traffic get fail. Remote version is too low.");
                            mView.updateAppTraffic(-1);
                        } else {
                            LogCat.d(TAG, "[POS] App traffic get fail. Network error.");
                            mView.shortTip(R.string.toast_network_error);
                        }
                    }
                });
    }

    /**
     * Checks the device's overview before a remote command, so the view decides between the
     * offline, confirm and unbind dialogs; task is only passed through to the confirm dialog.
     */
    @Override
    public void remote(final int task) {
        PosApi.getInstance().getPosOverview(companyId, device.getShopId(), device.getSn(),
                new RetrofitCallback<PosOverviewResp>() {
                    @Override
                    public void onSuccess(int code, String msg, PosOverviewResp data) {
                        // A successful call with an empty body is treated as an unbound device,
                        // the same as failure code 5012.
                        if (data != null) {
                            if (isViewAttached()) {
                                if (data.getActiveStatus() == 0) { //未激活(主设备离线)
                                    mView.showOfflineDialog();
                                } else {
                                    mView.showConfirmDialog(task);
                                }
                            }
                        } else {
                            if (isViewAttached()) {
                                mView.showUnbindDialog();
                            }
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, PosOverviewResp data) {
                        if (isViewAttached()) {
                            if (code == 5012) {
                                mView.showUnbindDialog();
                            } else {
                                mView.shortTip(R.string.network_error_tip);
                            }
                        }
                    }
                });
    }

    /**
     * Sends reboot for this device's serial number and, once a task id comes back, starts polling
     * that task as task 1; context is kept only to load the waiting text.
     */
    @Override
    public void reboot(Context context) {
        List<String> snList = new ArrayList<>(1);
        snList.add(device.getSn());

        PosApi.getInstance().reboot(companyId, device.getShopId(), snList,
                new RetrofitCallback<PosCommandResp>() {
                    @Override
                    public void onSuccess(int code, String msg, PosCommandResp data) {
                        if (data == null) {
                            onFail(code, msg, null);
                            return;
                        }
                        // The runnable captures this task id, so each timer tick queries the same
                        // task until getPosCommandStatus stops the timer.
                        timer.setRunnable(() -> getPosCommandStatus(
                                1, data.getTaskId()));
                        timer.start(DELAY_TIME);
                        // The timer starts even when the view is detached; it is released in
                        // onDestroy.
                        if (isViewAttached()) {
                            mView.showDarkLoading(context.getString(R.string.pos_wait_device_confirm));
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, PosCommandResp data) {
                        if (isViewAttached()) {
                            mView.shortTip(R.string.network_error_tip);
                        }
                    }
                });
    }

    /**
     * Same flow as reboot, but the command is shutdown and the result is reported as task 2.
     */
    @Override
    public void shutdown(Context context) {
        List<String> snList = new ArrayList<>(1);
        snList.add(device.getSn());

        PosApi.getInstance().shutdown(companyId, device.getShopId(), snList,
                new RetrofitCallback<PosCommandResp>() {
                    @Override
                    public void onSuccess(int code, String msg, PosCommandResp data) {
                        if (data == null) {
                            onFail(code, msg, null);
                            return;
                        }
                        timer.setRunnable(() -> getPosCommandStatus(
                                2, data.getTaskId()));
                        timer.start(DELAY_TIME);
                        if (isViewAttached()) {
                            mView.showDarkLoading(context.getString(R.string.pos_wait_device_confirm));
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, PosCommandResp data) {
                        if (isViewAttached()) {
                            mView.shortTip(R.string.network_error_tip);
                        }
                    }
                });
    }

    /**
     * Same flow as reboot, but the command clears the password, the result is reported as task 3,
     * and the waiting text differs.
     */
    @Override
    public void clearPassword(Context context) {
        List<String> snList = new ArrayList<>(1);
        snList.add(device.getSn());

        PosApi.getInstance().clearPassword(companyId, device.getShopId(), snList,
                new RetrofitCallback<PosCommandResp>() {
                    @Override
                    public void onSuccess(int code, String msg, PosCommandResp data) {
                        if (data == null) {
                            onFail(code, msg, null);
                            return;
                        }
                        timer.setRunnable(() -> getPosCommandStatus(
                                3, data.getTaskId()));
                        timer.start(DELAY_TIME);
                        if (isViewAttached()) {
                            mView.showDarkLoading(context.getString(R.string.pos_clean_password));
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, PosCommandResp data) {
                        if (isViewAttached()) {
                            mView.shortTip(R.string.network_error_tip);
                        }
                    }
                });
    }

    /**
     * Asks whether this device supports scheduled power and, if it does, opens the Flutter screen
     * for it with the device's shop and serial number as input.
     */
    @Override
    public void getPosSchedulePower(Context context) {
        ArrayList<String> snList = new ArrayList<>(1);
        snList.add(device.getSn());
        PosApi.getInstance().getPosScheduledPowerList(snList,
                new RetrofitCallback<PosScheduledPowerResp>() {
                    @Override
                    public void onSuccess(int code, String msg, PosScheduledPowerResp data) {
                        // An empty list is routed to onFail as a failure; only the first entry is
                        // read, since the request carries a single serial number.
                        if (data != null && !data.getSnList().isEmpty()) {
                            if (!isViewAttached()) {
                                return;
                            }

                            mView.hideLoadingDialog();
                            PosScheduledPowerResp.SnListBean snListBean = data.getSnList().get(0);
                            // A support flag of 1 opens the schedule screen; any other value shows
                            // the app-version dialog, the same as failure code 8514.
                            if (snListBean.getIsSupport() == 1) {
                                Bundle bundle = new Bundle();
                                ArrayList<ShopItem> list = new ArrayList<>();
                                list.add(new ShopItem(device.getShopId(), device.getShopName()));

                                ArrayList<String> sn = new ArrayList<>();
                                sn.add(device.getSn());
                                bundle.putParcelableArrayList("shop_list", list);
                                bundle.putStringArrayList("sn_list", sn);
                                // The bundle is converted to JSON and passed as a single string
                                // extra named param, not as the bundle itself.
                                String param = JsonUtils.toJson(bundle);
                                // The intent is bound to the Flutter engine cached under the id
                                // flutter_engine, so that engine has to be in the engine cache
                                // before this screen opens.
                                final Intent intent = new FlutterActivity.CachedEngineIntentBuilder(
                                        FlutterShellActivity.class, "flutter_engine").build(context);
                                intent.putExtra("param", param);
                                context.startActivity(intent);
                            } else {
                                mView.showAppVersionDialog();
                            }
                        } else {
                            onFail(code, msg, data);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, PosScheduledPowerResp data) {
                        if (!isViewAttached()) {
                            return;
                        }

                        mView.hideLoadingDialog();
                        if (code == 8514) {
                            LogCat.d(TAG, "[POS] schedule power get fail. Remote version is too low.");
                            mView.showAppVersionDialog();
                        } else {
                            LogCat.d(TAG, "[POS] schedule power get fail. Network error.");
                            mView.shortTip(R.string.toast_network_error);
                        }
                    }
                });
    }

    /**
     * Runs on each timer tick, queries the command status of one task id for this device and ends
     * polling once the device reports a final code.
     */
    final void getPosCommandStatus(final int task, String taskId) {
        List<String> snList = new ArrayList<>(1);
        snList.add(device.getSn());

        PosApi.getInstance().getPosCommandStatus(companyId, device.getShopId(), snList, taskId,
                new RetrofitCallback<PosCommandStatusResp>() {
                    @Override
                    public void onSuccess(int code, String msg, PosCommandStatusResp data) {
                        if (data == null || data.getDataList() == null
                                || data.getDataList().isEmpty()) {
                            onFail(code, msg, data);
                            return;
                        }
                        // Only the first entry is read, since the query names a single serial
                        // number.
                        PosCommandStatusResp.DataListBean dataListBean = data.getDataList().get(0);
                        int errorCode = dataListBean.getErrcode();
                        // task not finished yet, keep polling
                        if (errorCode == 8507) {
                            return;
                        }
                        // Any code other than the pending one ends polling, and both success and
                        // error codes go to the view with the task number and respond time.
                        timer.stop();
                        if (isViewAttached()) {
                            mView.hideLoadingDialog();
                            mView.showTaskResult(task, errorCode, dataListBean.getRespondTime());
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, PosCommandStatusResp data) {
                        // A failed query only shows a tip; the timer keeps running, so the next
                        // tick tries again.
                        if (isViewAttached()) {
                            mView.shortTip(R.string.network_error_tip);
                        }
                    }
                });
    }

    @Override
    public void onDestroy(@NotNull LifecycleOwner owner) {
        super.onDestroy(owner);
        // The timer is released after the base cleanup, so the status-query runnable set by the
        // command methods is not kept with the destroyed presenter.
        timer.clear();
    }

    /**
     * Statuses 1 to 5 inclusive count as running; 0, 6 and anything outside that range do not.
     */
    private boolean isRunning(int status) {
        return status >= 1 && status <= 5;
    }
}
