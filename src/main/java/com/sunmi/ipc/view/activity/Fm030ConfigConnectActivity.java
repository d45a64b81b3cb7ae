/*
 * Instruction screen shown before searching for the device. For ipcType 5, init fills the image,
 * title, content and tip for wired setup when network is 1, and for wireless setup otherwise.
 * Tapping the underlined tip opens the manual-bind screen for wired setup, or a two-line hint
 * dialog that is built once and reused. The start button requires the phone to be on Wi-Fi for
 * type 5. Without Wi-Fi it shows a network-error dialog, one per network mode and cached, that can
 * open Wi-Fi settings; with Wi-Fi it opens the search screen with the same shop, ipcType, network
 * and source.
 */
package com.sunmi.ipc.view.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.text.Html;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sunmi.ipc.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseActivity;
import sunmi.common.base.adapter.BaseRecyclerAdapter;
import sunmi.common.base.adapter.BaseRecyclerViewHolder;
import sunmi.common.data.model.ShopItem;
import sunmi.common.utils.NetworkUtils;
import sunmi.common.view.dialog.CommonDialog;
import sunmi.common.view.dialog.ListDialog;

@EActivity(resName = "activity_fm030_config_connect")
public class Fm030ConfigConnectActivity extends BaseActivity {

    @ViewById
    TextView tvTitle, tvContent, tvTip;

    @ViewById
    ImageView ivImage;

    @Extra
    ShopItem shop;
    @Extra
    int ipcType;
    @Extra
    int network;
    @Extra
    int source;

    /**
     * These dialogs are created on first use and kept for reuse, so later taps show the same
     * instance.
     */
    private ListDialog wifiNotFoundDialog;
    private CommonDialog networkErrorDialogForWired;
    private CommonDialog networkErrorDialogForAp;

    @AfterViews
    void init() {
        // Setting the flags replaces the paint's existing flags with underline alone, so
        // anti-aliasing is switched back on next.
        tvTip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvTip.getPaint().setAntiAlias(true);
        // ipcType 5: FM030; network 1: wired
        if (ipcType == 5) {
            if (network == 1) {
                ivImage.setImageResource(R.drawable.ipc_config_wired_fm030);
                tvTitle.setText(R.string.tip_use_wired_network);
                tvContent.setText(R.string.ipc_config_3_content_wired_fm030);
                tvTip.setText(R.string.ipc_config_3_tip_wired_fm030);
            } else {
                ivImage.setImageResource(R.drawable.ipc_config_ap_fm030);
                tvTitle.setText(R.string.tip_use_wireless_network);
                // The content string holds markup, so it is parsed with Html.fromHtml instead of
                // being set as plain text.
                tvContent.setText(Html.fromHtml(getString(R.string.str_config_tip_ipc_3)));
                tvTip.setText(R.string.ipc_config_3_tip_wireless_fm030);
            }
        }
    }

    @Click(resName = "tvTip")
    void clickTip() {
        // When isFastClick(500) returns true the tap is dropped before anything else runs.
        if (isFastClick(500)) return;
        if (network == 1) {
            // The manual-bind screen receives the same four extras that this screen was given.
            Fm030ConfigBindManuallyActivity_.intent(this)
                    .shop(shop)
                    .ipcType(ipcType)
                    .network(network)
                    .source(source)
                    .start();
        } else {
            if (wifiNotFoundDialog == null) {
                List<CharSequence> list = new ArrayList<>(2);
                list.add(getString(R.string.tip_config_ipc_dialog1));
                // Only the second item carries markup; the first is added as a plain string.
                list.add(Html.fromHtml(getString(R.string.tip_config_ipc_dialog3)));
                BaseRecyclerAdapter<CharSequence> adapter = new BaseRecyclerAdapter<CharSequence>(context, R.layout.item_ipc_config_dialog, list) {
                    @Override
                    public void convert(BaseRecyclerViewHolder holder, CharSequence item) {
                        holder.setText(R.id.tv_content, item);
                    }
                };
                wifiNotFoundDialog = new ListDialog.Builder<>(context)
                        .setTitle(R.string.str_ipc_config_dialog_title)
                        .setItemDecoration(false)
                        .setListHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                        .setAdapter(adapter)
                        .setConfirmButton(R.string.str_confirm)
                        .create();
            }
            wifiNotFoundDialog.show();
        }
    }

    @Click(resName = "btnStart")
    public void nextClick() {
        if (isFastClick(500)) return;
        // The Wi-Fi check applies only to type 5, and because the navigation below also requires
        // type 5, any other ipcType does nothing at all.
        if (ipcType == 5 && !NetworkUtils.isWifi(this)) {
            if (network == 1) {
                if (networkErrorDialogForWired == null) {
                    networkErrorDialogForWired = new CommonDialog.Builder(this)
                            .setTitle(R.string.ipc_config_dialog_title_network_error)
                            .setMessage(R.string.ipc_config_dialog_msg_network_error_wired)
                            .setCancelButton(R.string.sm_cancel)
                            .setConfirmButton(R.string.ipc_config_dialog_btn_goto_wifi, (dialog, which) -> gotoWifiSetting())
                            .create();
                }
                networkErrorDialogForWired.show();
            } else {
                if (networkErrorDialogForAp == null) {
                    networkErrorDialogForAp = new CommonDialog.Builder(this)
                            .setTitle(R.string.ipc_config_dialog_title_network_error)
                            .setMessage(R.string.ipc_config_dialog_msg_network_error_ap)
                            .setCancelButton(R.string.sm_cancel)
                            .setConfirmButton(R.string.ipc_config_dialog_btn_goto_wifi, (dialog, which) -> gotoWifiSetting())
                            .create();
                }
                networkErrorDialogForAp.show();
            }
            // Returning here keeps the search screen from opening while the phone is not on Wi-Fi.
            return;
        }
        if (ipcType == 5) {
            Fm030ConfigSearchActivity_.intent(context)
                    .shop(shop)
                    .ipcType(ipcType)
                    .network(network)
                    .source(source)
                    .start();
        }
    }

    private void gotoWifiSetting() {
        // This action string is the platform's action for the Wi-Fi settings screen.
        startActivity(new Intent("android.settings.WIFI_SETTINGS"));
    }

}
