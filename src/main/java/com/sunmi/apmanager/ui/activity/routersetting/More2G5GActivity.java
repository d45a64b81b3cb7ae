/*
 * Shows and edits the encryption, htmode and channel of one radio band of a router, chosen by
 * operationType from the main.host object of jsonStr. showText fills the m-fields from that band
 * and copies them into the init-fields as a baseline. Each row opens a sub-screen for a result,
 * and onActivityResult stores the returned value and updates its label. The title bar's right text
 * hands the three current values back to the caller, while back navigation compares them with the
 * baseline to decide between finishing at once and building a ConfirmDialog.
 */
package com.sunmi.apmanager.ui.activity.routersetting;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.ui.activity.base.BaseBroadcastActivity;
import com.sunmi.apmanager.ui.view.ConfirmDialog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

import sunmi.common.view.TitleBarView;

/**
 * Expects the extras operationType, sn and jsonStr to be set before the views are bound, because
 * init reads jsonStr through showText.
 */
@EActivity(resName = "activity_router_setting_more")
public class More2G5GActivity extends BaseBroadcastActivity implements View.OnClickListener {

    @ViewById(resName = "title_bar")
    TitleBarView titleBar;
    @ViewById(resName = "tv_psd_way")
    TextView tvPsdWay;
    @ViewById(resName = "tv_htmode")
    TextView tvHtmode;
    @ViewById(resName = "tv_channel")
    TextView tvChannel;

    @Extra
    String operationType;
    @Extra
    String sn;
    @Extra
    String jsonStr;

    /**
     * Request codes tell onActivityResult which sub-screen a result came from, so the three values
     * must stay distinct.
     */
    private final int REQUEST_CODE = 1100;
    private final int REQUEST_HTMODE = 1101;
    private final int REQUEST_CHANNEL = 1102;
    /**
     * Current values start empty and are replaced by showText or by sub-screen results; the right
     * title action returns these.
     */
    private String mPsd = "";
    private String mChannel = "";
    private String mHtmode = "";
    /**
     * Baseline copies of the values as loaded, set by initText; back navigation compares the
     * current values against them.
     */
    private String initPsd = "";
    private String initChannel = "";
    private String initHtmode = "";

    @AfterViews
    void init() {
        // Both the back image and the right text route to onClick, which tells them apart by view
        // id.
        titleBar.getLeftImg().setOnClickListener(this);
        titleBar.getRightTextView().setOnClickListener(this);
        showText();
    }

    @Click(resName = "rl_psd_way")
    public void encryptTypeClick(View view) {
        // The encryption screen receives operationType and jsonStr but not mPsd, so it starts from
        // the loaded configuration rather than from a value picked earlier here.
        MerchantMoreActivity_.intent(context)
                .operationType(operationType).jsonStr(jsonStr)
                .startForResult(REQUEST_CODE);
    }

    @Click(resName = "rl_channel")
    public void channelClick(View view) {
        // The channel screen also receives the current mHtmode and the router sn, so an htmode
        // chosen on this screen before saving is passed on.
        ChannelSettingActivity_.intent(context).sn(sn)
                .operationType(operationType).mHtmode(mHtmode)
                .jsonStr(jsonStr).startForResult(REQUEST_CHANNEL);
    }

    @Click(resName = "rl_htmode")
    public void htModeClick(View view) {
        HtmodeActivity_.intent(context).operationType(operationType)
                .jsonStr(jsonStr).startForResult(REQUEST_HTMODE);
    }


    private void isShowBackDialog() {
        // TextUtils.equals treats two nulls as equal, so a value that was null at load and is
        // still null counts as unchanged; any single difference among the three values takes the
        // dialog path.
        if (TextUtils.equals(initPsd, mPsd) && TextUtils.equals(initHtmode, mHtmode)
                && TextUtils.equals(initChannel, mChannel)) {
            finish();
        } else {
            new ConfirmDialog(context);
        }
    }

