/*
 * Live-view screen for checking one shop: a video fragment plays one device at a time and a
 * dropdown switches between the devices. On view setup the fragment is created first, then the
 * menu, whose data step selects the first device and hands its uid, offline flag and 16:9 flag to
 * the fragment as arguments. Later selections call the fragment directly. Confirming returns
 * RESULT_OK and closes. Back leaves landscape, or stops playback and closes after a short delay.
 */
package com.sunmi.storepatrol.ui;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;

import com.sunmi.storepatrol.R;
import com.sunmi.storepatrol.data.model.LivePatrolDevice;
import com.sunmi.storepatrol.data.model.PatrolFilterDevice;
import com.sunmi.storepatrol.live.LivePatrolDropdownAdapter;
import com.sunmi.storepatrol.live.LivePatrolDropdownAnim;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseActivity;
import sunmi.common.constant.enums.DeviceStatus;
import sunmi.common.utils.DeviceTypeUtils;
import sunmi.common.utils.Utils;
import sunmi.common.view.DropdownMenuNew;
import sunmi.common.view.dialog.CommonDialog;
import sunmi.common.view.videoplayer.LiveVideoFragment;

@EActivity(resName = "activity_live_complete")
public class LiveCompleteActivity extends BaseActivity {
    /**
     * Filled from the launching intent. deviceList must hold at least one device, because the
     * first one is selected at start.
     */
    @Extra
    String shopName;
    @Extra
    ArrayList<LivePatrolDevice> deviceList;
    @ViewById
    View layoutTitleBar;
    @ViewById
    TextView tvTitleShop;
    @ViewById
    DropdownMenuNew dmDevice;
    private LiveVideoFragment fragment;
    private LivePatrolDropdownAdapter dropdownAdapter;
    private LivePatrolDropdownAnim dropdownAnim;
    private Dialog dialogCheckConfirm;
    /**
     * Device now shown in the player. It is null only until initMenuData runs.
     */
    private PatrolFilterDevice current;
    /**
     * Created on the thread that builds the activity and used only for the delayed finish. It is
     * cleared in onDestroy.
     */
    private Handler handler = new Handler();

    private boolean isDeviceOffline() {
        // A missing device counts as offline. Otherwise the status code is compared with the
        // OFFLINE enum's ordinal, so the enum's order must match the status codes.
        return current == null || current.getActiveStatus() == DeviceStatus.OFFLINE.ordinal();
    }

    private boolean isPortrait() {
        return getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /**
     * FS1、FM030 设备画面为16:9
     */
    private boolean isRatio16to9() {
        // Needs current to be non-null. It is called only after a device has been selected.
        return DeviceTypeUtils.getInstance().isFS1(current.getModel()) || DeviceTypeUtils.getInstance().isFM030(current.getModel());
    }


    @AfterViews
    void init() {
        // Keeps the display awake while this window is shown, so live playback is not cut off by
        // the screen timeout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initTitleBar();
        // The fragment must exist before the menu, since initMenuData sets its arguments and the
        // item listener calls it.
        replaceFragment();
        initDeviceMenu();
    }

    private void initTitleBar() {
        int statusBarHeight = Utils.getStatusBarHeight(this);
        int titlebarheight = (int) getResources().getDimension(R.dimen.dp_44);
        // The bar grows by the status bar height and is padded down by the same amount. For
        // example, a 132px bar with a 72px status bar becomes 204px, with its content starting
        // 72px down.
        layoutTitleBar.getLayoutParams().height = titlebarheight + statusBarHeight;
        layoutTitleBar.setPadding(0, statusBarHeight, 0, 0);
        tvTitleShop.setText(shopName);
    }

    private void replaceFragment() {
        fragment = new LiveVideoFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.layoutPlayer, fragment);
        ft.commit();
    }

    private void initDeviceMenu() {
        dropdownAdapter = new LivePatrolDropdownAdapter(this);
        dropdownAdapter.setOnItemClickListener((adapter, item, position) -> {
            current = item;
            // Later selections reach the fragment through setDevice instead of arguments, because
            // by then it has already been added.
            fragment.setDevice(current.getUid(), isDeviceOffline(), isRatio16to9());
        });
        dropdownAnim = new LivePatrolDropdownAnim();
        dmDevice.setAnim(dropdownAnim);
        dmDevice.setAdapter(dropdownAdapter);
        initMenuData();
    }

    private void initMenuData() {
        List<PatrolFilterDevice> filters = createFilterItems(deviceList);
        // Throws if deviceList is empty. The first device starts out as both the current device
        // and the checked menu item.
        current = filters.get(0);
        current.setChecked(true);
        dropdownAdapter.setData(filters);
        Bundle arguments = new Bundle();
        // The keys uid, isOffline and isFs carry the initial device to the fragment. isFs holds
        // the 16:9 flag.
        arguments.putString("uid", current.getUid());
        arguments.putBoolean("isOffline", isDeviceOffline());
        arguments.putBoolean("isFs", isRatio16to9());
        fragment.setArguments(arguments);
    }

    private List<PatrolFilterDevice> createFilterItems(@NonNull List<LivePatrolDevice> deviceList) {
        // Builds one menu item for each device, in the same order.
        List<PatrolFilterDevice> result = new ArrayList<>(deviceList.size());
        for (LivePatrolDevice device : deviceList) {
            PatrolFilterDevice filterDevice = new PatrolFilterDevice(device);
            result.add(filterDevice);
        }
        return result;
    }

    @Click(resName = "ivBack")
    void clickBack() {
        onBackPressed();
    }

    @Click(resName = "btnConfirm")
    void clickCheckConfirm() {
        // The dialog is built once and reused. Confirming reports RESULT_OK to the caller and
        // closes the screen.
        if (dialogCheckConfirm == null) {
            dialogCheckConfirm = new CommonDialog.Builder(this).setTitle(R.string.patrol_dialog_confirm_check).setCancelButton(R.string.sm_cancel).setConfirmButton(R.string.str_confirm, (dialog, which) -> {
                setResult(RESULT_OK);
                finish();
            }).create();
        }
        dialogCheckConfirm.show();
    }

    @Override
    public void onBackPressed() {
        // Portrait is judged by the requested orientation, not the actual one. In landscape, back
        // only rotates to portrait, so a second press is needed to leave.
        if (isPortrait()) {
            //竖屏
            fragment.stopPlay();
            // Playback is stopped first, and the finish runs 200 ms later.
            handler.postDelayed(this::finish, 200L);
        } else {
            //全屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending delayed finish and anything else queued, so nothing runs after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
