/*
 * Edits the guest Wi-Fi portal page settings of one device, identified by sn, working on the
 * GuestWirelessResp passed in as an extra. initView fills the text fields, duration labels and
 * images from its auth config, and setPortalInfo copies edited values back into that same object
 * before a preview or a save. A new image goes from the photo menu to the camera or gallery, then
 * into a per-sn cache file via crop, then to upload. Replies to the upload and save calls arrive
 * in didReceivedNotification. chooseType is set by the logo or background click before
 * chooseImage, and every later step reads it to pick the file, crop size and upload call.
 */
package com.sunmi.apmanager.ui.activity.portal;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.FileProvider;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.constant.ApErrorCode;
import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.model.GuestWirelessResp;
import com.sunmi.apmanager.rpc.ap.APCall;
import com.sunmi.apmanager.utils.NetConnectUtils;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseActivity;
import sunmi.common.constant.CommonConstants;
import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.utils.FileHelper;
import sunmi.common.utils.FileUtils;
import sunmi.common.utils.ImageUtils;
import sunmi.common.utils.MultiEditTextWatcher;
import sunmi.common.utils.PermissionUtils;
import sunmi.common.utils.PhotoUtils;
import sunmi.common.view.CircleImage;
import sunmi.common.view.CommonBottomButton;
import sunmi.common.view.SettingItemEditTextLayout;
import sunmi.common.view.SettingItemLayout;
import sunmi.common.view.TitleBarView;
import sunmi.common.view.bottompopmenu.BottomPopMenu;
import sunmi.common.view.bottompopmenu.PopItemAction;
import sunmi.common.view.dialog.CommonPickerDialog;

