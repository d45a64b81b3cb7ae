/*
 * Camera QR scanning screen that binds a scanned device to the shop passed in as an extra.
 * CaptureHelper drives preview and decoding and hands each decoded text to onResultCallback, which
 * calls parseUrl; a valid link leads to checkDeviceBindStatus, whose server answer fills a
 * reusable bottom dialog whose buttons depend on the discover and bind statuses. bindDevice opens
 * the bind result screen with request code 101 on both success and failure, and onResult passes
 * that screen's result code back to this screen's caller and finishes. Decoding is not continuous,
 * so each path that keeps the user on this screen restarts it, through a dialog's cancel listener
 * or a delayed restart.
 */
package com.sunmi.pos.bind;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.king.zxing.CaptureHelper;
import com.king.zxing.DecodeFormatManager;
import com.king.zxing.OnCaptureCallback;
import com.king.zxing.ViewfinderView;
import com.king.zxing.camera.FrontLightMode;
import com.sunmi.pos.R;
import com.sunmi.pos.data.PosApi;
import com.sunmi.pos.data.response.PosBindInfoResp;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseActivity;
import sunmi.common.constant.CommonConfig;
import sunmi.common.data.model.ShopItem;
import sunmi.common.exception.SunmiSchemeParseException;
import sunmi.common.hybrid.web.InternalWebViewActivity_;
import sunmi.common.hybrid.web.ParamsUtils;
import sunmi.common.model.SunmiScheme;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.SpUtils;
import sunmi.common.utils.SunmiSchemeUtils;
import sunmi.common.utils.Utils;
import sunmi.common.utils.log.LogCat;
import sunmi.common.utils.systembar.StatusBarUtil;
import sunmi.common.view.dialog.BottomDialog;
import sunmi.common.view.dialog.CommonDialog;

