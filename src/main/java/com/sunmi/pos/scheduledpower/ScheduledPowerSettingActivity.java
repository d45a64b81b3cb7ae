/*
 * Screen for creating, editing or deleting a plan that powers a set of devices on and off at set
 * times. At start it builds an empty CreateScheduledPowerReq and either stays in create mode or,
 * given a strategyCode, asks the presenter for the stored plan and fills a working copy and a
 * separate baseline from the reply. Each picker or dialog writes its choice into powerReq,
 * refreshes its row and re-evaluates whether submit is enabled. Submit first runs the
 * boot/shutdown gap check, then hands powerReq to the presenter. Presenter replies come back
 * through success, getStrategySuccess or networkError, and success closes the screen with
 * RESULT_OK.
 */
package com.sunmi.pos.scheduledpower;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.datelibrary.bean.DateType;
import com.datelibrary.view.DatePicker;
import com.sunmi.pos.PosSelectActivity_;
import com.sunmi.pos.PosSelectWeekActivity_;
import com.sunmi.pos.R;
import com.sunmi.pos.data.request.CreateScheduledPowerReq;
import com.sunmi.pos.data.response.ScheduledPowerResp;
import com.xiaojinzi.component.anno.RouterAnno;
import com.xiaojinzi.component.impl.RouterRequest;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseMvpActivity;
import sunmi.common.data.model.ShopItem;
import sunmi.common.utils.DateTimeUtils;
import sunmi.common.utils.RegexUtils;
import sunmi.common.view.SettingItemLayout;
import sunmi.common.view.TitleBarView;
import sunmi.common.view.dialog.BottomDialog;
import sunmi.common.view.dialog.CommonDialog;
import sunmi.common.view.dialog.InputDialog;
import sunmi.common.view.shop.ShopUtils;

/**
 * <pre>
 *     desc   : 定时开关机设置
 * </pre>
 */
