/*
 * Lets the user pick one of five Wi-Fi encryption modes for one radio band and returns the choice
 * to the caller. After the views are bound, init preselects the mode stored in the jsonStr extra
 * under main.host.band_2g or main.host.band_5g, chosen by operationType. Each row click calls one
 * of psd_a to psd_e. That helper highlights its own row, hides the other rows' marks and stores
 * its mode string in mPsk. Tapping the title bar's right text ends the screen, returning mPsk in
 * the "mPsd" extra of a RESULT_OK result.
 */
package com.sunmi.apmanager.ui.activity.routersetting;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.ui.activity.base.BaseBroadcastActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

import sunmi.common.view.TitleBarView;

@EActivity(resName = "activity_router_setting_mer_more")
public class MerchantMoreActivity extends BaseBroadcastActivity implements View.OnClickListener {
    /**
     * Band selector. Only the exact value "2g" reads band_2g. Any other value, including null,
     * reads band_5g.
     */
    @Extra
    String operationType;
    /**
     * Router config JSON. setPswWay expects it to hold both a main.host.band_2g and a
     * main.host.band_5g object.
     */
    @Extra
    String jsonStr;

    @ViewById(resName = "title_bar")
    TitleBarView titleBar;
    @ViewById(resName = "tv_a")
    TextView tvA;
    @ViewById(resName = "iv_a")
    ImageView ivA;
    @ViewById(resName = "rlPsd_a")
    RelativeLayout rlPsdA;
    @ViewById(resName = "tv_b")
    TextView tvB;
    @ViewById(resName = "iv_b")
    ImageView ivB;
    @ViewById(resName = "rlPsd_b")
    RelativeLayout rlPsdB;
    @ViewById(resName = "tv_c")
    TextView tvC;
    @ViewById(resName = "iv_c")
    ImageView ivC;
    @ViewById(resName = "rlPsd_c")
    RelativeLayout rlPsdC;
    @ViewById(resName = "tv_d")
    TextView tvD;
    @ViewById(resName = "iv_d")
    ImageView ivD;
    @ViewById(resName = "rlPsd_d")
    RelativeLayout rlPsdD;
    @ViewById(resName = "tv_e")
    TextView tvE;
    @ViewById(resName = "iv_e")
    ImageView ivE;
    @ViewById(resName = "rlPsd_e")
    RelativeLayout rlPsdE;

    /**
     * Starts as "none" in init and changes afterwards only through psd_a to psd_e, so it always
     * holds one of their five strings.
     */
    private String mPsk;
    /**
     * mPsk defaults to "none" before parsing. If jsonStr cannot be read or names an unlisted mode,
     * no helper runs, but the result still reports "none".
     */
    @AfterViews
    void init() {
        titleBar.getRightText().setOnClickListener(this);
        mPsk = "none";
        setPswWay();
    }

