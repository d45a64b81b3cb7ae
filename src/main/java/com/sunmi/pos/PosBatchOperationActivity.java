/*
 * A screen that tracks a batch reboot or shutdown command across several POS devices, with a
 * presenter reporting progress through onTaskResult. Extras supply the command tag, task id, shop
 * list and serial list. init picks the title and string resources by tag, then hands the adapter's
 * status map and the task details to the presenter. Tapping a device or btn2 asks for confirmation
 * and then re-sends the command to one device or the whole list. Back and btn1 close the screen
 * only after a result reports the task finished.
 */
package com.sunmi.pos;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sunmi.pos.data.model.RemoteDevice;
import com.sunmi.pos.data.model.RemoteShopInfo;
import com.sunmi.pos.ui.BatchOperationAdapter;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseMvpActivity;
import sunmi.common.view.TitleBarView;
import sunmi.common.view.dialog.CommonDialog;

@EActivity(resName = "activity_pos_batch_operation")
public class PosBatchOperationActivity extends BaseMvpActivity<PosBatchOperationPresenter>
        implements PosBatchOperationContract.View {

    @Extra
    String commandTag;
    @Extra
    String taskId;
    @Extra
    ArrayList<RemoteShopInfo> shopInfos;
    @Extra
    ArrayList<String> snList;


    @ViewById
    TitleBarView titleBar;
    @ViewById
    TextView tvTitle;
    @ViewById
    TextView tvTip;
    @ViewById
    RecyclerView rvBatch;
    @ViewById
    Button btn1;
    @ViewById
    Button btn2;

    private BatchOperationAdapter adapter;

    @Override
    protected PosBatchOperationPresenter initPresenter() {
        return new PosBatchOperationPresenter(this);
    }

    @AfterViews
    void init() {
        int confirmRes;
        int formatRes;
        // commandTag must be non-null, because a switch on a null String throws
        // NullPointerException; an unknown tag leaves the title unchanged and both resources 0.
        switch (commandTag) {
            case "REBOOT":
                titleBar.setAppTitle(R.string.pos_batch_reboot);
                confirmRes = R.string.pos_confirm_reboot;
                formatRes = R.string.pos_reboot_format;
                break;
            case "SHUTDOWN":
                titleBar.setAppTitle(R.string.pos_batch_shutdown);
                confirmRes = R.string.pos_confirm_shutdown;
                formatRes = R.string.pos_shutdown_format;
                break;
            default:
                confirmRes = 0;
                formatRes = 0;
        }
        tvTitle.setText(R.string.str_wait_device_confirm);
        // snList must be non-null; its size is put into the waiting message, for example 3 serials
        // give the wait text formatted with 3.
        tvTip.setText(getString(R.string.pos_wait_format, snList.size()));
        initList(confirmRes, formatRes);
    }

    private void initList(int confirmRes, int formatRes) {
        rvBatch.setLayoutManager(new LinearLayoutManager(context));
        adapter = new BatchOperationAdapter();
        adapter.setOnDeviceClickListener((holder, device, pos) -> {
            // A single device can be re-sent only after the presenter reports the current task has
            // timed out; otherwise the user is told another task is running.
            if (mPresenter.isTimeout()) {
                switch (commandTag) {
                    case "REBOOT":
                        showDeviceDialog(R.string.pos_dialog_reboot_device, device);
                        break;
                    case "SHUTDOWN":
                        showDeviceDialog(R.string.pos_dialog_shutdown_device, device);
                        break;
                    default:
                        break;
                }
            } else {
                shortTip(R.string.pos_other_task_execute);
            }
        });
        // Holds the confirm message and the shop list for the adapter's rows.
        adapter.setSuccessStr(confirmRes);
        adapter.setData(shopInfos);
        rvBatch.setAdapter(adapter);
        // The presenter receives the map from adapter.getStatusMap(), and onTaskResult refreshes
        // the list after each update.
        mPresenter.init(commandTag, adapter.getStatusMap(), taskId, snList, formatRes);
    }

    /**
     * UiThread posts the body to the main thread, so the presenter may call this from any thread.
     */
    @UiThread
    @Override
    public void onTaskResult(boolean finish, boolean cut, String tip) {
        adapter.setTimeout(finish);
        adapter.notifyDataSetChanged();
        // btn1 and, through onBackPressed, the back key are enabled only once finish is true.
        btn1.setEnabled(finish);
        tvTip.setText(tip);
        if (finish) {
            tvTitle.setText(R.string.str_device_all_confirm);
        } else {
            tvTitle.setText(R.string.str_wait_device_confirm);
        }
        // Three cases: finished and not cut shows and enables btn2; cut hides btn2 whether or not
        // finish is true; otherwise btn2 is disabled with its visibility unchanged.
        if (!cut && finish) {
            btn2.setVisibility(android.view.View.VISIBLE);
            btn2.setEnabled(true);
        } else if (cut) {
            btn2.setVisibility(android.view.View.GONE);
        } else {
            btn2.setEnabled(false);
        }
    }

    @Click(resName = "btn1")
    void btn1Click() {
        setResult(RESULT_OK);
        finish();
    }

    @Click(resName = "btn2")
    void btn2Click() {
        switch (commandTag) {
            case "REBOOT":
                showDeviceDialog(R.string.pos_dialog_reboot_devices, null);
                break;
            case "SHUTDOWN":
                showDeviceDialog(R.string.pos_dialog_shutdown_devices, null);
                break;
            default:
                break;
        }
    }

    private void showDeviceDialog(int strRes, RemoteDevice device) {
        new CommonDialog.Builder(this)
                .setTitle(strRes)
                .setCancelButton(R.string.sm_cancel)
                .setConfirmButton(R.string.str_confirm,
                        (dialog, which) -> {
                            // A null device means the batch path over every row the adapter holds;
                            // otherwise only that device is re-sent.
                            if (device == null) {
                                mPresenter.batchClick(adapter.getData());
                            } else {
                                mPresenter.deviceClick(device);
                            }
                        })
                .create()
                .show();
    }


    @Override
    public void onBackPressed() {
        // While btn1 is disabled, back is ignored, so the screen can't be left until a finished
        // result arrives.
        if (btn1.isEnabled()) {
            setResult(RESULT_OK);
            super.onBackPressed();
        }
    }

    @Override
    public Context getContext() {
        // Satisfies the view contract by returning the activity itself.
        return this;
    }
}
