package com.sunmi.assistant.mine.shop;

import com.sunmi.assistant.R;

import org.androidannotations.annotations.EActivity;

/**
 * 新建门店（非 Google Play 版本的入口），表单与 CreateShopActivity 相同
 */
@EActivity(R.layout.activity_mine_create_shop)
public class CreateShopNewActivity extends CreateShopActivity {
}
