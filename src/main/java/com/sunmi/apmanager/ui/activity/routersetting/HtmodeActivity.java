/*
 * Lets the user choose the channel bandwidth mode for one radio band and returns the choice to the
 * caller. It takes the band in operationType and the router settings JSON in jsonStr, and
 * highlights the mode currently stored for that band. Each row tap updates both htmode and the
 * highlight. The title bar's right text sends htmode back with RESULT_OK. Four private helpers
 * each highlight exactly one of the four rows.
 */
package com.sunmi.apmanager.ui.activity.routersetting;

import android.content.Intent;
import android.text.TextUtils;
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
import org.json.JSONException;
import org.json.JSONObject;

import sunmi.common.view.TitleBarView;

@EActivity(resName = "activity_router_setting_channel")
public class HtmodeActivity extends BaseBroadcastActivity implements View.OnClickListener {

    @ViewById(resName = "title_bar")
    TitleBarView titleBar;
    @ViewById(resName = "tv_a")
    TextView tvA;
    @ViewById(resName = "iv_a")
    ImageView ivA;
    @ViewById(resName = "tv_b")
    TextView tvB;
    @ViewById(resName = "iv_b")
    ImageView ivB;
    @ViewById(resName = "tv_c")
    TextView tvC;
    @ViewById(resName = "iv_c")
    ImageView ivC;
    @ViewById(resName = "tv_d")
    TextView tvD;
    @ViewById(resName = "iv_d")
    ImageView ivD;
    @ViewById(resName = "rlPsd_a")
    RelativeLayout rlPsdA;//自动
    @ViewById(resName = "rlPsd_b")
    RelativeLayout rlPsdB;
    @ViewById(resName = "rlPsd_c")
    RelativeLayout rlPsdC;
    @ViewById(resName = "rlPsd_d")
    RelativeLayout rlPsdD;

    /**
     * After a tap this holds one of auto, HT20, HT40 or HT80; before any tap it holds whatever
     * string the JSON gave, or null if parsing failed.
     */
    private String htmode;//带宽

    //参数
    @Extra
    String operationType;
    @Extra
    String jsonStr;

    @AfterViews
    void init() {
        // The title bar's right text acts as the save button and is handled by onClick below.
        titleBar.getRightTextView().setOnClickListener(this);
        // Only "2g" hides the HT80 row; any other value, null included, shows it and is read as
        // the 5g band in infoHTmode.
        if (TextUtils.equals("2g", operationType)) {
            rlPsdD.setVisibility(View.GONE);
        } else {
            rlPsdD.setVisibility(View.VISIBLE);
        }

        // Reads the stored mode only after the views are bound, because the highlight helpers
        // touch them.
        infoHTmode();
    }

    /**
     * 获取当前频段的带宽
     */
    private void infoHTmode() {
        try {
            // jsonStr must contain main.host with the section of the band being edited; the other
            // band is not read. If it is missing, the JSONException is caught, no row is
            // highlighted, and htmode stays null.
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONObject objectJsonObject = jsonObject.getJSONObject("main");
            objectJsonObject = objectJsonObject.getJSONObject("host");
            // Only the section for the chosen band is fetched; the other stays null and is never
            // dereferenced, because the branch below tests the same condition.
            JSONObject jsonObject2g = TextUtils.equals("2g", operationType)
                    ? objectJsonObject.getJSONObject("band_2g") : null;
            JSONObject jsonObject5g = TextUtils.equals("2g", operationType)
                    ? null : objectJsonObject.getJSONObject("band_5g");

            if (TextUtils.equals("2g", operationType)) {
                htmode = jsonObject2g.getString("htmode");

                // A value outside the four known strings is kept in htmode but leaves every row
                // unhighlighted; for example "HT160" would be returned unchanged if the user saves
                // without tapping.
                if ("auto".equals(htmode)) {
                    setHT_auto();
                } else if ("HT20".equals(htmode)) {
                    setHT_20();
                } else if ("HT40".equals(htmode)) {
                    setHT_40();
                } else if ("HT80".equals(htmode)) {
                    setHT_80();
                }
            } else {
                htmode = jsonObject5g.getString("htmode");

                if ("auto".equals(htmode)) {
                    setHT_auto();
                } else if ("HT20".equals(htmode)) {
                    setHT_20();
                } else if ("HT40".equals(htmode)) {
                    setHT_40();
                } else if ("HT80".equals(htmode)) {
                    setHT_80();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Click(resName = "rlPsd_a")
    public void autoClick(View view) {
        setHT_auto();
        // The highlight and the value are updated together, so what is shown matches what onClick
        // returns.
        htmode = "auto";
    }

    @Click(resName = "rlPsd_b")
    public void ht20Click(View view) {
        setHT_20();
        htmode = "HT20";
    }

    @Click(resName = "rlPsd_c")
    public void ht40Click(View view) {
        setHT_40();
        htmode = "HT40";
    }

    @Click(resName = "rlPsd_d")
    public void ht80Click(View view) {
        setHT_80();
        htmode = "HT80";
    }

    @Override
    public void onClick(View view) {
        //保存
        Intent data = getIntent();
        data.putExtra("htmode", htmode);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * 选中自动
     */
    private void setHT_auto() {
        // The chosen row gets orange text and a visible image; the others get the main text color
        // and INVISIBLE, which keeps their space so the rows do not shift.
        tvA.setTextColor(getResources().getColor(R.color.common_orange));
        ivA.setVisibility(View.VISIBLE);
        tvB.setTextColor(getResources().getColor(R.color.text_main));
        ivB.setVisibility(View.INVISIBLE);
        tvC.setTextColor(getResources().getColor(R.color.text_main));
        ivC.setVisibility(View.INVISIBLE);
        tvD.setTextColor(getResources().getColor(R.color.text_main));
        ivD.setVisibility(View.INVISIBLE);
    }

    /**
     * 选中20M
     */
    private void setHT_20() {
        tvA.setTextColor(getResources().getColor(R.color.text_main));
        ivA.setVisibility(View.INVISIBLE);
        tvB.setTextColor(getResources().getColor(R.color.common_orange));
        ivB.setVisibility(View.VISIBLE);
        tvC.setTextColor(getResources().getColor(R.color.text_main));
        ivC.setVisibility(View.INVISIBLE);
        tvD.setTextColor(getResources().getColor(R.color.text_main));
        ivD.setVisibility(View.INVISIBLE);
    }

    /**
     * 选中40M
     */
    private void setHT_40() {
        tvA.setTextColor(getResources().getColor(R.color.text_main));
        ivA.setVisibility(View.INVISIBLE);
        tvB.setTextColor(getResources().getColor(R.color.text_main));
        ivB.setVisibility(View.INVISIBLE);
        tvC.setTextColor(getResources().getColor(R.color.common_orange));
        ivC.setVisibility(View.VISIBLE);
        tvD.setTextColor(getResources().getColor(R.color.text_main));
        ivD.setVisibility(View.INVISIBLE);
    }

    /**
     * 选中80M
     */
    private void setHT_80() {
        // HT80 can only be chosen by tap while row D is visible, which init limits to bands other
        // than 2g.
        tvA.setTextColor(getResources().getColor(R.color.text_main));
        ivA.setVisibility(View.INVISIBLE);
        tvB.setTextColor(getResources().getColor(R.color.text_main));
        ivB.setVisibility(View.INVISIBLE);
        tvC.setTextColor(getResources().getColor(R.color.text_main));
        ivC.setVisibility(View.INVISIBLE);
        tvD.setTextColor(getResources().getColor(R.color.common_orange));
        ivD.setVisibility(View.VISIBLE);
    }
}