@EActivity(resName = "activity_qrcode_scan")
public class QrcodeScanActivity extends BaseActivity
        implements OnCaptureCallback {

    /**
     * Delay in milliseconds before decoding restarts after a failed bind-info request.
     */
    private static final int INTERVAL_TIME = 2000;
    /**
     * The category from the latest bind-info response is appended when the help link is clicked.
     */
    private static final String H5_POS_LINK = CommonConfig.SERVICE_H5_URL
            + "introductionPage/posOpenBind?category=";

    @ViewById
    SurfaceView surfaceView;
    @ViewById
    ViewfinderView viewfinderView;
    @ViewById
    ImageView ivFlash;
    @ViewById
    ImageView ivBack;

    /**
     * Created in init; the lifecycle and touch overrides forward to it without null checks.
     */
    CaptureHelper mCaptureHelper;
    /**
     * Main-looper handler, so the delayed decode restart runs on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Required: the bind-info call, the bind call and the help link all read its shop id.
     */
    @Extra
    ShopItem shop;
    Dialog dialogDeviceInfo;
    private ImageView ivImage;
    private TextView tvModel, tvSn, tvTip, tvHowLink;
    private View vBottomBtn;
    private Button btnMain, btnSecondary;
    /**
     * Set from each successful bind-info response and read by the help link.
     */
    String category;
    Dialog dialogInfoError;
    private Dialog dialogParseError;
    Dialog dialogBindDenied;

    /**
     * Pushes the back button below the status bar, which initStatusBar makes fully transparent.
     */
    @AfterViews
    void init() {
        ((ViewGroup.MarginLayoutParams) ivBack.getLayoutParams())
                .setMargins(getResources().getDimensionPixelOffset(R.dimen.dp_8),
                        Utils.getStatusBarHeight(this), 0, 0);
        ivFlash.setVisibility(View.INVISIBLE);
        mCaptureHelper = new CaptureHelper(this, surfaceView, viewfinderView, ivFlash);
        mCaptureHelper.onCreate();
        initCapture();
    }

    @Override
    protected void initStatusBar() {
        StatusBarUtil.setStatusBarFullTransparent(this);
    }

    private void initCapture() {
        mCaptureHelper.setOnCaptureCallback(this);
        // With continuousScan(false), decoding stops after one result until
        // restartPreviewAndDecode is called.
        mCaptureHelper.vibrate(true)
                .fullScreenScan(true)
                .decodeFormats(DecodeFormatManager.QR_CODE_FORMATS)
                .supportAutoZoom(true)
                .supportLuminanceInvert(true)
                .frontLightMode(FrontLightMode.AUTO)
                .continuousScan(false);
    }

    /**
     * Accepts only links whose host is pos and path is /bind, compared ignoring case, and that
     * carry a non-empty sn parameter; a parse exception and a mismatch both end in parseUrlFail.
     */
    private void parseUrl(String url) {
        LogCat.d(TAG, "scan url=" + url);
        showDarkLoading();
        try {
            SunmiScheme scheme = SunmiSchemeUtils.parse(this, Utils.getEnv(context), url);
            String host = scheme.getHost();
            String path = scheme.getPath();
            String sn = scheme.getParam("sn");
            if (TextUtils.isEmpty(sn) || !"pos".equalsIgnoreCase(host) || !"/bind".equalsIgnoreCase(path)) {
                parseUrlFail();
                return;
            }
            checkDeviceBindStatus(false, sn);
        } catch (SunmiSchemeParseException e) {
            e.printStackTrace();
            parseUrlFail();
        }
    }

    private void parseUrlFail() {
        hideLoadingDialog();
        showParseErrorDialog();
    }

    /**
     * With retry false (a fresh scan) the answer fills the device dialog; with retry true (the
     * allow-retry button in that dialog) a now-allowed device is bound at once, and a still-denied
     * one gets the denied dialog.
     */
    private void checkDeviceBindStatus(boolean retry, String sn) {
        PosApi.getInstance().getPosBindInfo(SpUtils.getCompanyId(), shop.getShopId(),
                sn, new RetrofitCallback<PosBindInfoResp>() {
                    @Override
                    public void onSuccess(int code, String msg, PosBindInfoResp result) {
                        // A success without a body is handled the same way as a failure.
                        if (result == null) {
                            onFail(code, msg, null);
                            return;
                        }
                        category = result.getDeviceCategory();
                        if (retry) {
                            // Discover status 1 means binding is allowed; any other value shows
                            // the denied dialog and leaves the device dialog open.
                            if (result.getDiscoverStatus() != 1) {
                                hideLoadingDialog();
                                if (dialogBindDenied == null) {
                                    dialogBindDenied = new CommonDialog.Builder(QrcodeScanActivity.this)
                                            .setTitle(R.string.pos_tip_bind_not_allow)
                                            .setConfirmButton(R.string.str_confirm)
                                            .create();
                                }
                                dialogBindDenied.show();
                            } else {
                                bindDevice(result.getImgUrl(), result.getModel(), sn);
                                // The device dialog exists here because the retry path can only be
                                // started from its button.
                                dialogDeviceInfo.dismiss();
                            }
                        } else {
                            showDeviceInfoDialog(result.getBindStatus(), result.getDiscoverStatus(),
                                    result.getImgUrl(), result.getModel(), sn);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, PosBindInfoResp result) {
                        hideLoadingDialog();
                        LogCat.e(TAG, "Bind pos fail. code=" + code + ", " + msg);
                        // Code -1 shows a dialog whose confirm button finishes the screen; other
                        // codes only show a network toast. In both cases decoding restarts after
                        // INTERVAL_TIME.
                        if (code == -1) {
                            if (dialogInfoError == null) {
                                dialogInfoError = new CommonDialog.Builder(QrcodeScanActivity.this)
                                        .setTitle(R.string.pos_tip_bind_info_error)
                                        .setConfirmButton(R.string.str_confirm, (d, w) -> finish())
                                        .create();
                            }
                            dialogInfoError.show();
                        } else {
                            QrcodeScanActivity.this.shortTip(R.string.toast_network_error);
                        }
                        handler.postDelayed(() -> mCaptureHelper.restartPreviewAndDecode(), INTERVAL_TIME);
                    }
                });
    }

    /**
     * Both outcomes open the result screen for request 101, with source 1 for success and 2 for
     * failure, so onResult handles either one.
     */
    final void bindDevice(String imgUrl, String model, String sn) {
        PosApi.getInstance().bindPos(SpUtils.getCompanyId(), shop.getShopId(), sn,
                new RetrofitCallback<Object>() {
                    @Override
                    public void onSuccess(int code, String msg, Object result) {
                        PosBindSuccessActivity_.intent(context).imgUrl(imgUrl).model(model).source(1)
                                .sn(sn)
                                .startForResult(101);
                    }

                    @Override
                    public void onFail(int code, String msg, Object result) {
                        LogCat.e(TAG, "Bind pos fail. code=" + code + ", " + msg);
                        PosBindSuccessActivity_.intent(context).imgUrl(imgUrl).model(model).source(2)
                                .sn(sn)
                                .startForResult(101);
                    }
                });
    }

    @UiThread
    void showParseErrorDialog() {
        if (dialogParseError == null) {
            dialogParseError = new CommonDialog.Builder(QrcodeScanActivity.this)
                    .setTitle(R.string.common_scan_fail)
                    .setMessage(R.string.common_scan_fail_tip)
                    .setConfirmButton(R.string.str_confirm)
                    .create();
            // Built once and reused; cancelling it restarts decoding.
            dialogParseError.setOnCancelListener(d -> mCaptureHelper.restartPreviewAndDecode());
        }
        dialogParseError.show();
    }

    @UiThread
    void showDeviceInfoDialog(int bindStatus, int discoverStatus, String imgUrl, String model, String sn) {
        hideLoadingDialog();
        // The views are inflated and the dialog is built only once; later calls only refresh the
        // contents through setupDeviceInfoDialog.
        if (dialogDeviceInfo == null) {
            View view = LayoutInflater.from(QrcodeScanActivity.this).inflate(R.layout.pos_dialog_bind_device_info, null);
            ivImage = view.findViewById(R.id.ivImage);
            tvModel = view.findViewById(R.id.tvModel);
            tvSn = view.findViewById(R.id.tvSn);
            tvTip = view.findViewById(R.id.tvTip);
            tvHowLink = view.findViewById(R.id.tvHowLink);
            vBottomBtn = view.findViewById(R.id.vBottomBtn);
            btnMain = view.findViewById(R.id.btnMain);
            btnSecondary = view.findViewById(R.id.btnSecondary);
            // The URL and shop params are read at click time, so they reflect the latest
            // response's category.
            tvHowLink.setOnClickListener(v -> InternalWebViewActivity_
                    .intent(this.context)
                    .url(H5_POS_LINK + this.category)
                    .params(ParamsUtils.getUserInfo(shop.getShopId(), shop.getShopName()))
                    .start());

            dialogDeviceInfo = new BottomDialog.Builder(QrcodeScanActivity.this)
                    .setTitle(R.string.str_device_info)
                    .setCancelButton(R.string.sm_cancel)
                    .setContent(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT))
                    .create();
            // Cancel restarts decoding; the buttons that call dismiss do not fire this listener.
            dialogDeviceInfo.setOnCancelListener(d -> mCaptureHelper.restartPreviewAndDecode());
        }
        setupDeviceInfoDialog(bindStatus, discoverStatus, imgUrl, model, sn);
        dialogDeviceInfo.show();
    }

    /**
     * Because the dialog is reused, every view is first reset to a default (caution tip,
     * retry-as-finish button, hidden link and secondary button) before the branches below change
     * it.
     */
    private void setupDeviceInfoDialog(int bindStatus, int discoverStatus, String imgUrl, String model, String sn) {
        Glide.with(QrcodeScanActivity.this)
                .load(imgUrl)
                .placeholder(R.drawable.bg_app_logo_placeholder)
                .into(ivImage);
        tvModel.setText(model);
        tvSn.setText(getString(R.string.str_dev_sn, sn));
        tvHowLink.setVisibility(View.GONE);
        btnSecondary.setVisibility(View.GONE);
        tvTip.setVisibility(View.VISIBLE);
        tvTip.setTextColor(ContextCompat.getColor(QrcodeScanActivity.this, R.color.caution_primary));

        ((ViewGroup.MarginLayoutParams) vBottomBtn.getLayoutParams()).topMargin
                = (int) getResources().getDimension(R.dimen.dp_60);
        btnMain.setText(R.string.pos_bind_retry);
        btnMain.setOnClickListener(v -> finish());

        // Discover status is checked first; when it is not 1, the bind status is ignored.
        if (discoverStatus != 1) {
            tvTip.setText(R.string.pos_tip_bind_denied);
            tvHowLink.setVisibility(View.VISIBLE);
            ((ViewGroup.MarginLayoutParams) vBottomBtn.getLayoutParams()).topMargin
                    = (int) getResources().getDimension(R.dimen.dp_12);
            btnMain.setText(R.string.pos_btn_bind_allow_retry);
            btnMain.setOnClickListener(v -> {
                showDarkLoading();
                checkDeviceBindStatus(true, sn);
            });
            btnSecondary.setVisibility(View.VISIBLE);
            btnSecondary.setText(R.string.pos_bind_retry);
            btnSecondary.setOnClickListener(v -> finish());
        } else {
            switch (bindStatus) {
                case 1: //other shop, same company
                    setupDialogOtherBind(false);
                    break;
                case 2: //current shop
                    tvTip.setTextColor(ContextCompat.getColor(QrcodeScanActivity.this, R.color.text_disable));
                    tvTip.setText(R.string.pos_tip_bind_current_shop);
                    btnMain.setText(R.string.pos_btn_return_device_page);
                    btnMain.setOnClickListener(v -> {
                        // RESULT_OK tells the caller the device already belongs to this shop.
                        setResult(Activity.RESULT_OK);
                        finish();
                    });
                    break;
                case 3: // other company
                    setupDialogOtherBind(true);
                    break;
                case 4: //no bind, can bind
                    tvTip.setVisibility(View.GONE);
                    btnMain.setText(R.string.str_device_bind);
                    btnMain.setOnClickListener(v -> {
                        showDarkLoading(getString(R.string.pos_binding));
                        bindDevice(imgUrl, model, sn);
                        // Dismissing rather than cancelling keeps decoding stopped while the bind
                        // request runs.
                        dialogDeviceInfo.dismiss();
                    });
                    break;
                default:
                    // Unknown bind statuses keep the default caution tip and the finish button.
                    tvTip.setText(R.string.pos_tip_bind_fail);
                    break;
            }
        }
    }

    /**
     * The span is placed where phone occurs in the formatted text, so the string resource must
     * contain it; otherwise indexOf gives -1.
     */
    private void setupDialogOtherBind(boolean isOtherCompany) {
        String phone = "400-0000-000";
        String text = getString(isOtherCompany
                ? R.string.pos_tip_bind_other_company
                : R.string.pos_tip_bind_other_shop, phone);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        int start = text.indexOf(phone);
        builder.append(text);
        // Tapping the number opens the dialer with it; any exception from starting the activity is
        // only printed.
        builder.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_DIAL);
                                    intent.setData(Uri.parse("tel:" + phone));
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void updateDrawState(@NonNull TextPaint ds) {
                                ds.setColor(ContextCompat.getColor(context, R.color.caution_primary));
                                ds.setUnderlineText(true);
                            }
                        }
                , start, start + phone.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the ClickableSpan would not receive clicks.
        tvTip.setMovementMethod(LinkMovementMethod.getInstance());
        tvTip.setText(builder);
    }

    @Click(resName = "ivBack")
    void backClick() {
        onBackPressed();
    }

    @OnActivityResult(101)
    void onResult(int resultCode, @Nullable Intent data) {
        // The bind result screen's result code is passed through unchanged to this screen's
        // caller.
        setResult(resultCode);
        finish();
    }

    @Override
    public boolean onResultCallback(String result) {
        parseUrl(result);
        // Returning true hands the decoded text to parseUrl instead of the helper's own result
        // handling.
        return true;
    }


    @Override
    protected void onResume() {
        super.onResume();
        mCaptureHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCaptureHelper.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCaptureHelper.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // The superclass return value is ignored; the helper's answer decides whether the event is
        // consumed.
        return mCaptureHelper.onTouchEvent(event);
    }

}
