package com.sunmi.ipc.view.activity;

import android.content.Intent;
import android.os.Bundle;

import com.sunmi.ipc.R;
import com.xiaojinzi.component.impl.RouterRequest;

import sunmi.common.base.BaseActivity;
import sunmi.common.data.model.ShopItem;

/**
 * Route ipc/ipcChoose (int extra "shopId", opened from H5 pages): pick the camera model to add;
 * the add flow then starts for that shop with source 2 (H5).
 */
public class IpcChooseActivity extends BaseActivity {

    public static Intent start(RouterRequest request) {
        return new Intent(request.getRawContext(), IpcChooseActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ipc_choose);
        findViewById(R.id.btn_ss1).setOnClickListener(v -> choose(3));
        findViewById(R.id.btn_fs1).setOnClickListener(v -> choose(4));
        findViewById(R.id.btn_fm030).setOnClickListener(v -> choose(5));
    }

    private void choose(int ipcType) {
        ShopItem shop = IpcStartConfigActivity.findShop(getIntent().getIntExtra("shopId", 0));
        IpcStartConfigActivity_.intent(this).shop(shop).ipcType(ipcType).source(2).start();
    }
}
