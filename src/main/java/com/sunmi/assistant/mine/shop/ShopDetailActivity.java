/*
 * Shows a shop's details from the ShopNode extra and lets its region and address be edited in
 * child screens. regionClick and addressClick start ShopRegionActivity_ and
 * ShopEditAddressActivity_ for a result, passing the current node. onEdited takes the updated node
 * back from the returned intent, refills every row through init and sets this screen's own result
 * to RESULT_OK.
 */
package com.sunmi.assistant.mine.shop;

import android.content.Intent;

import androidx.annotation.Nullable;

import com.sunmi.assistant.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseActivity;
import sunmi.common.data.model.ShopNode;
import sunmi.common.view.SettingItemLayout;

/**
 * 门店详情：名称、门店编号、品类、所在地区和地址（可改）、联系人、联系电话
 */
@EActivity(R.layout.activity_mine_shop_detail)
public class ShopDetailActivity extends BaseActivity {

    /**
     * Distinct request codes route each editor's result to its own handler.
     */
    private static final int REQUEST_REGION = 100;
    private static final int REQUEST_ADDRESS = 101;

    @ViewById
    SettingItemLayout silShopName;
    @ViewById
    SettingItemLayout silShopNo;
    @ViewById
    SettingItemLayout silShopCategory;
    @ViewById
    SettingItemLayout silShopRegion;
    @ViewById
    SettingItemLayout silShopAddress;
    @ViewById
    SettingItemLayout silShopContact;
    @ViewById
    SettingItemLayout silShopTel;

    @Extra
    ShopNode info;

    @AfterViews
    void init() {
        // a node missing from the tree's last load comes as null
        if (info == null) {
            finish();
            return;
        }
        // The rows are set from the node every time init runs, so calling it again after an edit
        // refreshes all seven.
        silShopName.setEndContent(info.getOrgName());
        silShopNo.setEndContent(info.getSunmiShopNo());
        silShopCategory.setEndContent(info.getTypeName());
        silShopRegion.setEndContent(info.getRegion());
        silShopAddress.setEndContent(info.getAddress());
        silShopContact.setEndContent(info.getContactPerson());
        silShopTel.setEndContent(info.getContactTel());
    }

    @Click(resName = "silShopRegion")
    void regionClick() {
        ShopRegionActivity_.intent(this).mInfo(info).startForResult(REQUEST_REGION);
    }

    @Click(resName = "silShopAddress")
    void addressClick() {
        ShopEditAddressActivity_.intent(this).node(info).startForResult(REQUEST_ADDRESS);
    }

    @OnActivityResult(REQUEST_REGION)
    void onRegionResult(int resultCode, @Nullable Intent data) {
        // Each editor returns the node under its own extra key, so the key is passed in rather
        // than fixed inside onEdited.
        onEdited(resultCode, data, ShopRegionActivity_.M_INFO_EXTRA);
    }

    @OnActivityResult(REQUEST_ADDRESS)
    void onAddressResult(int resultCode, @Nullable Intent data) {
        onEdited(resultCode, data, ShopEditAddressActivity_.NODE_EXTRA);
    }

    private void onEdited(int resultCode, @Nullable Intent data, String key) {
        // A cancelled edit or an empty result leaves the current node and this screen's result
        // untouched.
        if (resultCode == RESULT_OK && data != null) {
            // If the returned intent lacks the key, info becomes null and the init call below
            // closes the screen.
            info = data.getParcelableExtra(key);
            init();
            // the shop tree reloads
            setResult(RESULT_OK);
        }
    }
}
