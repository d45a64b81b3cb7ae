/*
 * Scans the local network for a router of the chosen model and shows one of three outcomes. If
 * nothing matches before the countdown ends, a not-found view appears. A router with a factory
 * value other than "0" offers a next step to password setup. A factory-"0" router has its bind
 * status fetched through the presenter, which leads to bind, already bound, or bound to another
 * user. UDP scan hits, login checks and AP info replies all arrive through
 * didReceivedNotification, and are ignored while the activity is paused. deviceFound holds the
 * first matching device, and OPERATE_BUTTON selects what the single bottom button does.
 */
package com.sunmi.apmanager.ui.activity.config;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.constant.ApErrorCode;
import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.contract.RouterSearchContract;
import com.sunmi.apmanager.model.BindInfoResp;
import com.sunmi.apmanager.presenter.RouterSearchPresenter;
import com.sunmi.apmanager.rpc.ap.APCall;
import com.sunmi.apmanager.utils.NetConnectUtils;
import com.sunmi.apmanager.utils.RouterDBHelper;
import com.xiaojinzi.component.anno.RouterAnno;
import com.xiaojinzi.component.impl.Router;
import com.xiaojinzi.component.impl.RouterRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseMvpActivity;
import sunmi.common.data.model.ShopItem;
import sunmi.common.model.SunmiDevice;
import sunmi.common.router.AppApi;
import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.utils.NetworkUtils;
import sunmi.common.utils.SMDeviceDiscoverUtils;
import sunmi.common.utils.SpUtils;
import sunmi.common.utils.StringHelper;
import sunmi.common.view.DiffuseView;
import sunmi.common.view.TitleBarView;
import sunmi.common.view.dialog.InputDialog;

/**
 * @Describe 搜索路由器
 */
