/*
 * Runs a full-screen QR code scanner and hands the decoded text back to its caller. initView sets
 * up the layout and a CaptureHelper, but configures decoding only once camera permission is known.
 * If permission arrives later, onRequestPermissionsResult completes that setup. Each decoded
 * string goes through onResultCallback to parseUrl, which checks it against the optional scanRule
 * regex and then either returns it through returnResult or shows a retry dialog. Lifecycle and
 * touch events are forwarded to the helper, and onResume skips it until hasCameraPermission is
 * set.
 */
package sunmi.common.view.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.commonlibrary.R;
import com.king.zxing.CaptureHelper;
import com.king.zxing.DecodeFormatManager;
import com.king.zxing.OnCaptureCallback;
import com.king.zxing.ViewfinderView;
import com.king.zxing.camera.FrontLightMode;

import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseActivity;
import sunmi.common.hybrid.router.IActivityHandler;
import sunmi.common.utils.PermissionUtils;
import sunmi.common.utils.Utils;
import sunmi.common.utils.systembar.StatusBarUtil;
import sunmi.common.view.dialog.CommonDialog;

@EActivity(resName = "activity_scan_qrcode")
public class QrcodeScanActivity extends BaseActivity implements OnCaptureCallback {

    /**
     * Key under which the decoded text is put in the result Intent.
     */
    public static final String EXTRA_RESULT = "scanResult";
    @Extra
    String scanTip;
    @Extra
    String scanRule;
    /**
     * When set, this receives the result instead of the activity finishing itself, and it also
     * gets every onActivityResult.
     */
    @Extra
    IActivityHandler handler;
    @ViewById
    ImageView ivBack;
    @ViewById
    SurfaceView surfaceView;
    @ViewById
    ViewfinderView viewfinderView;
    @ViewById
    ImageView ivFlash;

    private CaptureHelper mCaptureHelper;

    /**
     * Gates onResume so the helper is not resumed before the camera may be used; it is set in
     * initView or on a granted permission request.
     */
    private boolean hasCameraPermission;

    private CommonDialog dialogParseError;


    @AfterViews
    void initView() {
        // Shows scanTip as the viewfinder label, then pushes the back button down by the status
        // bar height, with a dp_8 left inset, because initStatusBar makes the bar fully
        // transparent over the content.
        viewfinderView.setLabelText(scanTip);
        ((ViewGroup.MarginLayoutParams) ivBack.getLayoutParams()).setMargins(
                getResources().getDimensionPixelOffset(R.dimen.dp_8),
                Utils.getStatusBarHeight(this), 0, 0);
        ivFlash.setVisibility(View.INVISIBLE);
        // The helper is created even without permission so that onPause, onDestroy and
        // onRequestPermissionsResult can use it; only the capture settings wait for permission.
        initQrcode();
        if (PermissionUtils.checkSDCardCameraPermission(this)) {
            surfaceView.setVisibility(View.VISIBLE);
            hasCameraPermission = true;
            initCapture();
        }
    }

    private void initQrcode() {
        mCaptureHelper = new CaptureHelper(this, surfaceView, viewfinderView, ivFlash);
        mCaptureHelper.onCreate();
    }

    @Override
    protected void initStatusBar() {
        StatusBarUtil.setStatusBarFullTransparent(this);
    }

    private void initCapture() {
        mCaptureHelper.setOnCaptureCallback(this);
        // Scanning stops after one result, so after a rejected code the preview must be restarted,
        // which the parse error dialog does when it is cancelled.
        mCaptureHelper.vibrate(true).fullScreenScan(true)//全屏扫码
                .decodeFormats(DecodeFormatManager.QR_CODE_FORMATS)//设置只识别二维码
                .supportAutoZoom(true)//支持自动缩放
                .supportLuminanceInvert(true)//支持黑色码
                .frontLightMode(FrontLightMode.AUTO)//前置灯光模式，自动
                .continuousScan(false);//是否连扫
    }

    /**
     * 处理解析的url
     *
     * @param url 解析url
     */
    private void parseUrl(String url) {
        if (!TextUtils.isEmpty(scanRule)) {
            Pattern pattern = Pattern.compile(scanRule);
            boolean b = pattern.matcher(url).matches();
            if (b) {
                returnResult(url);
            } else {
                parseUrlFail();
            }
        } else {
            returnResult(url);
        }
    }

    private void returnResult(String result) {
        Intent intent = new Intent().putExtra(EXTRA_RESULT, result);
        // Without a handler, the text goes back through setResult and the activity finishes; with
        // one, the handler decides what happens next and this method does not finish the activity.
        if (handler == null) {
            setResult(RESULT_OK, intent);
            finish();
        } else {
            handler.onReturnResult(this, RESULT_OK, intent);
        }
    }

    private void parseUrlFail() {
        hideLoadingDialog();
        showParseErrorDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (handler != null) handler.onActivityResult(this, requestCode, resultCode, data);
    }

    @UiThread
    void showParseErrorDialog() {
        // The dialog is built once and reused; cancelling it restarts preview and decoding so
        // another code can be scanned.
        if (dialogParseError == null) {
            dialogParseError = new CommonDialog.Builder(this)
                    .setTitle(R.string.common_scan_fail)
                    .setMessage(R.string.dialog_message_unidentified_qrcode)
                    .setConfirmButton(R.string.str_confirm)
                    .create();
            dialogParseError.setOnCancelListener(dialog -> mCaptureHelper.restartPreviewAndDecode());
        }
        dialogParseError.show();
    }

    @Click(resName = "ivBack")
    void backClick() {
        onBackPressed();
    }

    @Override
    public boolean onResultCallback(String result) {
        parseUrl(result);
        // Always true, because every result is taken over by parseUrl here.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasCameraPermission) {
            if (mCaptureHelper != null) {
                mCaptureHelper.onResume();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCaptureHelper != null) {
            mCaptureHelper.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCaptureHelper != null) {
            mCaptureHelper.onDestroy();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch events go to the helper once it exists, and its return value decides whether the
        // event counts as consumed.
        if (mCaptureHelper != null) {
            return mCaptureHelper.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // 相机权限请求码
        if (requestCode == 258) {
            // On a grant, the helper is resumed and configured and the surface is shown; an empty
            // or denied result shows a tip and closes the scanner.
            if (grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                hasCameraPermission = true;
                mCaptureHelper.onResume();
                initCapture();
                surfaceView.setVisibility(View.VISIBLE);
            } else {
                shortTip(R.string.str_please_open_camera);
                finish();
            }
        }
    }
}
