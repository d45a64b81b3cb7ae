/*
 * Drives the snapshot detail task screen by stepping through a list of media one item at a time.
 * init shows the first item. Each successful submit clears the chosen staff, stores the returned
 * task id on the item and shows the next one. The view sets the problem flag and the staff between
 * submits. gotoSelectStaff starts the staff list with REQUEST_STAFF_LIST, and the activity routes
 * that result back.
 */
package com.sunmi.storepatrol.snapshot;

import android.content.Context;

import com.google.gson.JsonObject;
import com.sunmi.storepatrol.R;
import com.sunmi.storepatrol.constant.Constants;
import com.sunmi.storepatrol.data.model.SnapshotMedia;
import com.sunmi.storepatrol.data.model.SnapshotShop;
import com.sunmi.storepatrol.data.model.SnapshotTask;
import com.sunmi.storepatrol.data.model.Staff;
import com.sunmi.storepatrol.data.remote.PatrolApi;
import com.sunmi.storepatrol.ui.PatrolStaffListActivity_;

import java.util.ArrayList;
import java.util.List;

import sunmi.common.base.BasePresenter;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.FileHelper;
import sunmi.common.utils.SpUtils;
import sunmi.common.view.activity.ImagePreviewActivity_;

public class SnapshotDetailTaskPresenter extends BasePresenter<SnapshotDetailTaskContract.View>
        implements SnapshotDetailTaskContract.Presenter {

    private static final String TAG = SnapshotDetailTaskPresenter.class.getSimpleName();

    /**
     * Matched by the hard-coded case 100 in the activity's onActivityResult.
     */
    public static final int REQUEST_STAFF_LIST = 100;

    private final boolean isLoadedAll;
    private final List<SnapshotMedia> list;
    private final SnapshotShop shop;
    private final SnapshotTask task;
    /**
     * Cronjob type 1 counts as an image task. It only chooses between the image and video success
     * tips.
     */
    private final boolean isImageTask;
    private SnapshotMedia current;
    private Staff staff;
    private boolean hasProblem;
    /**
     * Points at the next item to load: after loadNext shows item k, it holds k + 1.
     */
    private int currentIndex = 0;

    public SnapshotDetailTaskPresenter(SnapshotDetailTaskContract.View view, SnapshotShop shop, SnapshotTask task,
                                       List<SnapshotMedia> mediaList, boolean isLoadedAll) {
        super(view);
        this.shop = shop;
        this.task = task;
        this.list = mediaList;
        this.isLoadedAll = isLoadedAll;

        // task is dereferenced here, so it must not be null.
        this.isImageTask = task.getCronjobType() == 1;
    }

    @Override
    public void init() {
        loadNext();
    }

    @Override
    public boolean hasStaffSet() {
        return staff != null;
    }

    @Override
    public void setProblem(boolean hasProblem) {
        this.hasProblem = hasProblem;
    }

    @Override
    public void setTargetStaff(Staff staff) {
        this.staff = staff;
    }

    @Override
    public void submit(CharSequence remark) {
        // 提交：2 为有问题，1 为正常
        int type = hasProblem ? 2 : 1;
        // 0 is sent when no staff has been chosen.
        long staffId = this.staff == null ? 0 : this.staff.getUserId();
        // A null remark stays null. Otherwise it is trimmed, so "  ok " is sent as "ok".
        String innerRemark = remark == null ? null : remark.toString().trim();
        // Submits the item that the latest loadNext stored in current.
        PatrolApi.getInstance().createSnapshotTask(SpUtils.getCompanyId(),
                shop.getShopId(), shop.getShopName(),
                current.getSnapshotId(),
                type,
                staffId,
                innerRemark,
                current.getImageUrl(),
                current.getVideoUrl(), new RetrofitCallback<JsonObject>() {
            @Override
            public void onSuccess(int code, String msg, JsonObject data) {
                // Staff is cleared so the next item starts unassigned. hasProblem is not reset, so
                // the chosen status carries over.
                staff = null;
                // The response must contain "task_id". Its value and the status type are recorded
                // on the media item.
                current.setComplete(type, data.get("task_id").getAsLong());
                loadNext();
            }

            @Override
            public void onFail(int code, String msg, JsonObject data) {
                // On failure, current and currentIndex are unchanged, so the same item can be
                // submitted again.
                if (isViewAttached()) {
                    mView.shortTip(R.string.toast_network_error);
                }
            }
        });
    }

    @Override
    public void gotoPreview(Context context) {
        // A one-element list, so the preview shows only the current image at position 0.
        ArrayList<String> previewList = new ArrayList<>(1);
        previewList.add(current.getImageUrl());
        ImagePreviewActivity_.intent(context)
                .previewList(previewList)
                .imageSaveName(shop.getShopName() + System.currentTimeMillis())
                .imageSavePath(FileHelper.IMG_SAVE_PATH)
                .currPosition(0)
                .start();
    }

    @Override
    public void gotoSelectStaff(Context context) {
        PatrolStaffListActivity_.intent(context)
                .shopId(shop.getShopId())
                .service(Constants.TYPE_SNAPSHOT)
                .staffId(staff != null ? staff.getUserId() : -1L)
                .startForResult(REQUEST_STAFF_LIST);
    }

    private void loadNext() {
        // With no view attached, nothing changes and the index does not advance.
        if (!isViewAttached()) {
            return;
        }
        // Past the end, for example with 3 items after the third submit: currentIndex is 3, a
        // no-next tip is shown and updateMedia(null, 3, 4) is called.
        if (currentIndex >= list.size()) {
            mView.shortTip(R.string.snapshot_tip_submit_success_no_next);
            mView.updateMedia(null, list.size(), currentIndex + 1);
        } else {
            current = list.get(currentIndex);
            mView.updateMedia(current, list.size(), currentIndex + 1);
            // 加载下一个，则为提交完成
            if (currentIndex != 0) {
                mView.shortTip(isImageTask ? R.string.snapshot_tip_image_submit_success : R.string.snapshot_tip_video_submit_success);
            }
            currentIndex += 1;
        }
    }

}
