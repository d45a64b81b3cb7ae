/*
 * Shows the first setup screen for a store router and sends the user on to the router search.
 * AndroidAnnotations injects the views and the shop and deviceType extras, then calls init once
 * the views are bound. init chooses the title and picture from deviceType, fills three tips, hides
 * the other two and sets up the privacy check box. The config tip link opens an explanatory
 * dialog. The start button routes on only when the agreement is ticked.
 */
package sunmi.common.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.commonlibrary.R;
import com.xiaojinzi.component.impl.Router;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseActivity;
import sunmi.common.constant.enums.ModelType;
import sunmi.common.data.model.ShopItem;
import sunmi.common.router.ApManagerApi;
import sunmi.common.utils.ViewUtils;
import sunmi.common.view.TitleBarView;
import sunmi.common.view.dialog.CommonDialog;

/**
 * First step of adding a store router (deviceType ModelType.MODEL_W1 or MODEL_W1S) to a shop: the
 * device picture, the preparation tips and the privacy agreement to tick; Start then opens the
 * router search for that shop.
 */
@EActivity(resName = "activity_start_config_sm_device")
public class StartConfigSMDeviceActivity extends BaseActivity {

    @ViewById(resName = "title_bar")
    TitleBarView titleBar;
    @ViewById(resName = "iv_image")
    ImageView ivImage;
    @ViewById(resName = "tv_tip_1")
    TextView tvTip1;
    @ViewById(resName = "tv_tip_2")
    TextView tvTip2;
    @ViewById(resName = "tv_tip_3")
    TextView tvTip3;
    @ViewById(resName = "tv_tip_4")
    TextView tvTip4;
    @ViewById(resName = "tv_tip_5")
    TextView tvTip5;
    @ViewById(resName = "nsv_tips")
    NestedScrollView nsvTips;
    @ViewById(resName = "ll_sv_root")
    LinearLayout llSvRoot;
    @ViewById(resName = "tv_config_tip")
    TextView tvConfigTip;
    @ViewById(resName = "ctv_privacy")
    CheckedTextView ctvPrivacy;
    @ViewById(resName = "view_divider_bottom")
    View viewDivider;
    @ViewById(resName = "btn_start")
    Button btnStart;

    /**
     * Shop the device is being added to; nextClick passes it unchanged to the route search.
     */
    @Extra
    ShopItem shop;
    /**
     * Model code from the launching intent; nextClick also forwards it to the route search.
     */
    @Extra
    int deviceType;

    @AfterViews
    void init() {
        // Any value other than MODEL_W1S gets the W1 title and the AP picture.
        boolean w1s = deviceType == ModelType.MODEL_W1S;
        titleBar.setAppTitle(w1s ? R.string.sunmi_device_w1s : R.string.sunmi_device_w1);
        ivImage.setImageResource(w1s ? R.mipmap.ic_add_sunmi_w1s : R.mipmap.ic_add_sunmi_ap);
        tvTip1.setText(R.string.tip_config_router_1);
        tvTip2.setText(R.string.tip_config_router_2);
        tvTip3.setText(R.string.tip_config_router_3);
        // Only three tips apply here, so the fourth and fifth slots are removed from the layout
        // instead of being left as blank space.
        tvTip4.setVisibility(View.GONE);
        tvTip5.setVisibility(View.GONE);
        ViewUtils.setPrivacy(this, ctvPrivacy, ContextCompat.getColor(this, R.color.common_orange),
                0, 1, false);
        // The divider above the bottom bar only shows when the tips are longer than their area.
        nsvTips.post(this::setViewDividerVisible);
    }

    /**
     * Compares the height of the tips' content with the height of the scroll view that clips it.
     * init posts this call so both views have been measured first; before layout both heights are
     * 0, and 0 > 0 would hide the divider.
     */
    @UiThread
    void setViewDividerVisible() {
        viewDivider.setVisibility(llSvRoot.getHeight() > nsvTips.getHeight() ? View.VISIBLE : View.GONE);
    }

    @Click(resName = "tv_config_tip")
    void configTipClick(View v) {
        new CommonDialog.Builder(this)
                .setTitle(R.string.str_config_tip_title)
                .setMessage(R.string.str_config_tip_message)
                .setConfirmButton(R.string.str_confirm)
                .create().show();
    }

    @Click(resName = "btn_start")
    void nextClick(View v) {
        // Without the ticked agreement the user only gets a short hint and stays on this screen.
        if (!ctvPrivacy.isChecked()) {
            shortTip(R.string.tip_agree_protocol);
            return;
        }
        // The route search is reached through the Router component and the ApManagerApi interface,
        // not through a direct activity reference.
        Router.withApi(ApManagerApi.class).goToRouteSearch(this, shop, deviceType);
    }
}
