/*
 * Keeps the state of one live patrol and sends it to the server. init records the start time and
 * turns the device list into dropdown items with the first one selected, while the setters store
 * the remarks, target staff and no-target flag. submit compresses the view's images on a
 * background thread and then posts everything through PatrolApi. On success it caches a record for
 * the shop and tells the view; on failure it only notifies the view, and both outcomes reach the
 * view only while it is attached.
 */
package com.sunmi.storepatrol.live;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sunmi.storepatrol.constant.Constants;
import com.sunmi.storepatrol.data.local.LivePatrolLocalCache;
import com.sunmi.storepatrol.data.model.LivePatrolDevice;
import com.sunmi.storepatrol.data.model.LivePatrolRecord;
import com.sunmi.storepatrol.data.model.PatrolFilterDevice;
import com.sunmi.storepatrol.data.model.PatrolImage;
import com.sunmi.storepatrol.data.model.Staff;
import com.sunmi.storepatrol.data.remote.PatrolApi;
import com.sunmi.storepatrol.ui.PatrolStaffListActivity_;
import com.sunmi.storepatrol.util.PatrolUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

import sunmi.common.base.BasePresenter;
import sunmi.common.mediapicker.util.FileUtils;
import sunmi.common.rpc.retrofit.RetrofitCallback;

class LivePatrolPresenter extends BasePresenter<LivePatrolContract.View>
    implements LivePatrolContract.Presenter {

    /**
     * Device currently being patrolled; init sets it to the first item and switchDevice replaces
     * it.
     */
    private PatrolFilterDevice current;

    private int companyId;
    private int shopId;
    private String shopName;
    /**
     * Wall-clock millis captured in init, from which requestSubmit derives the patrol duration.
     */
    private long time;

    private String remarks;
    private boolean isNoTargetStaff;
    private Staff staff;

    public LivePatrolPresenter(LivePatrolContract.View view, int companyId, int shopId, String shopName, List<LivePatrolDevice> list) {
        super(view);
        this.companyId = companyId;
        this.shopId = shopId;
        this.shopName = shopName;
    }

    @Override
    public void init(List<LivePatrolDevice> list) {
        time = System.currentTimeMillis();
        List<PatrolFilterDevice> data = createFilterItems(list);
        // Precondition: list must be non-empty, since get(0) throws otherwise.
        current = data.get(0);
        current.setChecked(true);
        if (isViewAttached()) {
            mView.updateDropdownList(data, current);
        }
    }

    @Override
    public void switchDevice(PatrolFilterDevice device) {
        // Only the reference changes; the checked flags on the items are left as they are.
        current = device;
    }

    @Override
    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    @Override
    public void setTargetStaff(Staff staff) {
        this.staff = staff;
    }

    @Override
    public void setNoTarget(boolean isNoTarget) {
        isNoTargetStaff = isNoTarget;
    }

    @Override
    public void submit(int patrolModel) {
        if (!isViewAttached()) {
            return;
        }
        // The context and image list are taken on the calling thread while the view is attached,
        // and the background task then works on these captured references.
        Context context = mView.getContext();
        List<PatrolImage> images = mView.getImageList();
        BackgroundExecutor.execute(() -> {
            for (PatrolImage img : images) {
                // Images that already hold a compressed path are skipped, so a resubmit after
                // failure does not recompress them; a null result from imageCompress leaves the
                // path empty and the image is tried again next time.
                if (!TextUtils.isEmpty(img.getCompressedPath())) {
                    continue;
                }
                File compressed = PatrolUtils.imageCompress(context, new File(img.getPath()));
                if (compressed != null) {
                    img.setCompressedPath(compressed.getPath());
                }
            }
            requestSubmit(images, patrolModel);
        });

    }

    private void requestSubmit(List<PatrolImage> images, int patrolModel) {
        // Seconds since init, truncated, so init at 10,000 ms and submit at 75,500 ms gives 65.
        long patrolTime = (System.currentTimeMillis() - time) / 1000;
        // Target type is 1 when the no-staff box is ticked, otherwise 2; with no staff chosen the
        // id is -1, the same value gotoStaffList sends.
        int targetType = isNoTargetStaff ? 1 : 2;
        long targetId = staff != null ? staff.getUserId() : -1L;
        PatrolApi.getInstance().patrolSubmit(companyId, shopId, shopName,
                patrolTime, targetType, remarks, images, targetId, patrolModel,
                new RetrofitCallback<Object>() {
                    @Override
                    public void onSuccess(int code, String msg, Object obj) {
                        if (isViewAttached()) {
                            PatrolImage last = mView.getImageLast();
                            // The record header is the last image's getAvailable() value, or null
                            // when there are no images.
                            String header = last == null ? null : last.getAvailable();
                            LivePatrolLocalCache.getInstance().put(
                                    shopId,
                                    new LivePatrolRecord(mView.getContext(), companyId, shopId,
                                            shopName, header, System.currentTimeMillis()));
                            mView.onSubmitSuccess();
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, Object obj) {
                        if (isViewAttached()) {
                            mView.onSubmitFailed();
                        }
                    }
                });
    }

    @Override
    public String getRemarks() {
        return remarks;
    }

    @Override
    public boolean hasContent() {
        return !TextUtils.isEmpty(remarks) || mView.getImageCount() > 0;
    }

    @Override
    public boolean hasTargetStaffSetup() {
        return staff != null || isNoTargetStaff;
    }

    @Override
    public void deleteCacheFile(List<PatrolImage> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // Deleting the originals and any compressed copies runs off the calling thread; a null or
        // empty list returns early.
        BackgroundExecutor.execute(() -> {
            for (PatrolImage img : list) {
                FileUtils.delete(img.getPath());
                if (!TextUtils.isEmpty(img.getCompressedPath())) {
                    FileUtils.delete(img.getCompressedPath());
                }
            }
        });
    }

    @Override
    public void gotoStaffList(Context context) {
        // Passes the chosen staff's id, or -1 when none is set, and the result comes back under
        // Constants.REQUEST_CHOOSE_STAFF.
        PatrolStaffListActivity_.intent(context)
                .companyId(companyId)
                .shopId(shopId)
                .service(Constants.TYPE_LIVE)
                .staffId(staff != null ? staff.getUserId() : -1L)
                .startForResult(Constants.REQUEST_CHOOSE_STAFF);
    }

    private List<PatrolFilterDevice> createFilterItems(@NonNull List<LivePatrolDevice> list) {
        // Wraps each device in input order, so index 0 in init is the first device the caller
        // passed.
        List<PatrolFilterDevice> data = new ArrayList<>(list.size());
        for (LivePatrolDevice d : list) {
            data.add(new PatrolFilterDevice(d));
        }
        return data;
    }

}
