/*
 * Shows one device's cloud service. The device fields come from the intent extras, and the service
 * fields come from ServiceApi.getServiceDetail for the stored company. AndroidAnnotations
 * generates ServiceDetailActivity_, which injects the views and extras before init runs and posts
 * getServiceDetail to the UI thread. A failed or empty response shows the network error layout,
 * and its refresh button retries. Coming back from the renewal page reloads the details whatever
 * the result.
 */
package com.sunmi.sunmiservice.cloud;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sunmi.bean.ServiceDetailBean;
import com.sunmi.rpc.ServiceApi;
import com.sunmi.sunmiservice.R;
import com.xiaojinzi.component.anno.RouterAnno;
import com.xiaojinzi.component.impl.RouterRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseActivity;
import sunmi.common.constant.CommonConstants;
import sunmi.common.hybrid.web.InternalWebViewActivity_;
import sunmi.common.hybrid.web.ParamsUtils;
import sunmi.common.model.SunmiDevice;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.DateTimeUtils;
import sunmi.common.utils.SpUtils;

/**
 * A device's cloud service: name, state, device, subscribe/expire time, days left, service and
 * order numbers; renewal opens the cloud-storage page and reloads when it comes back.
 */
@SuppressLint("Registered")
@EActivity(resName = "activity_service_detail")
public class ServiceDetailActivity extends BaseActivity {

    /**
     * Request code that links startForResult in renewalClick to onResult.
     */
    private static final int REQUEST_RENEWAL = 1001;
    /**
     * 86400 seconds, used to turn validTime into whole days.
     */
    private static final long DAY_SECONDS = 24 * 3600;

    @ViewById(resName = "rl_service")
    RelativeLayout rlService;
    @ViewById(resName = "rl_order")
    RelativeLayout rlOrder;
    @ViewById(resName = "tv_service_name")
    TextView tvServiceName;
    @ViewById(resName = "tv_status")
    TextView tvStatus;
    @ViewById(resName = "tv_device_name")
    TextView tvDeviceName;
    @ViewById(resName = "tv_device_model")
    TextView tvDeviceModel;
    @ViewById(resName = "tv_device_sn")
    TextView tvDeviceSn;
    @ViewById(resName = "tv_subscribe_time")
    TextView tvSubScribeTime;
    @ViewById(resName = "tv_expire_time")
    TextView tvExpireTime;
    @ViewById(resName = "tv_remaining")
    TextView tvRemaining;
    @ViewById(resName = "tv_service_num")
    TextView tvServiceNum;
    @ViewById(resName = "tv_order_num")
    TextView tvOrderNum;
    @ViewById(resName = "btn_renewal")
    Button btnRenewal;
    @ViewById(resName = "layout_network_error")
    View networkError;

    /**
     * Must be supplied with every launch, because init reads its fields with no null check.
     */
    @Extra
    SunmiDevice device;
    @Extra
    boolean isBind;
    /**
     * Sent as service_no; it may be null, and then the key is left out of the request.
     */
    @Extra
    String serviceNo;

    @RouterAnno(host = "sunmiservice", path = "serviceDetail")
    public static Intent start(RouterRequest rr) {
        // The router gets an intent for the generated subclass, which is the class that performs
        // the injection.
        return new Intent(rr.getRawContext(), ServiceDetailActivity_.class);
    }

    @AfterViews
    void init() {
        tvDeviceName.setText(device.getName());
        tvDeviceModel.setText(device.getModel());
        // The device id is what the request sends as device_sn.
        tvDeviceSn.setText(device.getDeviceid());
        // An unbound device cannot be renewed.
        btnRenewal.setVisibility(isBind ? View.VISIBLE : View.GONE);
        load();
    }

    private void load() {
        showLoadingDialog();
        // The company comes from stored preferences, not from the intent.
        ServiceApi.getInstance().getServiceDetail(SpUtils.getCompanyId(), device.getDeviceid(), serviceNo,
                new RetrofitCallback<ServiceDetailBean>() {
                    @Override
                    public void onSuccess(int code, String msg, ServiceDetailBean data) {
                        hideLoadingDialog();
                        // A success with no payload is handled like a failure, so the error layout
                        // shows.
                        if (data == null) {
                            onFail(code, msg, null);
                            return;
                        }
                        // getServiceDetail is marked @UiThread, so the generated code runs it on
                        // the main thread.
                        getServiceDetail(data);
                    }

                    @Override
                    public void onFail(int code, String msg, ServiceDetailBean data) {
                        hideLoadingDialog();
                        // Only the error layout changes here; its refresh button calls load again.
                        networkError.setVisibility(View.VISIBLE);
                    }
                });
    }

    @UiThread
    void getServiceDetail(ServiceDetailBean bean) {
        // Hides an error layout that an earlier failed load may have left visible.
        networkError.setVisibility(View.GONE);
        rlService.setVisibility(View.VISIBLE);
        rlOrder.setVisibility(View.VISIBLE);
        tvServiceName.setText(bean.getServiceName());
        // Status 1 shows as in use; any other value shows as expired.
        tvStatus.setText(bean.getStatus() == 1 ? R.string.service_status_using : R.string.service_status_expired);
        // The server times are in seconds, which is the unit secondToDate takes.
        tvSubScribeTime.setText(DateTimeUtils.secondToDate(bean.getSubscribeTime(), "yyyy-MM-dd HH:mm"));
        tvExpireTime.setText(DateTimeUtils.secondToDate(bean.getExpireTime(), "yyyy-MM-dd HH:mm"));
        // Long division truncates, so 172799 seconds shows as 1 day, not 2.
        tvRemaining.setText(getString(R.string.service_remaining_days, bean.getValidTime() / DAY_SECONDS));
        tvServiceNum.setText(bean.getServiceNo());
        tvOrderNum.setText(bean.getOrderNo());
    }

    @Click(resName = "btn_renewal")
    void renewalClick() {
        InternalWebViewActivity_.intent(this).url(CommonConstants.H5_CLOUD_STORAGE)
                .params(ParamsUtils.getBasicData()).startForResult(REQUEST_RENEWAL);
    }

    @Click(resName = "btn_refresh")
    void refreshClick() {
        load();
    }

    /**
     * The result code is ignored, so the details reload even when the user leaves the renewal page
     * without renewing.
     */
    @OnActivityResult(REQUEST_RENEWAL)
    void onResult(int resultCode, Intent data) {
        load();
    }
}