@EActivity(resName = "activity_scheduled_power_setting")
public class ScheduledPowerSettingActivity extends BaseMvpActivity<ScheduledPowerSettingPresenter> implements
        ScheduledPowerSettingContract.View {

    /**
     * Gap limit in milliseconds, one more than five minutes. Both times are whole minutes, so gaps
     * are multiples of 60000 ms. A 5-minute gap (300000) fails the strict > check in isSubmit, and
     * a 6-minute gap (360000) passes.
     */
    private static final long FIVE_MINUTES = (5 * 60 * 1000) + 1;
    /**
     * Request codes 0x200 and 0x201 (512 and 513) tag the week and device pickers. The subclass's
     * onActivityResult switches on these same numeric values.
     */
    private static final int REQUEST_WEEK = 0x200;
    private static final int REQUEST_DEVICE = 0x201;

    /**
     * Router entry for the pos/scheduledPowerDetail path. It targets
     * ScheduledPowerSettingActivity_ because that subclass performs extra and view injection, and
     * this Intent adds no extras of its own.
     */
    @RouterAnno(host = "pos", path = "scheduledPowerDetail")
    public static Intent start(@NonNull RouterRequest request) {
        return new Intent(request.getRawContext(), ScheduledPowerSettingActivity_.class);
    }

    @ViewById
    TitleBarView titleBar;
    @ViewById
    SettingItemLayout silRemark;
    @ViewById
    SettingItemLayout silRepeat;
    @ViewById
    SettingItemLayout silBootTime;
    @ViewById
    SettingItemLayout silShutdownTime;
    @ViewById
    SettingItemLayout silDevice;
    @ViewById
    Button btnConfirm;
    @ViewById
    Button btnDelete;
    @ViewById
    View layoutError;

    /**
     * When present the screen opens in update mode for this plan; null means create mode.
     */
    @Extra
    String strategyCode;
    /**
     * Each Bundle supplies an int under "shopId" and a name under "shopName"; initData turns them
     * into shops.
     */
    @Extra
    ArrayList<Bundle> shopList = new ArrayList<>();
    /**
     * Device serials chosen before opening. When empty, the device row is shown so the user can
     * pick devices.
     */
    @Extra
    ArrayList<String> snList = new ArrayList<>();

    /**
     * Weekday number to label, 1 = Monday through 7 = Sunday. Filled by initData and read by
     * updateRepeat.
     */
    private final SparseArray<String> weeks = new SparseArray<>();
    private final ArrayList<ShopItem> shops = new ArrayList<>();

    /**
     * Set only by initUpdate; it decides whether leaving with edits asks for confirmation.
     */
    private boolean isUpdate = false;
    /**
     * Working request that every editor writes into; it is replaced wholesale when the stored plan
     * loads.
     */
    private CreateScheduledPowerReq powerReq;
    /**
     * Baseline built as a separate object from the same reply as powerReq, so edits are compared
     * against the loaded state. It stays null in create mode.
     */
    private CreateScheduledPowerReq oldReq;
    private CommonDialog backDialog;
    private CommonDialog deleteDialog;

    @Override
    protected ScheduledPowerSettingPresenter initPresenter() {
        return new ScheduledPowerSettingPresenter(this);
    }

    /**
     * Runs once the views are bound and extras injected. initData must come before either branch
     * so shops and weeks are ready. The back arrow goes through onBackPressed so the
     * unsaved-change prompt covers it too.
     */
    @AfterViews
    void init() {
        powerReq = new CreateScheduledPowerReq();
        titleBar.getLeftImg().setOnClickListener(v -> onBackPressed());
        initData();
        if (strategyCode != null) {
            initUpdate();
        } else {
            initCreate();
        }
    }

    private void initData() {
        weeks.put(1, getString(R.string.ipc_setting_detection_day_monday));
        weeks.put(2, getString(R.string.ipc_setting_detection_day_tuesday));
        weeks.put(3, getString(R.string.ipc_setting_detection_day_wednesday));
        weeks.put(4, getString(R.string.ipc_setting_detection_day_thursday));
        weeks.put(5, getString(R.string.ipc_setting_detection_day_friday));
        weeks.put(6, getString(R.string.ipc_setting_detection_day_saturday));
        weeks.put(7, getString(R.string.ipc_setting_detection_day_sunday));
        for (Bundle bundle : shopList) {
            shops.add(new ShopItem(bundle.getInt("shopId"), bundle.getString("shopName", "")));
        }
    }

    private void initCreate() {
        titleBar.getRightTextView().setVisibility(View.GONE);
        btnConfirm.setVisibility(View.VISIBLE);
        powerReq.setMsnList(snList);
        // Seeds the name from whatever the remark row shows at start, so any text already on the
        // row becomes the initial name.
        powerReq.setName(silRemark.getEndContent().toString());
        if (snList.isEmpty()) {
            silDevice.setVisibility(View.VISIBLE);
        }
    }

    private void initUpdate() {
        isUpdate = true;
        titleBar.getRightTextView().setVisibility(View.VISIBLE);
        // In update mode the title bar's right text is the save action; btnConfirm is made visible
        // only in create mode.
        titleBar.getRightTextView().setOnClickListener(v -> update());
        btnDelete.setVisibility(View.VISIBLE);
        if (snList.isEmpty()) {
            silDevice.setVisibility(View.VISIBLE);
        }
        // The loading dialog stays up until getStrategySuccess or networkError hides it.
        showLoadingDialog();
        mPresenter.getStrategy(strategyCode);
    }

    @Click(resName = "silRemark")
    void remarkClick() {
        new InputDialog.Builder(context)
                .setTitle(R.string.str_remarks)
                .setHint(R.string.str_tip_input32)
                .setInitInputContent(silRemark.getEndContent().toString())
                .setInputWatcher(new InputDialog.TextChangeListener() {
                    @Override
                    public void onTextChange(EditText et, Editable e) {
                        // Empty input is allowed while typing; emptiness is rejected only on
                        // confirm.
                        if (TextUtils.isEmpty(e.toString())) {
                            return;
                        }
                        String text = e.toString().trim();
                        // The limit is 32 bytes in the platform default charset, not 32
                        // characters, so multi-byte characters count more than once. Characters
                        // are dropped from the end one at a time until the text fits. setText then
                        // re-enters this watcher, which finds the text within the limit and
                        // returns.
                        if (text.getBytes(Charset.defaultCharset()).length > 32) {
                            shortTip(R.string.setting_tip_name_length);
                            do {
                                text = text.substring(0, text.length() - 1);
                            } while (text.getBytes(Charset.defaultCharset()).length > 32);
                            et.setText(text);
                            et.setSelection(text.length());
                        }
                    }
                })
                .setCancelButton(R.string.sm_cancel)
                .setConfirmButton(R.string.str_confirm, (dialog, input) -> {
                    // Checks run in the order length, emptiness, emoji. The first one that fails
                    // shows its tip and keeps the dialog open without changing powerReq.
                    String name = input.trim();
                    if (name.getBytes(Charset.defaultCharset()).length > 32) {
                        shortTip(R.string.setting_tip_name_length);
                        return;
                    }
                    if (name.length() == 0) {
                        shortTip(R.string.setting_tip_name_empty);
                        return;
                    }
                    if (RegexUtils.isContainEmoji(name)) {
                        shortTip(R.string.specital_text_cannot_support);
                        return;
                    }
                    silRemark.setEndContent(name);
                    powerReq.setName(name);
                    updateSubmitEnable();
                    dialog.dismiss();
                })
                .create().show();
    }

    @Click(resName = "silRepeat")
    void repeatClick() {
        // Passes a copy of the current weekdays, so the picker cannot alter powerReq's list; the
        // result arrives in weekResult.
        PosSelectWeekActivity_.intent(this)
                .selectWeek(new HashSet<>(powerReq.getDetail().getWeekDay()))
                .startForResult(REQUEST_WEEK);
    }

    @Click(resName = "silBootTime")
    void bootTimeClick() {
        showTimeDialog(true);
    }

    @Click(resName = "silShutdownTime")
    void shutdownTimeClick() {
        showTimeDialog(false);
    }

    @Click(resName = "silDevice")
    void deviceClick() {
        // Preselects the current serials and offers the shops; the chosen list comes back in
        // deviceResult.
        PosSelectActivity_.intent(this)
                .commandTag("TIMINGSWITCH")
                .snSet(new HashSet<>(powerReq.getMsnList()))
                .shops(shops)
                .startForResult(REQUEST_DEVICE);
    }

    @Click(resName = "btnConfirm")
    void confirmClick() {
        // isSubmit shows its own tip on failure, so a rejected submit simply does nothing here.
        if (isSubmit()) {
            showDarkLoading();
            mPresenter.createStrategy(powerReq);
        }
    }

    @Click(resName = "btnDelete")
    void deleteClick() {
        // Built once and reused. Confirming shows loading and asks the presenter to delete, and
        // the outcome is reported through success.
        if (deleteDialog == null) {
            deleteDialog = new CommonDialog.Builder(this)
                    .setTitle(R.string.str_confirm_delete_task)
                    .setCancelButton(R.string.sm_cancel)
                    .setConfirmButton(R.string.str_confirm, (dialog, which) -> {
                        showDarkLoading();
                        mPresenter.deleteStrategy(strategyCode);
                    })
                    .create();
        }
        deleteDialog.show();
    }

    @Override
    public void success() {
        // Shared by create, update and delete: it hides loading, reports RESULT_OK to the opener
        // and closes.
        hideLoadingDialog();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void getStrategySuccess(ScheduledPowerResp resp) {
        hideLoadingDialog();
        layoutError.setVisibility(View.GONE);
        // Two separate objects come from the same reply: powerReq takes the edits while oldReq
        // keeps the loaded state for onBackPressed.
        powerReq = new CreateScheduledPowerReq(resp);
        oldReq = new CreateScheduledPowerReq(resp);
        silRemark.setEndContent(resp.getName());
        updateRepeat(resp.getDetail().getWeekDay());
        silBootTime.setEndContent(resp.getDetail().getBootTime());
        silShutdownTime.setEndContent(resp.getDetail().getShutdownTime());
        // Only the device count is shown, formatted through pos_select_device_format.
        silDevice.setEndContent(getString(R.string.pos_select_device_format, resp.getMsnList().size()));
    }

    @Override
    public void networkError() {
        hideLoadingDialog();
        layoutError.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Prompts only in update mode, when powerReq no longer equals oldReq under the request's
        // equals method. In create mode, or with no edits, back closes at once. Confirming the
        // dialog finishes without saving.
        if (isUpdate && !Objects.equals(oldReq, powerReq)) {
            if (backDialog == null) {
                backDialog = new CommonDialog.Builder(this)
                        .setTitle(R.string.str_cancel_setting)
                        .setCancelButton(R.string.sm_cancel)
                        .setConfirmButton(R.string.str_confirm, (dialog, which) -> finish())
                        .create();
            }
            backDialog.show();
            return;
        }
        super.onBackPressed();
    }

    /**
     * 更新定时开关机
     */
    private void update() {
        // Sends the edited request together with the strategy code and the shop ids derived from
        // shops.
        if (isSubmit()) {
            showDarkLoading();
            mPresenter.updateStrategy(powerReq, strategyCode, ShopUtils.getShopIds(this.shops));
        }
    }

    private void updateRepeat(List<Integer> dateList) {
        // Seven or more entries show the every-day label. Otherwise the list is sorted in place,
        // so the caller's list changes order. Example: [5, 1, 3] becomes Monday, Wednesday, Friday
        // joined by the comma string; an empty list shows the choose prompt.
        if (dateList.size() >= 7) {
            silRepeat.setEndContent(R.string.str_every_day);
        } else {
            if (!dateList.isEmpty()) {
                Collections.sort(dateList);
                StringBuilder result = new StringBuilder();
                for (int i = 0; i < dateList.size(); i++) {
                    if (i > 0) {
                        result.append(getString(R.string.str_comma));
                    }
                    String week = weeks.get(dateList.get(i));
                    result.append(week);
                }
                silRepeat.setEndContent(result.toString());
            } else {
                silRepeat.setEndContent(R.string.str_choose_please);
            }
        }
    }

    /**
     * 展示时间选择框
     *
     * @param isBoot 开机/关机 {@code true:开机, false:关机}
     */
    private void showTimeDialog(boolean isBoot) {
        // Picker in hour-minute mode, opened at the stored time for the chosen side; strToDate
        // falls back to 00:00 when neither number parses.
        DatePicker picker = new DatePicker(this, DateType.TYPE_HM);
        picker.setStartDate(strToDate(
                isBoot ? powerReq.getDetail().getBootTime() : powerReq.getDetail().getShutdownTime()));
        picker.init();
        // 20dp margins above and below the picker inside the bottom dialog.
        int margin = (int) getResources().getDimension(R.dimen.dp_20);
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, margin, 0, margin);

        BottomDialog.Builder builder = new BottomDialog.Builder(this);
        builder.setTitle(isBoot ? R.string.pos_boot_time : R.string.pos_shutdown_time)
                .setCancelButton(R.string.sm_cancel)
                .setOkButton(R.string.str_complete, (dialog, which) -> {
                    // On OK the formatted time goes into both powerReq and its row, then submit
                    // enablement is refreshed. Cancel leaves both untouched.
                    String time = DateTimeUtils.formatTime(picker.getSelectDate());
                    if (isBoot) {
                        powerReq.getDetail().setBootTime(time);
                        silBootTime.setEndContent(time);
                    } else {
                        powerReq.getDetail().setShutdownTime(time);
                        silShutdownTime.setEndContent(time);
                    }
                    updateSubmitEnable();
                })
                .setContent(picker, layoutParams)
                .create()
                .show();
    }

    /**
     * 解析时间
     *
     * @param time 时间 HH:mm格式
     * @return {@link Date}
     */
    private Date strToDate(String time) {
        // Defaults used when parsing fails. If the hour parses but the minute does not, the parsed
        // hour is kept with minute 0; for example an hour of 07 with an unreadable minute gives
        // 07:00.
        int hour = 0;
        int minute = 0;
        try {
            String[] components = time.split(":");
            hour = Integer.parseInt(components[0]);
            minute = Integer.parseInt(components[1]);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Today's date with the parsed hour and minute and zero seconds and milliseconds, so two
        // results differ only by whole minutes.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    private void updateSubmitEnable() {
        // Both submit controls follow powerReq.isEnable(), whose rules live in the request class.
        btnConfirm.setEnabled(powerReq.isEnable());
        titleBar.setRightTextViewEnable(powerReq.isEnable());
    }

    private boolean isSubmit() {
        // Only the time-of-day gap matters, and Math.abs makes the order irrelevant. Boot 08:00
        // with shutdown 07:50 (600000 ms) passes, while 08:00 and 08:05 (300000 ms) fail.
        Date boot = strToDate(powerReq.getDetail().getBootTime());
        Date shutdown = strToDate(powerReq.getDetail().getShutdownTime());
        long diff = shutdown.getTime() - boot.getTime();
        //相差超过5分钟
        if (Math.abs(diff) > FIVE_MINUTES) {
            return true;
        }
        shortTip(R.string.pos_tip_scheduled_power);
        return false;
    }

    @OnActivityResult(REQUEST_WEEK)
    void weekResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // The picker returns weekday numbers under "weeks". A missing list or a non-OK result
            // leaves powerReq unchanged.
            ArrayList<Integer> weeks = data.getIntegerArrayListExtra("weeks");
            if (weeks != null) {
                powerReq.getDetail().setWeekDay(weeks);
                updateRepeat(weeks);
                updateSubmitEnable();
            }
        }
    }

    @OnActivityResult(REQUEST_DEVICE)
    void deviceResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Replaces the whole serial list with the picker's result under "snList", and the row
            // shows the new count.
            ArrayList<String> snList = data.getStringArrayListExtra("snList");
            if (snList != null) {
                powerReq.setMsnList(snList);
                silDevice.setEndContent(getString(R.string.pos_select_device_format, snList.size()));
                updateSubmitEnable();
            }
        }
    }

}
