/*
 * Runs a router self-diagnosis screen: on startup it spins two rings, marks the first check row as
 * in progress and sends a diagnosis request through APCall. The reply arrives in
 * didReceivedNotification, and updateResult turns the WAN link state, dial state and online flag
 * into a timed series of row updates posted on a main-thread Handler. For 4G routers it also uses
 * SIM readiness and mobile status. Each update sets one row's status and marks the next row as
 * checking. Failed rows are collected in failedItems, which the result panel (inflated from a
 * ViewStub on first use) shows through ResultAdapter. Retrying resets the rows and the list, then
 * sends the request again.
 */
package com.sunmi.apmanager.ui.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sunmi.apmanager.R;
import com.sunmi.apmanager.constant.ApErrorCode;
import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.rpc.ap.APCall;
import com.sunmi.apmanager.ui.activity.routersetting.ConnectNetActivity_;
import com.sunmi.apmanager.ui.view.DiagnosisItemView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;
import org.json.JSONException;
import org.json.JSONObject;

import sunmi.common.base.BaseActivity;
import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.base.recycle.SimpleArrayAdapter;
import sunmi.common.data.model.SmDevice;
import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.utils.log.LogCat;
import sunmi.common.view.TitleBarView;
import sunmi.common.view.dialog.CommonDialog;

@EActivity(resName = "activity_router_diagnosis")
public class RouterDiagnosisActivity extends BaseActivity {

    /**
     * Time for one full turn of both rings, in milliseconds; the animators repeat without end, so
     * this sets their speed, not how long they run.
     */
    private static final int TIME_ANIM = 7000;
    /**
     * Indices into checkItems and the values kept in failedItems. They must match the order of the
     * view ids bound to checkItems, and updateCheckResultAndNext relies on them being consecutive
     * so that index + 1 is the next row.
     */
    private static final int CHECK_ITEM_WAN = 0;
    private static final int CHECK_ITEM_IP = 1;
    private static final int CHECK_ITEM_INTERNET = 2;
    private static final int CHECK_ITEM_SIM_STATUS = 3;
    private static final int CHECK_ITEM_SIM_NET = 4;

    @ViewById
    TitleBarView vTitleBar;
    @ViewById
    Group groupDiagnosis;
    @ViewById
    ViewStub stubResult;
    @ViewById
    ImageView ivDevice;
    @ViewById
    ImageView ivCircleOuter;
    @ViewById
    ImageView ivCircleInner;

    @ViewsById(resName = {"checkWan", "checkIp", "checkInternet", "checkSimStatus", "checkSimNet"})
    List<DiagnosisItemView> checkItems; // 检查项（宽带：CHECK_ITEM_WAN-CHECK_ITEM_INTERNET，4G：CHECK_ITEM_WAN-CHECK_ITEM_SIM_NET）
    /**
     * These two rows are also the last two entries of checkItems; this list is only used to make
     * them visible for 4G routers.
     */
    @ViewsById(resName = {"checkSimStatus", "checkSimNet"})
    List<DiagnosisItemView> checkSimItems;   // 4G：检查SIM卡的检查项

    /**
     * init reads its model and image URL, and the result link reads its serial number, so it has
     * to be set before the views are bound.
     */
    @Extra
    SmDevice device;

    private boolean is4gRouter;          // 是否是宽带+4G的路由器
    private View vResult;
    private Button btn1, btn2;
    private View tvCompleteOk, tvCompleteFail;
    private RecyclerView rvResultList;
    private ResultAdapter adapter;
    /**
     * Built once in initAnim; each startCheck restarts it and showResult cancels it.
     */
    private AnimatorSet animSet = new AnimatorSet(); // 检测动画
    private Dialog errorDialog;
    /**
     * Every staged row update and the final showResult go through this main-looper handler, so
     * they touch views on the UI thread whatever thread delivered the response.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Insertion order becomes the row order of the result list; addFailedItem keeps entries
     * unique.
     */
    private List<Integer> failedItems = new ArrayList<>(); // 不通过的检查项

    /**
     * Order matters: is4gRouter must be known before initItems shows the SIM rows and before
     * startCheck passes it to the request, and initAnim must build animSet before startCheck
     * starts it.
     */
    @AfterViews
    void init() {
        is4gRouter = TextUtils.equals(device.getModel(), "TW010");
        initView();
        initAnim();
        initItems();
        startCheck();
    }

