/*
 * Bottom-sheet dialog that lists the supported device types in a three-column grid. Tapping a type
 * dismisses the dialog and starts that type's setup activity from the given fragment with request
 * code 101, so the fragment receives the result. setShop and setRouterCountOfShop should be called
 * before a tap, because both values are read when the click happens.
 */
package com.sunmi.assistant.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sunmi.apmanager.ui.activity.AddRouterActivity_;
import com.sunmi.assistant.R;
import com.sunmi.assistant.cms.ui.CmsConfigBtStartActivity_;
import com.sunmi.assistant.cms.ui.CmsConfigStartActivity_;
import com.sunmi.cloudprinter.ui.activity.PrinterConfigStartActivity_;
import com.sunmi.ipc.view.activity.IpcStartConfigActivity_;
import com.sunmi.pos.bind.PosConfigActivity_;

import sunmi.common.constant.enums.ModelType;
import sunmi.common.data.model.ShopItem;
import sunmi.common.view.activity.StartConfigSMDeviceActivity_;

public class ChooseDeviceDialog extends Dialog {

    private final Fragment fragment;
    private ShopItem shop;
    /**
     * Defaults to 0, so router types use the start-config flow until a count is set.
     */
    private int routerCountOfShop;

    public ChooseDeviceDialog(@NonNull Context context, Fragment fragment) {
        super(context);
        this.fragment = fragment;
    }

    public void setShop(ShopItem shop) {
        this.shop = shop;
    }

    public void setRouterCountOfShop(int routerCountOfShop) {
        this.routerCountOfShop = routerCountOfShop;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View viewDialog = LayoutInflater.from(getContext()).inflate(R.layout.dialog_choose_device, null);
        setContentView(viewDialog);
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.BottomDialog_Animation);
        }
        RecyclerView rv = findViewById(R.id.rvDevicesAdd);
        // Three columns per row; the number of rows follows the size of the supported-device list.
        rv.setLayoutManager(new GridLayoutManager(getContext(), 3));
        rv.setAdapter(getAdapter());
        // The width is set to the full screen width and the window is anchored to the bottom, with
        // a background that has rounded top corners.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        lp.width = dm.widthPixels;
        getWindow().setBackgroundDrawableResource(R.drawable.bg_solid_white_corner_top);
        getWindow().setAttributes(lp);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    private AddDeviceAdapter getAdapter() {
        // The adapter lists ModelType.devicesSupported; the model's type chooses the flow below.
        AddDeviceAdapter adapter = new AddDeviceAdapter(ModelType.devicesSupported);
        adapter.setOnItemClickListener(model -> {
            // The dialog closes before any flow starts; a type outside 1 to 9 only closes it.
            ChooseDeviceDialog.this.dismiss();
            int deviceType = model.getType();
            switch (deviceType) {
                case 1:
                case 2:
                    // Shops that already have a router go through the add-router flow
                    if (routerCountOfShop > 0) {
                        AddRouterActivity_.intent(fragment).shop(shop).deviceType(deviceType).startForResult(101);
                    } else {
                        // Used when no router count was set or the count is 0.
                        StartConfigSMDeviceActivity_.intent(fragment).shop(shop).deviceType(deviceType).startForResult(101);
                    }
                    break;
                case 3:
                case 4:
                case 5:
                    // Types 3 to 5 share one flow, with the type passed as ipcType; for example,
                    // type 4 starts it with ipcType 4 and source 1.
                    IpcStartConfigActivity_.intent(fragment).shop(shop).ipcType(deviceType).source(1).startForResult(101);
                    break;
                case 6:
                    // Only the shop id is passed here, and it is read directly from shop, so shop
                    // must be set before this branch runs.
                    PrinterConfigStartActivity_.intent(fragment).shopId(shop.getShopId()).source(1).startForResult(101);
                    break;
                case 7:
                    PosConfigActivity_.intent(fragment).shop(shop).startForResult(101);
                    break;
                case 8:
                    CmsConfigStartActivity_.intent(fragment).shop(shop).startForResult(101);
                    break;
                case 9:
                    CmsConfigBtStartActivity_.intent(fragment).shop(shop).startForResult(101);
                    break;
            }
        });
        return adapter;
    }
}
