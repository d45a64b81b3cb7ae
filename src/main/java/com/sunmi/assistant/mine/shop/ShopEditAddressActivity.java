package com.sunmi.assistant.mine.shop;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sunmi.assistant.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseActivity;
import sunmi.common.data.model.ShopNode;
import sunmi.common.rpc.cloud.SunmiStoreApi;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.SpUtils;
import sunmi.common.view.ClearableEditText;
import sunmi.common.view.SettingItemLayout;
import sunmi.common.view.TitleBarView;

/**
 * 门店地址：所在地区 + 详细地址，保存后带回门店
 */
@EActivity(R.layout.activity_mine_store_address)
public class ShopEditAddressActivity extends BaseActivity {

    @ViewById(R.id.title_bar)
    TitleBarView titleBar;
    @ViewById(R.id.sil_address)
    SettingItemLayout silAddress;
    @ViewById(R.id.cet_details_address)
    ClearableEditText cetDetailsAddress;
    @ViewById(R.id.poi_recyclerView)
    RecyclerView recyclerView;
    @ViewById(R.id.const_layout_poi)
    View constLayoutPoi;
    @ViewById(R.id.v_space)
    View vSpace;
    @ViewById(R.id.tv_transparent)
    TextView tvTransparent;

    @Extra
    ShopNode node;

    @AfterViews
    void init() {
        silAddress.setEndContent(node.getRegion());
        cetDetailsAddress.setText(node.getAddress());
        titleBar.getRightText().setOnClickListener(v -> save());
    }

    /**
     * Opens the layer of nearby places; the build has no map service, so its list stays empty.
     */
    @Click(resName = "sil_address")
    void addressClick() {
        constLayoutPoi.setVisibility(View.VISIBLE);
    }

    @Click(resName = "tv_transparent")
    void clickAddress() {
        constLayoutPoi.setVisibility(View.GONE);
    }

    private void save() {
        String address = cetDetailsAddress.getText() == null ? "" : cetDetailsAddress.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            shortTip(R.string.shop_tip_address_empty);
            return;
        }
        Map<String, Object> fields = new HashMap<>();
        fields.put("address", address);
        showLoadingDialog();
        SunmiStoreApi.getInstance().updateShopInfo(SpUtils.getCompanyId(), node.getOrgId(), fields,
                new RetrofitCallback<Object>() {
                    @Override
                    public void onSuccess(int code, String msg, Object data) {
                        hideLoadingDialog();
                        node.setAddress(address);
                        shortTip(R.string.tip_update_success);
                        setResult(RESULT_OK, new Intent().putExtra(ShopEditAddressActivity_.NODE_EXTRA, node));
                        finish();
                    }

                    @Override
                    public void onFail(int code, String msg, Object data) {
                        hideLoadingDialog();
                        shortTip(R.string.tip_update_fail);
                    }
                });
    }
}