    /**
     * Built once and reused; updateResult shows it when a response carries a non-zero error code,
     * and its confirm button runs a fresh diagnosis through clickRetry.
     */
    private void initView() {
        errorDialog = new CommonDialog.Builder(this)
                .setMessage(R.string.router_diagnosis_error)
                .setCancelButton(R.string.sm_cancel)
                .setConfirmButton(R.string.str_retry, (dialog, which) -> {
                    clickRetry();
                }).create();
    }

    /**
     * 初始化检测项（每次重新诊断时刷新）
     */
    private void initItems() {
        LogCat.d(TAG, "refresh views.");
        groupDiagnosis.setVisibility(View.VISIBLE);
        // vResult stays null until the first showResult inflates the stub, so on the first run
        // there is no result panel to hide.
        if (vResult != null) vResult.setVisibility(View.INVISIBLE);

        // Only 4G routers reveal the SIM rows; for other models they keep the visibility given by
        // the layout.
        if (is4gRouter) {
            for (DiagnosisItemView item : checkSimItems) {
                item.setVisibility(View.VISIBLE);
            }
        }
        // Status 0 resets every row, hidden SIM rows included, to not checked before a run.
        for (DiagnosisItemView item : checkItems) {
            item.setStatus(0);
        }

        // Clearing here keeps failures of the previous run out of the next result list.
        failedItems.clear();
    }

    /**
     * 初始化检测动画
     */
    private void initAnim() {
        // 设置设备图片
        Glide.with(this).load(device.getImgUrl())
                .placeholder(R.drawable.ic_logo)
                .into(ivDevice);
        // 设置动画
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(ivCircleOuter, "rotation", 0f, 360f);
        anim1.setRepeatMode(ValueAnimator.RESTART);
        anim1.setRepeatCount(-1);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(ivCircleInner, "rotation", 0f, -360f);
        anim2.setRepeatMode(ValueAnimator.RESTART);
        anim2.setRepeatCount(-1);
        animSet.play(anim1).with(anim2);
        animSet.setDuration(TIME_ANIM);
        animSet.setInterpolator(new LinearInterpolator());
    }

    /**
     * Called once, right after the stub is inflated; the views and adapter found here are reused
     * for every later result.
     */
    private void initResultView() {
        tvCompleteOk = vResult.findViewById(R.id.tvCompleteOk);
        tvCompleteFail = vResult.findViewById(R.id.tvCompleteFail);
        rvResultList = vResult.findViewById(R.id.rvResultList);
        btn1 = vResult.findViewById(R.id.btn1);
        btn2 = vResult.findViewById(R.id.btn2);
        // The button's label changes with the outcome (set in showResult), so the listener checks
        // failedItems again at click time: an empty list closes the screen, otherwise the
        // diagnosis runs again.
        btn1.setOnClickListener(v -> {
            if (failedItems.isEmpty()) {
                this.clickComplete();
            } else {
                this.clickRetry();
            }
        });
        btn2.setOnClickListener(v -> this.clickComplete());

        adapter = new ResultAdapter();
        rvResultList.setLayoutManager(new LinearLayoutManager(this));
        rvResultList.addItemDecoration(new Decoration(this));
        rvResultList.setAdapter(adapter);
    }

    /**
     * 开始诊断
     */
    private void startCheck() {
        animSet.start();
        // Only the WAN row is marked checking up front; later rows turn to checking as
        // updateCheckResultAndNext moves forward.
        checkItems.get(CHECK_ITEM_WAN).setStatus(1);
        LogCat.d(TAG, "Start to diagnosis.");
        // The reply comes back asynchronously as the diagnosis notification handled in
        // didReceivedNotification.
        APCall.getInstance().routerDiagnosis(context, is4gRouter);
    }

    /**
     * 添加失败检查项，确保没有重复
     *
     * @param index index
     */
    private void addFailedItem(int index) {
        if (!failedItems.contains(index)) {
            failedItems.add(index);
        }
    }

    /**
     * 显示诊断结果
     */
    private void showResult() {
        LogCat.d(TAG, "showResult");
        // A ViewStub can be inflated only once, so the inflated panel is kept in vResult and
        // reused on retries.
        if (vResult == null) {
            vResult = stubResult.inflate();
            initResultView();
        }
        animSet.cancel();
        groupDiagnosis.setVisibility(View.INVISIBLE);
        vResult.setVisibility(View.VISIBLE);
        if (failedItems.isEmpty()) {
            tvCompleteOk.setVisibility(View.VISIBLE);
            tvCompleteFail.setVisibility(View.GONE);
            rvResultList.setVisibility(View.GONE);
            btn1.setText(R.string.str_complete);
            btn2.setVisibility(View.GONE);
        } else {
            tvCompleteOk.setVisibility(View.GONE);
            tvCompleteFail.setVisibility(View.VISIBLE);
            rvResultList.setVisibility(View.VISIBLE);
            btn1.setText(R.string.str_check_again);
            btn2.setVisibility(View.VISIBLE);
            adapter.setData(failedItems);
        }
    }