    @Override
    public void onBackPressed() {
        isShowBackDialog();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back) {
            isShowBackDialog();
        } else if (v.getId() == R.id.txt_right) {
            // Reuses the launching intent, so the original extras travel back along with the three
            // values under the keys mPsd, mChannel and mHtmode.
            Intent intent = getIntent();
            intent.putExtra("mPsd", mPsd);
            intent.putExtra("mChannel", mChannel);
            intent.putExtra("mHtmode", mHtmode);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 设置跳转后的回调方法
     *
     * @param requestCode 跳转的请求码
     * @param resultCode  结果码
     * @param data        返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled sub-screen leaves values and labels unchanged. Any OK result whose code is
        // neither REQUEST_CODE nor REQUEST_HTMODE is read as a channel result.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE) {
                // Each sub-screen returns its value under its own key: mPsd, htmode or channel.
                mPsd = data.getExtras().getString("mPsd");
                tvPsdWay.setText(passwordShow(mPsd));
            } else if (requestCode == REQUEST_HTMODE) {
                mHtmode = data.getExtras().getString("htmode");
                if ("auto".equals(mHtmode)) {
                    tvHtmode.setText(R.string.str_auto);
                } else {
                    tvHtmode.setText(mHtmode);
                }
            } else {
                mChannel = data.getExtras().getString("channel");
                if ("auto".equals(mChannel)) {
                    tvChannel.setText(R.string.str_auto);
                } else {
                    tvChannel.setText(mChannel);
                }
            }
        }
    }


    /**
     * Maps the three known encryption keywords to display strings, e.g. "psk2+ccmp" gives
     * str_wpa2; any other value, including null, returns null, which TextView.setText shows as
     * empty text.
     */
    private String passwordShow(String encryption) {
        if ("none".equals(encryption)) {
            return getString(R.string.str_not_encypted);
        } else if ("psk2+ccmp".equals(encryption)) {
            return getString(R.string.str_wpa2);
        } else if ("psk-mixed/ccmp+tkip".equals(encryption)) {
            return getString(R.string.str_wpa_wpa2);
        }
        return null;
    }

    /**
     * Must run after the m-fields are filled from jsonStr, otherwise the baseline stays empty and
     * every back press would see a change.
     */
    private void initText() {
        initPsd = mPsd;
        initHtmode = mHtmode;
        initChannel = mChannel;
    }

    private void showText() {
        JSONObject jsonObject = null;
        try {
            // Both band_2g and band_5g must exist even though only one is used, since
            // getJSONObject throws on a missing key; a JSONException is only logged, leaving the
            // fields as they were and the baseline unset.
            jsonObject = new JSONObject(jsonStr).getJSONObject("main")
                    .getJSONObject("host");
            JSONObject band_2g = jsonObject.getJSONObject("band_2g");
            JSONObject band_5g = jsonObject.getJSONObject("band_5g");

            // Only the exact string "2g" picks band_2g; null or any other operationType falls
            // through to band_5g.
            if ("2g".equals(operationType)) {
                mPsd = band_2g.getString("encryption");
                mHtmode = band_2g.getString("htmode");
                mChannel = band_2g.getString("channel");
                tvPsdWay.setText(passwordShow(mPsd));
                if ("auto".equals(mHtmode)) {
                    tvHtmode.setText(R.string.str_auto);
                } else {
                    tvHtmode.setText(mHtmode);
                }
                if ("auto".equals(mChannel)) {
                    tvChannel.setText(R.string.str_auto);
                } else {
                    tvChannel.setText(mChannel);
                }
                // The hide_ssid read keeps no value, but a missing key throws JSONException here,
                // before initText runs.
                band_2g.getString("hide_ssid");
                initText();
            } else {
                mPsd = band_5g.getString("encryption");
                mHtmode = band_5g.getString("htmode");
                mChannel = band_5g.getString("channel");
                tvPsdWay.setText(passwordShow(mPsd));
                if ("auto".equals(mHtmode)) {
                    tvHtmode.setText(R.string.str_auto);
                } else {
                    tvHtmode.setText(mHtmode);
                }
                if ("auto".equals(mChannel)) {
                    tvChannel.setText(R.string.str_auto);
                } else {
                    tvChannel.setText(mChannel);
                }
                band_5g.getString("hide_ssid");
                initText();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