    /**
     * Reuses the launching intent as the result data, so the caller gets its own extras back along
     * with "mPsd".
     */
    @Override
    public void onClick(View v) {
        Intent intent = getIntent();
        intent.putExtra("mPsd", mPsk);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Each row handler forwards to its matching psd helper. The rows are bound to these handlers
     * in MerchantMoreActivity_.onViewChanged.
     */
    @Click(resName = "rlPsd_a")
    public void noneClick(View view) {
        psd_a();
    }

    @Click(resName = "rlPsd_b")
    public void psk2CcmpClick(View view) {
        psd_b();
    }

    @Click(resName = "rlPsd_c")
    public void psk2CcmpTkipClick(View view) {
        psd_c();
    }

    @Click(resName = "rlPsd_d")
    public void pskMixedCcmpClick(View view) {
        psd_d();
    }

    @Click(resName = "rlPsd_e")
    public void pskMixedCcmpTkipClick(View view) {
        psd_e();
    }

    /**
     * Both band objects are fetched before operationType is checked. A config missing either band
     * therefore throws and skips preselection, even for the band that was asked for. Example: with
     * operationType "2g" and band_2g.encryption "psk2+ccmp", psd_b runs and mPsk becomes
     * "psk2+ccmp". Matching is exact and case-sensitive, so an unlisted value leaves mPsk at
     * "none".
     */
    private void setPswWay() {
        try {
            JSONObject object = new JSONObject(jsonStr);
            JSONObject moreObj = object.getJSONObject("main").getJSONObject("host");
            JSONObject moreObj1 = moreObj.getJSONObject("band_2g");
            JSONObject moreObj2 = moreObj.getJSONObject("band_5g");
            if ("2g".equals(operationType)) {
                String encryption = moreObj1.getString("encryption");
                if ("none".equals(encryption)) {
                    psd_a();
                } else if ("psk2+ccmp".equals(encryption)) {
                    psd_b();
                } else if ("psk2+ccmp+tkip".equals(encryption)) {
                    psd_c();
                } else if ("psk-mixed/ccmp".equals(encryption)) {
                    psd_d();
                } else if ("psk-mixed/ccmp+tkip".equals(encryption)) {
                    psd_e();
                }
            } else {
                String encryption = moreObj2.getString("encryption");
                if ("none".equals(encryption)) {
                    psd_a();
                } else if ("psk2+ccmp".equals(encryption)) {
                    psd_b();
                } else if ("psk2+ccmp+tkip".equals(encryption)) {
                    psd_c();
                } else if ("psk-mixed/ccmp".equals(encryption)) {
                    psd_d();
                } else if ("psk-mixed/ccmp+tkip".equals(encryption)) {
                    psd_e();
                }
            }
        } catch (Exception e) {
            // Errors are only printed. The screen stays usable with the default mode.
            e.printStackTrace();
        }
    }

    /**
     * All five helpers follow one pattern. Their own row gets orange text and a visible mark. The
     * other four rows get main text color and an INVISIBLE mark, which still keeps its layout
     * space. Adding a mode means updating every helper, so that exactly one row stays highlighted.
     */
    private void psd_a() {
        tvA.setTextColor(getResources().getColor(R.color.common_orange));
        ivA.setVisibility(View.VISIBLE);
        tvB.setTextColor(getResources().getColor(R.color.text_main));
        ivB.setVisibility(View.INVISIBLE);
        tvC.setTextColor(getResources().getColor(R.color.text_main));
        ivC.setVisibility(View.INVISIBLE);
        tvD.setTextColor(getResources().getColor(R.color.text_main));
        ivD.setVisibility(View.INVISIBLE);
        tvE.setTextColor(getResources().getColor(R.color.text_main));
        ivE.setVisibility(View.INVISIBLE);
        mPsk = "none";
    }

    private void psd_b() {
        tvA.setTextColor(getResources().getColor(R.color.text_main));
        ivA.setVisibility(View.INVISIBLE);
        tvB.setTextColor(getResources().getColor(R.color.common_orange));
        ivB.setVisibility(View.VISIBLE);
        tvC.setTextColor(getResources().getColor(R.color.text_main));
        ivC.setVisibility(View.INVISIBLE);
        tvD.setTextColor(getResources().getColor(R.color.text_main));
        ivD.setVisibility(View.INVISIBLE);
        tvE.setTextColor(getResources().getColor(R.color.text_main));
        ivE.setVisibility(View.INVISIBLE);
        mPsk = "psk2+ccmp";
    }

    private void psd_c() {
        tvA.setTextColor(getResources().getColor(R.color.text_main));
        ivA.setVisibility(View.INVISIBLE);
        tvB.setTextColor(getResources().getColor(R.color.text_main));
        ivB.setVisibility(View.INVISIBLE);
        tvC.setTextColor(getResources().getColor(R.color.common_orange));
        ivC.setVisibility(View.VISIBLE);
        tvD.setTextColor(getResources().getColor(R.color.text_main));
        ivD.setVisibility(View.INVISIBLE);
        tvE.setTextColor(getResources().getColor(R.color.text_main));
        ivE.setVisibility(View.INVISIBLE);
        mPsk = "psk2+ccmp+tkip";
    }

    private void psd_d() {
        tvA.setTextColor(getResources().getColor(R.color.text_main));
        ivA.setVisibility(View.INVISIBLE);
        tvB.setTextColor(getResources().getColor(R.color.text_main));
        ivB.setVisibility(View.INVISIBLE);
        tvC.setTextColor(getResources().getColor(R.color.text_main));
        ivC.setVisibility(View.INVISIBLE);
        tvD.setTextColor(getResources().getColor(R.color.common_orange));
        ivD.setVisibility(View.VISIBLE);
        tvE.setTextColor(getResources().getColor(R.color.text_main));
        ivE.setVisibility(View.INVISIBLE);
        mPsk = "psk-mixed/ccmp";
    }

    private void psd_e() {
        tvA.setTextColor(getResources().getColor(R.color.text_main));
        ivA.setVisibility(View.INVISIBLE);
        tvB.setTextColor(getResources().getColor(R.color.text_main));
        ivB.setVisibility(View.INVISIBLE);
        tvC.setTextColor(getResources().getColor(R.color.text_main));
        ivC.setVisibility(View.INVISIBLE);
        tvD.setTextColor(getResources().getColor(R.color.text_main));
        ivD.setVisibility(View.INVISIBLE);
        tvE.setTextColor(getResources().getColor(R.color.common_orange));
        ivE.setVisibility(View.VISIBLE);
        mPsk = "psk-mixed/ccmp+tkip";
    }
}
