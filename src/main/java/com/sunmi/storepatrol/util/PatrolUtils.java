/*
 * Shrinks an image file under a fixed byte cap by compressing it repeatedly off the main thread,
 * and shows two one-button dialogs whose HTML text contains tappable links. The dialogs appear
 * only when the given context is a BaseActivity.
 */
package com.sunmi.storepatrol.util;

import android.content.Context;
import android.text.method.LinkMovementMethod;

import androidx.annotation.WorkerThread;
import androidx.core.text.HtmlCompat;

import com.sunmi.storepatrol.R;

import java.io.File;
import java.io.IOException;

import sunmi.common.base.BaseActivity;
import sunmi.common.luban.Luban;
import sunmi.common.utils.FileHelper;
import sunmi.common.view.dialog.CommonDialog;

/**
 * @描述   巡店业务类
 */
public class PatrolUtils {

    /**
     * Cap in bytes checked by imageCompress: a decimal million, slightly below 1 MiB (1,048,576
     * bytes).
     */
    private static final int FILE_SIZE_1M = 1000000;

    /**
     * 反复压缩图片，直到不超过 1M
     *
     * @param context 上下文
     * @param file 待压缩的图片
     * @return  压缩后的图片，失败时返回 null
     */
    @WorkerThread
    public static File imageCompress(Context context, File file) {
            try {
                // A file already at or under the cap is returned untouched. Otherwise each pass
                // compresses the previous pass's output into the cache image directory and takes
                // the first result, so the loop ends only once a pass yields a file at or below
                // 1,000,000 bytes.
                while (file.length() > FILE_SIZE_1M) {
                    file = Luban.with(context)
                            .setTargetDir(FileHelper.SDCARD_CACHE_IMAGE_PATH)
                            .load(file).get().get(0);
                }
                return file;
            } catch (IOException e) {
                // An IOException from any pass abandons the whole loop, so callers must handle a
                // null result.
                e.printStackTrace();
                return null;
            }
    }

    /**
     * 绑定服务弹窗
     * @param context 上下文对象
     */
    public static void showBindServiceDialog(Context context){
        // Any other context, such as an application context, makes the call a silent no-op.
        if (!(context instanceof BaseActivity)) return;
        // The title is parsed as legacy-mode HTML and given LinkMovementMethod so links inside it
        // react to taps.
        new CommonDialog.Builder(context)
                .setTitle(HtmlCompat.fromHtml(context.getString(R.string.patrol_dialog_bind_service1),
                        HtmlCompat.FROM_HTML_MODE_LEGACY))
                .setTitleMovementMethod(LinkMovementMethod.getInstance())
                .setConfirmButton(R.string.str_ok)
                .create().show();
    }

    /**
     * 服务到期弹窗
     * @param context 上下文对象
     */
    public static void showServiceExpiredDialog(Context context){
        if (!(context instanceof BaseActivity)) return;
        // Unlike the bind dialog, the linked HTML goes in the message body under a fixed title.
        new CommonDialog.Builder(context)
                    .setTitle(R.string.str_service_expired)
                    .setMessage(HtmlCompat.fromHtml(context.getString(R.string.patrol_dialog_bind_service2),
                            HtmlCompat.FROM_HTML_MODE_LEGACY))
                    .setMessageMovementMethod(LinkMovementMethod.getInstance())
                .setConfirmButton(R.string.str_confirm)
                .create().show();
    }
}
