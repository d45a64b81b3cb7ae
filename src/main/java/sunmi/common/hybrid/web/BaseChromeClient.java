/*
 * Connects a WebView's chrome events to the hosting activity: progress, title and full-screen
 * custom view events are forwarded to optional listeners, and web file inputs are served with a
 * photo picker. A file request stores the WebView's callback, shows a bottom menu, then launches
 * the camera or the gallery. The activity has to pass its onActivityResult and permission results
 * here, where the chosen image URI, or null, is handed back to the stored callback.
 */
package sunmi.common.hybrid.web;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.commonlibrary.R;

import java.io.File;

import sunmi.common.base.BaseActivity;
import sunmi.common.constant.CommonConstants;
import sunmi.common.utils.FileHelper;
import sunmi.common.utils.PermissionUtils;
import sunmi.common.view.bottompopmenu.BottomPopMenu;
import sunmi.common.view.bottompopmenu.PopItemAction;

public class BaseChromeClient extends WebChromeClient {
    /**
     * Request codes for the two picker launches; onActivityResult ignores any other code, so they
     * must not clash with other request codes the host activity uses.
     */
    private static final int REQUEST_GALLERY = 0xA0, REQUEST_CAMERA = 0xA1;

    private final BaseActivity activity;
    /**
     * Output URI of the last camera capture; the camera result is read back from this URI rather
     * than from the result intent.
     */
    private Uri imgUri;
    /**
     * Pending callback from the web file input, replaced on each request and cleared once
     * fileChooseResult delivers a value.
     */
    private ValueCallback<Uri[]> fileChooseCallback;
    private OnProgressListener progressListener;
    private OnTitleListener titleListener;
    private OnCustomListener customListener;

    public BaseChromeClient(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Listeners are optional; at 100 the complete callback runs after the plain progress
        // callback.
        if (progressListener != null) {
            progressListener.onProgressChanged(newProgress);
            if (newProgress == 100) {
                progressListener.onProgressComplete();
            }
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (titleListener != null) {
            titleListener.onReceivedTitle(title);
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (customListener != null) {
            customListener.onShowCustomView(view, callback);
        }
    }

    @Override
    public void onHideCustomView() {
        if (customListener != null) {
            customListener.onHideCustomView();
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
            FileChooserParams fileChooserParams) {
        // Returning true tells the WebView that the app will answer the callback; it must
        // eventually receive a result or null, which the menu and result handlers below supply.
        fileChooseCallback = filePathCallback;
        selectImage();
        return true;
    }

    /**
     * Built lazily on the first file request and reused for later ones.
     */
    private BottomPopMenu choosePhotoMenu;

    private void selectImage() {
        if (choosePhotoMenu == null) {
            choosePhotoMenu = new BottomPopMenu.Builder(activity)
                .addItemAction(new PopItemAction(R.string.str_take_photo, PopItemAction.PopItemStyle.Normal, this::takePhoto))
                .addItemAction(new PopItemAction(R.string.str_choose_from_album, PopItemAction.PopItemStyle.Normal, this::openGallery))
                .addItemAction(new PopItemAction(R.string.sm_cancel, PopItemAction.PopItemStyle.Cancel, this::fileChooseCancel))
                .create();
        }
        choosePhotoMenu.show();
    }

    private void takePhoto() {
        // Without permission the method just returns; onPermissionResult calls it again when
        // request 258 reports a grant.
        if (!PermissionUtils.checkSDCardCameraPermission(activity)) {
            return;
        }
        File file = new File(FileHelper.SDCARD_CACHE_IMAGE_PATH + "/web_image.jpg");
        imgUri = Uri.fromFile(file);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imgUri = FileProvider.getUriForFile(activity, CommonConstants.FILE_PROVIDER_AUTHORITY, file);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    private void openGallery() {
        // Same retry path as takePhoto, through request 257 in onPermissionResult.
        if (!PermissionUtils.checkStoragePermission(activity)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    private void fileChooseResult(Uri uri) {
        if (fileChooseCallback != null) {
            // A null URI becomes a null array, which the WebView treats as a cancelled choice.
            Uri[] data = (uri == null) ? null : new Uri[]{uri};
            fileChooseCallback.onReceiveValue(data);
        }
        // Clearing the callback keeps a later result from reaching a request that has already been
        // answered.
        fileChooseCallback = null;
    }

    //取消拍照
    public void fileChooseCancel() {
        // Answers with null so the page's file input is released after the user cancels.
        if (fileChooseCallback != null) {
            fileChooseCallback.onReceiveValue(null);
        }
    }

    //处理onactivityresult
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // A cancelled or failed camera or gallery launch still has to answer the pending callback,
        // so it receives null; other request codes are left alone.
        if (resultCode != Activity.RESULT_OK) {
            if (requestCode == REQUEST_CAMERA || requestCode == REQUEST_GALLERY) {
                fileChooseResult(null);
            }
            return;
        }
        if (requestCode == REQUEST_CAMERA) {
            // Example: a photo taken with RESULT_OK returns the FileProvider URI set in takePhoto,
            // not anything from data.
            fileChooseResult(imgUri);
        } else if (requestCode == REQUEST_GALLERY) {
            // The gallery returns the picked content URI in data; a missing intent yields null,
            // which cancels the choice.
            fileChooseResult(data == null ? null : data.getData());
        }
    }

    //处理app权限申请结果
    public void onPermissionResult(int requestCode, @NonNull int[] grantResults) {
        // Each permission code retries the action that asked for it once granted; an empty or
        // denied result cancels the pending file request, and a camera denial shows a tip first.
        switch (requestCode) {
            case 257:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                } else {
                    fileChooseCancel();
                }
                break;
            case 258:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                } else {
                    activity.shortTip(R.string.str_please_open_camera);
                    fileChooseCancel();
                }
                break;
            default:
                break;
        }
    }

    public interface OnProgressListener {
        void onProgressChanged(int newProgress);

        void onProgressComplete();
    }

    public void setProgressListener(OnProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public interface OnTitleListener {
        void onReceivedTitle(String title);
    }

    public void setTitleListener(OnTitleListener titleListener) {
        this.titleListener = titleListener;
    }

    public interface OnCustomListener {
        void onShowCustomView(View view, CustomViewCallback callback);

        void onHideCustomView();
    }

    public void setCustomListener(OnCustomListener customListener) {
        this.customListener = customListener;
    }
}