@EActivity(resName = "activity_primary_router_search")
public class RouterSearchActivity extends BaseMvpActivity<RouterSearchPresenter>
        implements RouterSearchContract.View, View.OnClickListener {
    private final int OPERATE_NEXT = 0;
    private final int OPERATE_NO_BIND = 1;
    private final int OPERATE_ALREADY_BIND = 2;
    /**
     * Set only through setOperation; its initial value 0 equals OPERATE_NEXT.
     */
    private int OPERATE_BUTTON;//操作按钮类型

    @ViewById(resName = "title_bar")
    TitleBarView titleBar;
    @ViewById(resName = "dv_view")
    DiffuseView dvView;//雷达图
    @ViewById(resName = "iv_router")
    ImageView ivRouter;
    @ViewById(resName = "rl_searching_router")
    RelativeLayout rlSearchingRouter;//搜索时视图
    @ViewById(resName = "tv_find_name")
    TextView tvFindName;//找到路由器名称
    @ViewById(resName = "tv_find_tip")
    TextView tvFindTip;//找到路由器提示
    @ViewById(resName = "tv_find_bind_tip")
    TextView tvFindBindTip;//路由器绑定提示
    @ViewById(resName = "rl_find_router")
    LinearLayout rlFindRouter;//找到路由器时显示视图
    @ViewById(resName = "rl_no_router")
    RelativeLayout rlNoRouter;//未找到路由器视图
    @ViewById(resName = "rl_bottom")
    RelativeLayout rlBottom;//底部按钮
    @ViewById(resName = "iv_no_router")
    ImageView ivNoRouter;
    @ViewById(resName = "btn_next")
    Button btnNext;//操作按钮
    @Extra
    ShopItem shop;
    @Extra
    int modelType;

    private InputDialog mDialog = null;
    private SunmiDevice deviceFound;//匹配设备
    private String password = "";

    /**
     * The scan starts TIMER_INTERVAL_1_S after the timer, so a device has about 5 s of the 6 s
     * window to answer.
     */
    public static final int TIMEOUT = 6000;//timeout 6s
    public static final int TIMER_INTERVAL_1_S = 1000;//1S
    /**
     * Set true in onResume and false in onPause; notifications are dropped while it is false.
     */
    private boolean isRun;//是否处于前台

    @RouterAnno(
            host = "apmanager",
            path = "RouteSearch"
    )
    public static Intent start(RouterRequest request) {
        // The route "apmanager/RouteSearch" opens the RouterSearchActivity_ subclass, which
        // injects the extras and views.
        return new Intent(request.getRawContext(), RouterSearchActivity_.class);
    }

    @Override
    protected RouterSearchPresenter initPresenter() {
        return new RouterSearchPresenter(this, shop);
    }

    @AfterViews
    void init() {
        // Only the title bar's left layout uses this activity as its click listener, so onClick
        // acts as the back action.
        titleBar.getLeftLayout().setOnClickListener(this);

        //设置设备样式
        if (2 == modelType) {
            ivRouter.setImageResource(R.mipmap.ic_config_find_w1s);
            ivNoRouter.setImageResource(R.mipmap.ic_config_find_w1s);
        }
        searching();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isRun = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isRun = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeTimer();
        stopDiffuse();
    }

    @Override
    public void onClick(View view) {
        // Cancelling first keeps onFinish from switching views after the screen is closed.
        closeTimer();
        finish();
    }

    @Click(resName = "btn_refresh")
    public void refreshClick(View v) {
        startDiffuse();
        searching();
    }

    @Click(resName = "btn_next")
    public void nextClick(View v) {
        // Taps that isFastClick reports within the 1000 window are dropped, so the action is not
        // started twice.
        if (isFastClick(1000)) {
            return;
        }
        if (OPERATE_BUTTON == OPERATE_NEXT) {
            {
                // The OPERATE_NEXT branch opens password setup for the device that was found,
                // passing its deviceid as sn and its MAC.
                APCall.getInstance().getApInfo(context, deviceFound.getDeviceid());
                SetPasswordActivity_.intent(context).shop(shop).modelType(modelType)
                        .sn(deviceFound.getDeviceid())
                        .mac(deviceFound.getMac())
                        .start();
            }
        } else if (OPERATE_BUTTON == OPERATE_ALREADY_BIND) {
            goToMainActivity();
        } else if (OPERATE_BUTTON == OPERATE_NO_BIND) {
            bindRouterDialog();
        }
    }

    @Override
    public void findRouterConfigDoneUnbind(String ssid) {
        stopDiffuse();
        closeTimer();
        tvFindName.setText(ssid);
        setTipText(R.string.str_primary_search_bind, "");
        setFindRouterVisibility(View.VISIBLE);
        setSearchingAndNoRouterVisibility(View.GONE, View.GONE);
        setOperation(R.string.str_button_bind, OPERATE_NO_BIND);
    }

    @Override
    @UiThread
    public void getBindBySnSuccess(int isBind, BindInfoResp data, String ssid) {
        // Only isBind == 1 is handled; other values leave the screen as it is.
        if (isBind == 1) {
            // A userId of "0" means unbound; a match with the logged-in UID means bound to this
            // user; anything else means bound to someone else.
            if (TextUtils.equals("0", data.getUserId())) {//路由器未绑定
                findRouterConfigDoneUnbind(ssid);
            } else if (TextUtils.equals(SpUtils.getUID(), data.getUserId())) {//已绑定当前用户
                findRouterConfigDoneBind(ssid);
            } else {
                findRouterConfigDoneBindOtherUser(getSsid(), getBoundUser(data.getPhone(), data.getEmail()));
            }
        }
    }

    @Override
    public void checkPswSuccess() {
        //检验密码正确才会保存密码
        RouterDBHelper.saveApMangerMsg(deviceFound.getDeviceid(), password);
        mDialog.dismiss();
        // Cleared so that bindRouterDialog can open a new dialog later.
        mDialog = null;
        APCall.getInstance().routerGetApInfo(context);
    }

    @Override
    public void goToMainActivity() {
        Router.withApi(AppApi.class).goToMain(context);
    }

    /**
     * 监听的通知
     */
    @Override
    public int[] getUnStickNotificationId() {
        return new int[]{
                NotificationConstant.checkLogin,
                NotificationConstant.apGetInfo,
                NotificationConstant.getUdpData
        };
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        super.didReceivedNotification(id, args);
        // Notifications are ignored while the activity is not in the foreground or when no
        // arguments were sent.
        if (!isRun || args == null) {
            return;
        }
        if (NotificationConstant.getUdpData == id) {//udp已扫描到设备
            // For UDP scan notifications, the first argument is the discovered SunmiDevice.
            showSearchResult((SunmiDevice) args[0]);
        } else if (args[0] instanceof ResponseBean) {
            ResponseBean response = (ResponseBean) args[0];
            // WHAT_ERROR is checked before the id, so any response with that code hides the
            // loading dialog and triggers a connectivity check.
            if (ApErrorCode.WHAT_ERROR == response.getErrCode()) {
                hideLoadingDialog();
                NetConnectUtils.isNetConnected(context);
            } else if (NotificationConstant.checkLogin == id) {
                mPresenter.checkedPasswordSuccess(response);
            } else if (NotificationConstant.apGetInfo == id) {
                mPresenter.getApInfoSuccess(response);
            }
        }
    }

    /**
     * 启动倒计时，一次性闹钟
     */
    CountDownTimer countDownTimer = new CountDownTimer(TIMEOUT, TIMER_INTERVAL_1_S) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            if (deviceFound == null) {
                cannotSearchRouter();
            }
        }
    };

    private void startTimer() {
        countDownTimer.start();
    }

    private void closeTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void startDiffuse() {
        dvView.start();
    }

    private void stopDiffuse() {
        dvView.stop();
    }

    private String getBoundUser(String phone, String email) {
        // A non-empty phone is preferred and masked; an empty phone falls back to the masked
        // email.
        return getString(R.string.str_call_unbind, TextUtils.isEmpty(phone) ?
                StringHelper.getEncryptEmail(email) : StringHelper.getEncryptPhone(phone));
    }

    /**
     * 搜索路由器
     */
    private void searchRouter() {
        startTimer();
        // The UDP scan is posted one TIMER_INTERVAL_1_S after the timer starts; its hits return as
        // getUdpData notifications.
        new Handler().postDelayed(
                () -> SMDeviceDiscoverUtils.scanDevice(context, NotificationConstant.getUdpData, true), TIMER_INTERVAL_1_S);
    }

    @UiThread
    void showSearchResult(SunmiDevice sunmiDevice) {
        // Devices of a model other than the selected one are skipped.
        if (!isCurrModel(sunmiDevice.getModel())) {
            return;
        }
        // Unnamed devices are skipped, and once deviceFound is set, later hits are ignored, so the
        // first named match wins.
        if (TextUtils.isEmpty(sunmiDevice.getName()) || deviceFound != null) {
            return;
        }
        deviceFound = sunmiDevice;
        closeTimer();
        // A factory value of "0" leads to a bind status query; any other value shows the next-step
        // view directly.
        if (TextUtils.equals("0", deviceFound.getFactory())) {
            mPresenter.getBindRouterMessage(deviceFound.getDeviceid(), getSsid());
        } else {
            findRouterConfigNo(getSsid());
        }
    }

    /**
     * 绑定路由器dialog
     */
    private void bindRouterDialog() {
        // Guards against opening a second dialog while one is already showing.
        if (mDialog != null)
            return;
        mDialog = new InputDialog.Builder(context)
                .setTitle(R.string.hint_input_manger_password)
                .setHint(R.string.str_tip_password_6_32)
                .setCancelButton(R.string.sm_cancel, (dialog, which) -> mDialog = null)
                .setConfirmButton(R.string.str_confirm, (dialog, input) -> {
                    password = input;
                    // Empty input shows a tip and returns before any login check is sent.
                    if (TextUtils.isEmpty(password)) {
                        shortTip(R.string.hint_input_manger_password);
                        return;
                    }
                    showLoadingDialog();
                    // The reply arrives as a checkLogin notification and goes to
                    // mPresenter.checkedPasswordSuccess.
                    APCall.getInstance().checkLogin(context, password);
                }).create();
        mDialog.setCancelable(false);
        mDialog.show();
    }

    private void searching() {
        startDiffuse();
        searchRouter();
        setFindRouterVisibility(View.GONE);
        setSearchingAndNoRouterVisibility(View.VISIBLE, View.GONE);
    }

    /**
     * OPERATE_NEXT makes the button open password setup.
     */
    private void findRouterConfigNo(String ssid) {//未绑定时的搜索成功的界面
        stopDiffuse();
        closeTimer();
        tvFindName.setText(ssid);
        setTipText(R.string.str_primary_search_find, "");
        setFindRouterVisibility(View.VISIBLE);
        setSearchingAndNoRouterVisibility(View.GONE, View.GONE);
        setOperation(R.string.str_next, OPERATE_NEXT);
    }

    private void findRouterConfigDoneBind(String ssid) {
        stopDiffuse();
        closeTimer();
        setTipText(R.string.str_primary_search_bind_done, getString(R.string.str_primary_search_already_bind));
        alreadyBound(ssid);
    }

    private void findRouterConfigDoneBindOtherUser(String ssid, String bindUser) {
        stopDiffuse();
        // The timer was already cancelled in showSearchResult when the device was recorded.
        setTipText(R.string.str_primary_search_other_bind, bindUser);
        alreadyBound(ssid);
    }

    private void alreadyBound(String ssid) {
        tvFindName.setText(ssid);
        // setTipText can only hide this tip, so the bound views make it visible again here.
        tvFindBindTip.setVisibility(View.VISIBLE);
        setFindRouterVisibility(View.VISIBLE);
        setSearchingAndNoRouterVisibility(View.GONE, View.GONE);
        setOperation(R.string.str_confirm, OPERATE_ALREADY_BIND);
    }

    @UiThread
    void cannotSearchRouter() {
        stopDiffuse();
        closeTimer();
        setFindRouterVisibility(View.GONE);
        setSearchingAndNoRouterVisibility(View.GONE, View.VISIBLE);
    }

    private boolean isCurrModel(String model) {
        // modelType 1 accepts "W1" and 2 accepts "W1P" or "TW010"; any other modelType matches
        // nothing, so the search always times out.
        return (1 == modelType && TextUtils.equals("W1", model))
                || (2 == modelType &&
                (TextUtils.equals("W1P", model) ||
                        TextUtils.equals("TW010", model)));
    }

    private String getSsid() {
        // Derived from deviceFound's name, so this is only valid after a device has been recorded.
        return NetworkUtils.getSSID(context, deviceFound.getName());
    }

    private void setOperation(int content, int operate) {
        btnNext.setText(content);
        OPERATE_BUTTON = operate;
    }

    private void setTipText(int content, String tip) {
        tvFindTip.setText(content);
        // An empty tip hides the bind tip; for example, findRouterConfigNo passes "", so only the
        // find text is shown.
        if (TextUtils.isEmpty(tip)) {
            tvFindBindTip.setVisibility(View.GONE);
        } else {
            tvFindBindTip.setText(tip);
        }
    }

    /**
     * base sets the searching view and no sets the not-found view.
     */
    private void setSearchingAndNoRouterVisibility(int base, int no) {
        rlSearchingRouter.setVisibility(base);
        rlNoRouter.setVisibility(no);
    }

    private void setFindRouterVisibility(int visibility) {
        rlFindRouter.setVisibility(visibility);
        // The bottom button is shown and hidden together with the found-router view.
        rlBottom.setVisibility(visibility);
    }
}