    /**
     * 重新检测
     */
    private void clickRetry() {
        initItems();
        startCheck();
    }

    /**
     * 完成
     */
    private void clickComplete() {
        finish();
    }

    /**
     * 更新检测结果，并检测下一项
     *
     * @param index  检测项的下标
     * @param result 检测结果：0未检测，1检测中，2通过，3失败
     */
    private void updateCheckResultAndNext(int index, int result) {
        // Out-of-range input is ignored: for example index 5 or result 4 changes nothing.
        if (index < CHECK_ITEM_WAN || index > CHECK_ITEM_SIM_NET
                || result < 0 || result > 3) {
            return;
        }
        checkItems.get(index).setStatus(result);
        // Besides recording the result, the next row is marked checking; e.g. index 0 with result
        // 2 sets WAN to passed and IP to checking. Index 4 has no next row. On routers without 4G,
        // index 2 still marks the hidden SIM status row as checking.
        if (index < CHECK_ITEM_SIM_NET) {
            checkItems.get(index + 1).setStatus(1);
        }
    }

    /**
     * The WAN branches are tested in a fixed order, so only the first failing stage is recorded:
     * link state, then dial state, then the online flag. Example: linkstate true, dialstate
     * "connected", online false reaches the last branch. WAN passes at once, IP passes at 1000 ms,
     * INTERNET fails at 2000 ms, and the SIM step or showResult follows at 3000 ms.
     */
    private void updateResult(ResponseBean response) {
        try {
            if (response.isErrCodeZero()) {
                // Wan状态检测数据
                JSONObject wanInfo = response.getResult().getJSONObject("wan").getJSONObject("info");
                String dialState = wanInfo.getString("dialstate");
                boolean online = wanInfo.getBoolean("online");
                boolean linkState = wanInfo.getBoolean("linkstate");
                boolean stateResult = "connected".equalsIgnoreCase(dialState);
                // Sim卡状态检测数据
                boolean isSimStatus = false, isSimNet = false;
                // SIM data is read from entries 1 and 2 of the response array, so at least three
                // entries are needed; with fewer, both SIM results stay false.
                if (response.getJsonArray().length() > 2) {
                    JSONObject simStatus = response.getJsonArray().getJSONObject(1);
                    JSONObject simNet = response.getJsonArray().getJSONObject(2);
                    isSimStatus = getSimStatusResult(simStatus);
                    isSimNet = getSimNetResult(simNet);
                }

                if (linkState && stateResult && online) { // WAN检测通过
                    handler.post(() -> updateCheckResultAndNext(CHECK_ITEM_WAN, 2));
                    handler.postDelayed(() -> updateCheckResultAndNext(CHECK_ITEM_IP, 2), 1000);
                    handler.postDelayed(() -> updateCheckResultAndNext(CHECK_ITEM_INTERNET, 2), 2000);
                    if (is4gRouter) {
                        // Copies into effectively final locals, since the lambda cannot capture
                        // isSimStatus and isSimNet after they have been reassigned.
                        boolean finalIsSimStatus = isSimStatus;
                        boolean finalIsSimNet = isSimNet;
                        handler.postDelayed(() -> updateSimResult(finalIsSimStatus, finalIsSimNet), 3000);
                    } else {
                        handler.postDelayed(this::showResult, 3000);
                    }

                } else if (!linkState) { // WAN口连接失败
                    // The failure is recorded at once, before the staged updates, so it is already
                    // in the list when showResult runs later.
                    addFailedItem(CHECK_ITEM_WAN);
                    handler.post(() -> updateCheckResultAndNext(CHECK_ITEM_WAN, 3));
                    // When the link is down the steps are 500 ms apart, and IP and INTERNET are
                    // shown failed as well, but only WAN goes into failedItems.
                    handler.postDelayed(() -> updateCheckResultAndNext(CHECK_ITEM_IP, 3), 500);
                    handler.postDelayed(() -> updateCheckResultAndNext(CHECK_ITEM_INTERNET, 3), 1000);
                    if (is4gRouter) {
                        boolean finalIsSimStatus = isSimStatus;
                        boolean finalIsSimNet = isSimNet;
                        handler.postDelayed(() -> updateSimResult(finalIsSimStatus, finalIsSimNet), 2000);
                    } else {
                        handler.postDelayed(this::showResult, 2000);
                    }

                } else if (!stateResult) { // IP获取失败
                    // WAN is shown passed, while IP and INTERNET are shown failed; only IP is
                    // recorded as the cause.
                    addFailedItem(CHECK_ITEM_IP);
                    handler.post(() -> updateCheckResultAndNext(CHECK_ITEM_WAN, 2));
                    handler.postDelayed(() -> updateCheckResultAndNext(CHECK_ITEM_IP, 3), 1000);
                    handler.postDelayed(() -> updateCheckResultAndNext(CHECK_ITEM_INTERNET, 3), 1500);
                    if (is4gRouter) {
                        boolean finalIsSimStatus = isSimStatus;
                        boolean finalIsSimNet = isSimNet;
                        handler.postDelayed(() -> updateSimResult(finalIsSimStatus, finalIsSimNet), 2500);
                    } else {
                        handler.postDelayed(this::showResult, 2500);
                    }

                } else { // 上网失败
                    addFailedItem(CHECK_ITEM_INTERNET);
                    handler.post(() -> updateCheckResultAndNext(CHECK_ITEM_WAN, 2));
                    handler.postDelayed(() -> updateCheckResultAndNext(CHECK_ITEM_IP, 2), 1000);
                    handler.postDelayed(() -> updateCheckResultAndNext(CHECK_ITEM_INTERNET, 3), 2000);
                    if (is4gRouter) {
                        boolean finalIsSimStatus = isSimStatus;
                        boolean finalIsSimNet = isSimNet;
                        handler.postDelayed(() -> updateSimResult(finalIsSimStatus, finalIsSimNet), 3000);
                    } else {
                        handler.postDelayed(this::showResult, 3000);
                    }
                }
            } else {
                // A non-zero error code posts no row updates; the dialog offers to run the
                // diagnosis again.
                errorDialog.show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取SIM卡状态检测结果
     *
     * @param json json
     * @return 检测是否通过
     */
    private boolean getSimStatusResult(JSONObject json) {
        // Passes only when result.mobile.sim_ready, trimmed, equals "READY" in any case; a missing
        // field gives false.
        try {
            JSONObject mobile = json.getJSONObject("result").getJSONObject("mobile");
            return "READY".equalsIgnoreCase(mobile.getString("sim_ready").trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取SIM卡网络检测结果
     *
     * @param json json
     * @return 检测是否通过
     */
    private boolean getSimNetResult(JSONObject json) {
        // Here result.mobile is read as a string rather than an object; it passes when it equals
        // "online" after trimming, in any case.
        try {
            return "online".equalsIgnoreCase(json.getJSONObject("result")
                    .getString("mobile").trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 更新Sim卡的检测结果
     */
    private void updateSimResult(boolean isSimStatus, boolean isSimNet) {
        // Runs after the WAN steps. A SIM that is not ready fails both SIM rows without looking at
        // the network. Example: ready but offline passes SIM status at once, fails SIM network
        // after 1000 ms and shows the result at 2000 ms.
        if (isSimStatus && isSimNet) {      // SIM卡检查都正常
            failedItems.clear();
            handler.post(() -> updateCheckResultAndNext(CHECK_ITEM_SIM_STATUS, 2));
            handler.postDelayed(() -> updateCheckResultAndNext(CHECK_ITEM_SIM_NET, 2), 1000);
            handler.postDelayed(this::showResult, 2000);
        } else if (!isSimStatus) {          // SIM卡异常
            if (!failedItems.isEmpty()) {
                addFailedItem(CHECK_ITEM_SIM_STATUS);
            }
            handler.post(() -> updateCheckResultAndNext(CHECK_ITEM_SIM_STATUS, 3));
            handler.postDelayed(() -> updateCheckResultAndNext(CHECK_ITEM_SIM_NET, 3), 500);
            handler.postDelayed(this::showResult, 1500);
        } else {                         // 上网失败
            if (!failedItems.isEmpty()) {
                addFailedItem(CHECK_ITEM_SIM_NET);
            }
            handler.post(() -> updateCheckResultAndNext(CHECK_ITEM_SIM_STATUS, 2));
            handler.postDelayed(() -> updateCheckResultAndNext(CHECK_ITEM_SIM_NET, 3), 1000);
            handler.postDelayed(this::showResult, 2000);
        }
    }

    /**
     * Lists the notification ids this activity takes; only the diagnosis reply is received.
     */
    @Override
    public int[] getStickNotificationId() {
        return new int[]{
                NotificationConstant.diagnosis,
        };
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Any received notification hides the loading dialog, including ones dropped by the checks
        // below.
        hideLoadingDialog();
        // Only a ResponseBean in the first argument is handled; anything else is ignored.
        if (args == null || args.length == 0 || !(args[0] instanceof ResponseBean)) {
            return;
        }
        ResponseBean response = (ResponseBean) args[0];
        // A WHAT_ERROR response only shows a network toast; no row is updated.
        if (response.getErrCode() == ApErrorCode.WHAT_ERROR) {
            shortTip(R.string.toast_network_Exception);
            return;
        }
        if (id == NotificationConstant.diagnosis) {           // 路由器诊断
            LogCat.d(TAG, "Notification: get diagnosis result.");
            updateResult(response);

        }
    }

    private class ResultAdapter extends SimpleArrayAdapter<Integer> {

        /**
         * Built once in the constructor and shared by the IP and INTERNET rows.
         */
        private SpannableString resolveNetStr; // 介绍上网的解决方案

        public ResultAdapter() {
            TextPaint paint = new TextPaint();
            paint.linkColor = ContextCompat.getColor(RouterDiagnosisActivity.this, R.color.common_orange);
            // Tapping the link opens the network setup screen for the device; for a remote
            // connection it only shows a tip that this is not supported.
            ClickableSpan span = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (APCall.isRemoteCall(device.getSn())) {
                        shortTip(R.string.tip_not_support_remote);
                    } else {
                        ConnectNetActivity_.intent(context).sn(device.getSn()).start();
                    }
                }
            };
            span.updateDrawState(paint);
            String str = getString(R.string.router_diagnosis_resolve_net);
            String str2 = getString(R.string.router_diagnosis_resolve_net_setting);
            // start is where the placeholder sits in the template; formatting puts str2 there, so
            // the span covers exactly the inserted text. Example: template "Go to %s now" with
            // str2 "settings" gives start 6 and a span from 6 to 14.
            int start = str.indexOf("%s");
            resolveNetStr = new SpannableString(String.format(Locale.getDefault(), str, str2));
            resolveNetStr.setSpan(span, start, start + str2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_diagnosis_result;
        }

        /**
         * Turns a failed row index into its reason and solution texts. The IP and INTERNET rows
         * share the clickable solution text, and setMovementMethod is what lets its span receive
         * taps.
         */
        @Override
        public void setupView(@NonNull BaseViewHolder<Integer> holder, Integer data, int position) {
            TextView tvReasonContent = holder.getView(R.id.tvReasonContent);
            TextView tvResolveContent = holder.getView(R.id.tvResolveContent);

            switch (data) {
                case CHECK_ITEM_WAN:
                    tvReasonContent.setText(R.string.router_diagnosis_reason_wan);
                    tvResolveContent.setText(R.string.router_diagnosis_resolve_wan);
                    break;
                case CHECK_ITEM_IP:
                    tvReasonContent.setText(R.string.router_diagnosis_reason_ip);
                    tvResolveContent.setMovementMethod(LinkMovementMethod.getInstance());
                    tvResolveContent.setText(resolveNetStr);
                    break;
                case CHECK_ITEM_INTERNET:
                    tvReasonContent.setText(R.string.router_diagnosis_reason_internet);
                    tvResolveContent.setMovementMethod(LinkMovementMethod.getInstance());
                    tvResolveContent.setText(resolveNetStr);
                    break;
                case CHECK_ITEM_SIM_STATUS:
                    tvReasonContent.setText(R.string.router_diagnosis_reason_sim_status);
                    tvResolveContent.setText(R.string.router_diagnosis_resolve_sim_status);
                    break;
                case CHECK_ITEM_SIM_NET:
                    tvReasonContent.setText(R.string.router_diagnosis_reason_sim_net);
                    tvResolveContent.setText(R.string.router_diagnosis_resolve_sim_net);
                    break;
            }
        }
    }

    /**
     * Adds 16 dp on the left and right of every row and 4 dp below it, plus 4 dp above the first
     * row only.
     */
    private static class Decoration extends RecyclerView.ItemDecoration {

        private int dp16, dp4;

        public Decoration(Context context) {
            // getDimension returns pixels as a float; the cast truncates them to whole pixels.
            dp16 = (int) context.getResources().getDimension(R.dimen.dp_16);
            dp4 = (int) context.getResources().getDimension(R.dimen.dp_4);
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.set(dp16, dp4, dp16, dp4);
            } else {
                outRect.set(dp16, 0, dp16, dp4);
            }
        }
    }


}