@EActivity(resName = "activity_portal_info_edit")
public class PortalInfoEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes for the started activities; the subclass's onActivityResult switches on these
     * same literal values, so a change here must be made there too.
     */
    private static final int REQUEST_GALLERY = 160;
    private static final int REQUEST_CAMERA = 161;
    private static final int REQUEST_CROP = 162;
    private static final int REQUEST_PREVIEW = 163;
    /**
     * Values for chooseType, telling which of the two images the current pick, crop and upload
     * flow works on.
     */
    private static final int CHOOSE_LOGO = 1;
    private static final int CHOOSE_BG = 2;
    @ViewById
    TitleBarView titleBar;
    @ViewById
    SettingItemEditTextLayout silWelcome;
    @ViewById
    SettingItemEditTextLayout silButton;
    @ViewById
    SettingItemEditTextLayout silCopyright;
    @ViewById
    SettingItemEditTextLayout silDisclaimer;
    @ViewById
    SettingItemEditTextLayout silButtonLink;
    @ViewById
    SettingItemLayout silOnline;
    @ViewById
    SettingItemLayout silAuthType;
    @ViewById
    SettingItemLayout silIdle;
    @ViewById
    CircleImage ivLogo;
    @ViewById
    CircleImage ivBg;
    @ViewById
    CommonBottomButton btnSave;

    @Extra
    String sn;
    @Extra
    boolean isFirstConfig;
    @Extra
    GuestWirelessResp guestWireless;

    private BottomPopMenu choosePhotoMenu;
    /**
     * Stays set across the camera, gallery and crop round trips, so a new click on the other image
     * switches the target of any later result.
     */
    private int chooseType;
    /**
     * Cache files for the cropped images, one per device and image kind; each new crop or photo
     * overwrites the previous file at the same path.
     */
    private String logoPath;
    private String bgPath;
    private Uri logoUri;
    private Uri bgUri;
    /**
     * Source for the crop step: the gallery result URI, or the URI the camera was told to write
     * to.
     */
    private Uri localPhotoUri;
    /**
     * Picker units, not stored units: onlineLimit counts hours and idleLimit counts five-minute
     * steps. Both stay 1 if parsing in initView fails.
     */
    private int onlineLimit = 1;
    private int idleLimit = 1;

    public PortalInfoEditActivity() {
    }

    @AfterViews
    void initView(){
        // The title bar's right text opens the preview through onClick below.
        titleBar.getRightText().setOnClickListener(this);
        MultiEditTextWatcher.build()
                .setButtons(btnSave.getButton(), titleBar.getRightTextView())
                .addEditTexts(silWelcome.getEditText(),silButton.getEditText(),silCopyright.getEditText())
                .create();

        // set content
        silAuthType.setEndContent(getAuthType());
        // Each field is overwritten only when the stored value is non-empty, so empty values keep
        // the layout's own default text.
        if (!TextUtils.isEmpty(guestWireless.getGuest().getPortal().getAuthConfig().getWelcome())) {
            silWelcome.setEditTextText(guestWireless.getGuest().getPortal().getAuthConfig().getWelcome());
        }
        if (!TextUtils.isEmpty(guestWireless.getGuest().getPortal().getAuthConfig().getConnectLabel())) {
            silButton.setEditTextText(guestWireless.getGuest().getPortal().getAuthConfig().getConnectLabel());
        }
        if (!TextUtils.isEmpty(guestWireless.getGuest().getPortal().getAuthConfig().getDisclaimer())) {
            silDisclaimer.setEditTextText(guestWireless.getGuest().getPortal().getAuthConfig().getDisclaimer());
        }
        if (!TextUtils.isEmpty(guestWireless.getGuest().getPortal().getAuthConfig().getStatement())) {
            silCopyright.setEditTextText(guestWireless.getGuest().getPortal().getAuthConfig().getStatement());
        }
        if (!TextUtils.isEmpty(guestWireless.getGuest().getPortal().getAuthConfig().getLinkAddr())) {
            silButtonLink.setEditTextText(guestWireless.getGuest().getPortal().getAuthConfig().getLinkAddr());
        }
        // Stored limits are strings. Online is divided by 60 into hours, for example "120" gives 2
        // and "2h", and integer division makes "90" give 1. Idle is divided by 5, for example "15"
        // gives 3 and "15min". If the online value fails to parse, idle is not parsed either and
        // both keep 1.
        try {
            onlineLimit = Integer.parseInt(guestWireless.getGuest().getPortal().getAuthConfig().getOnlineLimit())/60;
            idleLimit = Integer.parseInt(guestWireless.getGuest().getPortal().getAuthConfig().getIdleLimit())/5;
        } catch (Exception e) {
            e.printStackTrace();
        }
        silOnline.setEndContent(String.format("%dh", onlineLimit));
        silIdle.setEndContent(String.format("%dmin", idleLimit*5));
        // image
        ImageUtils.loadImage(context, "http://portal-host.example"+guestWireless.getGuest().getPortal().getAuthConfig()
                .getLogoUrl(), ivLogo, true, R.mipmap.ic_portal_logo_def);
        ImageUtils.loadImage(context, "http://portal-host.example"+guestWireless.getGuest().getPortal().getAuthConfig()
                .getBackgroundUrl(), ivBg, true, R.mipmap.bg_portal_default);

        // Both paths depend on sn, so sn must be set before initView runs.
        logoPath = FileHelper.SDCARD_CACHE_IMAGE_PATH + sn+"_logo.jpg";
        bgPath = FileHelper.SDCARD_CACHE_IMAGE_PATH + sn+"_bg.jpg";
        logoUri = Uri.fromFile(new File(logoPath));
        bgUri = Uri.fromFile(new File(bgPath));
    }

    /**
     * Copies the edits into guestWireless first, so the preview shows the unsaved values; its
     * result comes back as REQUEST_PREVIEW.
     */
    @Override
    public void onClick(View v) {
        setPortalInfo();
        PortalPreviewActivity_.intent(context)
                .sn(sn)
                .guestWireless(guestWireless)
                .startForResult(REQUEST_PREVIEW);
    }

    @Click(resName = "clLogo")
    void chooseLogoClick(){
        chooseType = CHOOSE_LOGO;
        chooseImage();
    }

    @Click(resName = "clBg")
    void chooseBgClick(){
        chooseType = CHOOSE_BG;
        chooseImage();
    }

    @Click(resName = "silOnline")
    void silOnlineClick(){
        chooseOnlineDialog(onlineLimit);
    }

    @Click(resName = "silIdle")
    void silIdleClick(){
        chooseIdleDialog(idleLimit);
    }

    /**
     * Nothing is shown here; success or failure arrives later as the modifyPortalInfo
     * notification.
     */
    @Click(resName = "btnSave")
    void btnSaveClick(){
        setPortalInfo();
        APCall.getInstance().modifyPortalInfo(context, sn, guestWireless);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Case 257 retries opening the gallery and case 258 retries taking a photo, each only when
        // the first permission in the result was granted.
        switch (requestCode){
            case 257:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PhotoUtils.openPic(this, REQUEST_GALLERY);
                } else {
                    shortTip(R.string.str_please_open_sd);
                }
                break;
            case 258:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (FileUtils.isSDExist()) {
                        takePhoto();
                    } else {
                        shortTip(getString(R.string.str_no_sd));
                    }
                } else {
                    shortTip(getString(R.string.str_please_open_camera));
                }
                break;
        }
    }

    /**
     * A confirmed preview ends this screen as well with RESULT_OK, passing the success on to the
     * caller.
     */
    @OnActivityResult(REQUEST_PREVIEW)
    void onPreviewResult(int resCode) {
        if (resCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @OnActivityResult(REQUEST_GALLERY)
    void onGalleryResult(int resCode, Intent data) {
        if (resCode == RESULT_OK) {
            if (FileUtils.isSDExist()) {
                // The picked image's URI becomes the crop source; the crop output is the cache
                // file for chooseType.
                localPhotoUri = data.getData();
                cropImage();
            } else {
                shortTip(R.string.str_no_sd);
            }
        }
    }

    @OnActivityResult(REQUEST_CAMERA)
    void onCameraResult(int resCode) {
        if (resCode == RESULT_OK) {
            // The camera wrote to localPhotoUri, which cropImage reads as its source.
            cropImage();
        }
    }

    @OnActivityResult(REQUEST_CROP)
    void onCropResult(int resCode) {
        if (resCode == RESULT_OK) {
            // The crop wrote into logoPath or bgPath, and uploadImage sends that same file.
            uploadImage();
        }
    }

    @Override
    public int[] getUnStickNotificationId() {
        // The three notification ids this screen receives in didReceivedNotification.
        return new int[]{NotificationConstant.uploadPortalLogo, NotificationConstant.uploadPortalBg,
                        NotificationConstant.modifyPortalInfo};
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (args == null || !(args[0] instanceof ResponseBean)) {
            return;
        }
        ResponseBean responseBean = (ResponseBean) args[0];
        // A WHAT_ERROR reply, for any of the three ids, only triggers a network check and skips
        // the id-specific handling.
        if (ApErrorCode.WHAT_ERROR == responseBean.getErrCode()) {
            NetConnectUtils.isNetConnected(context);
        } else if (id == NotificationConstant.modifyPortalInfo) {
            // A failed save shows no tip and leaves the screen open.
            if (responseBean.isErrCodeZero()) {
                setResult(RESULT_OK);
                shortTip(R.string.tip_portal_opened);
                finish();
            }
        } else if (id == NotificationConstant.uploadPortalLogo) {
            if (responseBean.isErrCodeZero()) {
                // setImage picks the view by chooseType, not by the notification id.
                setImage();
            } else {
                shortTip(R.string.tip_logo_modify_fail);
            }
        } else if (id == NotificationConstant.uploadPortalBg) {
            if (responseBean.isErrCodeZero()) {
                setImage();
            } else {
                shortTip(R.string.tip_bg_modify_fail);
            }
        }
    }

    private void cropImage() {
        // Logo and background use the same crop call and differ only in their output URI and size
        // arguments (200 against 480).
        if (CHOOSE_LOGO == chooseType) {
            PhotoUtils.cropImageUri(this, localPhotoUri, logoUri, 1, 1, 200, 200, REQUEST_CROP);
        } else {
            PhotoUtils.cropImageUri(this, localPhotoUri, bgUri, 1, 1, 480, 480, REQUEST_CROP);
        }
    }

    @UiThread
    void setImage() {
        // Shows the cropped cache file that was uploaded. The cache is skipped, since the file's
        // content changes under the same path.
        if (CHOOSE_BG == chooseType) {
            ImageUtils.loadImage(context, bgPath, ivBg, true, R.mipmap.bg_portal_default);
        } else {
            ImageUtils.loadImage(context, logoPath, ivLogo, true, R.mipmap.ic_portal_logo_def);
        }
    }

    private void chooseImage(){
        // The menu is built once and reused. Its actions call takePhoto or openGallery, which read
        // chooseType when they run.
        if (null == choosePhotoMenu) {
            choosePhotoMenu = new BottomPopMenu.Builder(context)
                    .addItemAction(new PopItemAction(R.string.str_take_photo, PopItemAction.PopItemStyle.Normal,
                            () -> takePhoto()))
                    .addItemAction(new PopItemAction(R.string.str_choose_from_album, PopItemAction.PopItemStyle.Normal,
                            () -> openGallery()))
                    .addItemAction(new PopItemAction(R.string.sm_cancel, PopItemAction.PopItemStyle.Cancel))
                    .create();
        }
        choosePhotoMenu.show();
    }

    private void takePhoto() {
        // A failed check just returns; after a grant, onRequestPermissionsResult calls takePhoto
        // again.
        if (!PermissionUtils.checkSDCardCameraPermission(this)) {
            return;
        }
        if (!FileUtils.isSDExist()) {
            shortTip(R.string.str_no_sd);
            return;
        }
        // The camera writes straight into the chosen cache file, which is also the crop's output
        // file.
        File temp = new File(chooseType == CHOOSE_BG ? bgPath : logoPath);
        localPhotoUri = (Uri.fromFile(temp));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            localPhotoUri = FileProvider.getUriForFile(context, CommonConstants.FILE_PROVIDER_AUTHORITY, temp);
        }
        PhotoUtils.takePicture(this, localPhotoUri, REQUEST_CAMERA);
    }

    private void openGallery() {
        if (!PermissionUtils.checkStoragePermission(this)) {
            return;
        }
        PhotoUtils.openPic(this, REQUEST_GALLERY);
    }

    private void uploadImage() {
        // The upload sends the cropped cache file under a fixed upload name.
        if (chooseType == CHOOSE_LOGO) {
            APCall.getInstance().uploadPortalLogo(context, sn, logoPath, "logo.png");
        } else {
            APCall.getInstance().uploadPortalBg(context, sn, bgPath, "background.png");
        }
    }

    /**
     * Hours from 1 to 24. The choice updates only the field and the label; it reaches
     * guestWireless when setPortalInfo runs.
     */
    private void chooseOnlineDialog(int value) {
        new CommonPickerDialog.Builder(context)
                .setTitle(R.string.str_effective_internet_duration)
                .pickerRange(1, 24)
                .pickerText("h")
                .pickerValue(value)
                .setOkButton(value1 -> {
                    onlineLimit = value1;
                    silOnline.setEndContent(String.valueOf(onlineLimit)+"h");
                })
                .create()
                .show();
    }

    /**
     * Picker values from 1 to 12 with step 5. The label shows idleLimit times 5, the same
     * conversion initView and setPortalInfo use.
     */
    private void chooseIdleDialog(int value) {
        new CommonPickerDialog.Builder(context)
                .setTitle(R.string.str_disconnect_duration)
                .pickerRange(1, 12)
                .pickerStep(5)
                .pickerText("min")
                .pickerValue(value)
                .setOkButton(value1 -> {
                    idleLimit = value1;
                    silIdle.setEndContent(String.valueOf(idleLimit*5)+"min");
                })
                .create()
                .show();
    }

    private void setPortalInfo() {
        guestWireless.getGuest().setEnable("1");
        guestWireless.getGuest().setConnectType("portal");
        guestWireless.getGuest().getPortal().getAuthConfig().setDefaultConfig("0");
        if (!TextUtils.isEmpty(silWelcome.getEditTextText())) {
            guestWireless.getGuest().getPortal().getAuthConfig().setWelcome(silWelcome.getEditTextText());
        }
        if (!TextUtils.isEmpty(silButton.getEditTextText())) {
            guestWireless.getGuest().getPortal().getAuthConfig().setConnectLabel(silButton.getEditTextText());
        }
        if (!TextUtils.isEmpty(silDisclaimer.getEditTextText())) {
            guestWireless.getGuest().getPortal().getAuthConfig().setDisclaimerEnable("1");
            guestWireless.getGuest().getPortal().getAuthConfig().setDisclaimer(silDisclaimer.getEditTextText());
        }
        if (!TextUtils.isEmpty(silCopyright.getEditTextText())) {
            guestWireless.getGuest().getPortal().getAuthConfig().setStatement(silCopyright.getEditTextText());
        }
        if (!TextUtils.isEmpty(silButtonLink.getEditTextText())
                && !TextUtils.equals("https://", silButtonLink.getEditTextText())
                && !TextUtils.equals("http://", silButtonLink.getEditTextText())) {
            guestWireless.getGuest().getPortal().getAuthConfig().setLinkEnable("1");
            guestWireless.getGuest().getPortal().getAuthConfig().setLinkAddr(silButtonLink.getEditTextText());
        } else {
            guestWireless.getGuest().getPortal().getAuthConfig().setLinkEnable("0");
        }
        guestWireless.getGuest().getPortal().getAuthConfig().setOnlineLimit(String.valueOf(onlineLimit * 60));
        guestWireless.getGuest().getPortal().getAuthConfig().setIdleLimit(String.valueOf(idleLimit*5));
    }

    /**
     * Maps "sms" and "pwd_auth" to their labels; any other value, including null, gets the
     * fallback label.
     */
    @StringRes
    private int getAuthType() {
        if (TextUtils.equals("sms", guestWireless.getGuest().getPortal().getAuthConfig().getAuthType())) {
                return R.string.portal_auth_sms;
        } else if (TextUtils.equals("pwd_auth", guestWireless.getGuest().getPortal().getAuthConfig().getAuthType())) {
            return R.string.portal_auth_psw;
        } else {
            return R.string.str_wifi_no_psd;
        }
    }
}
