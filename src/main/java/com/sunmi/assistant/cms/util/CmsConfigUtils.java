/*
 * Builds the dialogs used while binding a CMS device and decides whether a bind status allows
 * binding. Both bind-status dialogs inflate the same layout and fill the image, model and serial
 * from CmsBindInfo. Each picks a tip and a main-button label from the status and wraps the view in
 * a bottom dialog whose main button hands that dialog to the caller's listener. The Bluetooth
 * variant tells apart fewer statuses. Every method is static, and the class cannot be
 * instantiated.
 */
package com.sunmi.assistant.cms.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.sunmi.assistant.cms.Constants;
import com.sunmi.assistant.cms.R;
import com.sunmi.assistant.cms.model.CmsBindInfo;

import sunmi.common.utils.Utils;
import sunmi.common.view.CommonBottomButton;
import sunmi.common.view.dialog.BottomDialog;
import sunmi.common.view.dialog.CommonDialog;

public final class CmsConfigUtils {

    /**
     * Throwing here also blocks construction through reflection.
     */
    private CmsConfigUtils() {
        throw new UnsupportedOperationException();
    }

    /**
     * 底部绑定状态弹窗
     *
     * @param context    context
     * @param info       绑定信息
     * @param onClickListener 绑定btn
     * @return 绑定弹窗
     */
    public static Dialog createBottomBindStatusDialog(Activity context, CmsBindInfo info,
                                                      DialogBtnClickListener onClickListener) {
        View sectionView = LayoutInflater.from(context)
                .inflate(R.layout.cms_dialog_config_bind_status, null);
        ImageView ivImage = sectionView.findViewById(R.id.ivImage);
        TextView tvModel = sectionView.findViewById(R.id.tvModel);
        TextView tvSn = sectionView.findViewById(R.id.tvSn);
        TextView tvTip = sectionView.findViewById(R.id.tvTip);
        CommonBottomButton btnMain = sectionView.findViewById(R.id.btnMain);

        // Glide loads the image asynchronously and ties the request to this view.
        Glide.with(ivImage).load(info.getImgUrl()).into(ivImage);

        tvModel.setText(info.getModel());
        tvSn.setText(context.getString(R.string.str_device_info_sn, info.getSn()));

        // Typed as Object because the tip is either a plain String or the clickable text from
        // getTelClickText; both are shown as CharSequence below.
        Object tips = null;
        // BIND_STATUS_CURRENT gets a caption-coloured tip and a return button.
        // BIND_STATUS_CURRENT_COMPANY gets a tip and confirm. Other shop or company gets clickable
        // text and retry, and BIND_STATUS_FAIL gets a failure tip and retry. Any other status
        // hides the tip.
        if (info.getStatus() == Constants.BIND_STATUS_CURRENT) {
            tips = context.getString(R.string.common_config_error_bind_by_current);
            tvTip.setTextColor(ContextCompat.getColor(context, R.color.text_caption));
            btnMain.setText(R.string.str_return);
        } else if (info.getStatus() == Constants.BIND_STATUS_CURRENT_COMPANY) {
            tips = context.getString(R.string.common_config_error_bind_already);
            btnMain.setText(R.string.str_confirm);
        } else if (info.getStatus() == Constants.BIND_STATUS_OTHER_SHOP || info.getStatus() == Constants.BIND_STATUS_OTHER_COMPANY) {
            tips = Utils.getTelClickText(context,
                    R.string.common_config_error_bind_by_other, 0, 0);
            btnMain.setText(R.string.str_bind_retry);
        } else if (info.getStatus() == Constants.BIND_STATUS_FAIL) {
            tips = context.getString(R.string.str_bind_fail_tip);
            btnMain.setText(R.string.str_bind_retry);
        } else {
            tvTip.setVisibility(View.GONE);
            btnMain.setText(R.string.str_confirm);
        }
        // LinkMovementMethod makes the spans in the tip respond to taps, and the transparent
        // highlight hides the tap background.
        if (tips != null) {
            tvTip.setText((CharSequence) tips);
            tvTip.setHighlightColor(Color.TRANSPARENT);
            tvTip.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // The dialog is built before the listener is attached, so the click lambda can pass this
        // same instance back.
        Dialog dialog = new BottomDialog.Builder(context)
                .setTitle(R.string.str_device_info)
                .setCancelButton(R.string.sm_cancel)
                .setContent(sectionView, new FrameLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
                .create();
        if (onClickListener != null) {
            btnMain.setOnClickListener(v -> onClickListener.onClick(dialog));
        }
        return dialog;
    }

    /**
     * 底部绑定状态弹窗, 用于CMS蓝牙扫描配网
     *
     * @param context  context
     * @param info     绑定信息
     * @param onClickListener 绑定btn
     * @return 绑定弹窗
     */
    public static Dialog createBottomBindStatusDialogForBt(Activity context, CmsBindInfo info,
                                                           DialogBtnClickListener onClickListener) {
        View sectionView = LayoutInflater.from(context)
                .inflate(R.layout.cms_dialog_config_bind_status, null);
        ImageView ivImage = sectionView.findViewById(R.id.ivImage);
        TextView tvModel = sectionView.findViewById(R.id.tvModel);
        TextView tvSn = sectionView.findViewById(R.id.tvSn);
        TextView tvTip = sectionView.findViewById(R.id.tvTip);
        CommonBottomButton btnMain = sectionView.findViewById(R.id.btnMain);

        Glide.with(ivImage).load(info.getImgUrl()).into(ivImage);

        tvModel.setText(info.getModel());
        tvSn.setText(context.getString(R.string.str_device_info_sn, info.getSn()));

        Object tips = null;
        // Only the other-shop and other-company statuses get a tip and a retry button here. Every
        // other status, including BIND_STATUS_FAIL and BIND_STATUS_CURRENT, hides the tip and
        // shows confirm.
        if (info.getStatus() == Constants.BIND_STATUS_OTHER_SHOP || info.getStatus() == Constants.BIND_STATUS_OTHER_COMPANY) {
            tips = Utils.getTelClickText(context,
                    R.string.common_config_error_bind_by_other, 0, 0);
            btnMain.setText(R.string.str_bind_retry);
        } else {
            tvTip.setVisibility(View.GONE);
            btnMain.setText(R.string.str_confirm);
        }
        if (tips != null) {
            tvTip.setText((CharSequence) tips);
            tvTip.setHighlightColor(Color.TRANSPARENT);
            tvTip.setMovementMethod(LinkMovementMethod.getInstance());
        }

        Dialog dialog = new BottomDialog.Builder(context)
                .setTitle(R.string.str_device_info)
                .setCancelButton(R.string.sm_cancel)
                .setContent(sectionView, new FrameLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
                .create();
        if (onClickListener != null) {
            btnMain.setOnClickListener(v -> onClickListener.onClick(dialog));
        }
        return dialog;
    }

    /**
     * A non-negative num is filled into the title as a count, and a negative num selects the
     * generic title without one.
     */
    public static Dialog createReachLimitDialog(Activity context, int num) {
        return new CommonDialog.Builder(context)
                .setTitle(num >= 0 ?
                        context.getString(R.string.cms_config_dialog_reach_limit_num, num)
                        : context.getString(R.string.cms_config_dialog_reach_limit))
                .setCancelButton(R.string.sm_cancel)
                .setConfirmButton(R.string.cms_config_btn_dial_now, (dialog, which) -> {
                    // Opens the dialer with the number filled in rather than placing a call. An
                    // exception, such as no app handling the intent, is caught and logged so the
                    // tap does not crash.
                    try {
                        Intent phoneIntent = new Intent("android.intent.action.DIAL");
                        phoneIntent.setData(Uri.parse("tel:400-0000-000"));
                        context.startActivity(phoneIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }).create();
    }

    /**
     * 是否可以绑定
     *
     * @param status 绑定状态
     * @return boolean
     */
    public static boolean isDeviceCanBind(int status) {
        // Returns false for these four already-bound statuses and true for anything else, so
        // BIND_STATUS_FAIL and unknown codes count as bindable.
        return status != Constants.BIND_STATUS_CURRENT && status != Constants.BIND_STATUS_OTHER_SHOP && status != Constants.BIND_STATUS_OTHER_COMPANY && status != Constants.BIND_STATUS_CURRENT_COMPANY;
    }

    /**
     * Receives the dialog so the caller can dismiss it or act on it after the main button is
     * tapped.
     */
    public interface DialogBtnClickListener {
        void onClick(Dialog dialog);
    }
}
