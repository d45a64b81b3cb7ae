/*
 * Holds the evaluation data given to init plus the staff and rectification choice, and submits the
 * record in two phases. If some images still lack a server id, submit compresses and uploads each
 * one on a background thread. Each upload result is posted to the main thread by
 * updateResultAndProgress, which tallies outcomes and reports progress. When the successes reach
 * the total it calls submit again, which sends the whole template with staff and rectification
 * mode. If every image is accounted for but some failed, the view is told the commit failed.
 */
package com.sunmi.storepatrol.template;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.JsonObject;
import com.sunmi.storepatrol.constant.Constants;
import com.sunmi.storepatrol.data.model.PatrolImage;
import com.sunmi.storepatrol.data.model.Staff;
import com.sunmi.storepatrol.data.model.Template;
import com.sunmi.storepatrol.data.model.TemplateGroup1;
import com.sunmi.storepatrol.data.model.TemplateGroup2;
import com.sunmi.storepatrol.data.remote.PatrolApi;
import com.sunmi.storepatrol.data.remote.request.TemplateCommitReq;
import com.sunmi.storepatrol.ui.PatrolStaffListActivity_;
import com.sunmi.storepatrol.util.PatrolUtils;

import java.io.File;

import org.androidannotations.api.BackgroundExecutor;

import sunmi.common.base.BasePresenter;
import sunmi.common.mediapicker.util.FileUtils;
import sunmi.common.rpc.retrofit.RetrofitCallback;

class EvaluateResultPresenter extends BasePresenter<EvaluateResultContract.View> implements EvaluateResultContract.Presenter {

    private int companyId;
    private int shopId;
    private String shopName;
    private Template template;
    private long duration;
    /**
     * Defaults to needing rectification, so hasStaffSetup is false until a staff is chosen or this
     * is turned off.
     */
    private boolean needRectify = true;
    private Staff staff;

    /**
     * Main-thread handler: counter updates and view calls are posted here, so the counters below
     * are changed on that one thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Reset by each submit: total and success from template.getImageCount(), failures to 0.
     */
    private int imageTotal;
    private int imageSuccessCount;
    private int imageFailCount;

    public EvaluateResultPresenter(EvaluateResultContract.View view) {
        super(view);
    }

    @Override
    public void init(int companyId, int shopId, String shopName, Template template, long duration) {
        this.companyId = companyId;
        this.shopId = shopId;
        this.shopName = shopName;
        this.template = template;
        this.duration = duration;
    }

    @Override
    public void setTargetStaff(Staff staff) {
        this.staff = staff;
    }

    @Override
    public void setTargetStaffEnable(boolean need) {
        this.needRectify = need;
    }

    @Override
    public boolean hasStaffSetup() {
        // For example, needRectify true with no staff gives false; turning rectification off needs
        // no staff.
        return staff != null || !needRectify;
    }

    @Override
    public void submit(Context context, int planTaskId) {
        // first is taken as the total and second as the count already done, so a repeated submit
        // starts its tally from images uploaded earlier.
        Pair<Integer, Integer> per = template.getImageCount();
        imageTotal = per.first;
        imageSuccessCount = per.second;
        imageFailCount = 0;
        updateProgress();
        if (imageSuccessCount < imageTotal) {
            for (TemplateGroup1 group1 : template.getGroups()) {
                for (TemplateGroup2 group2 : group1.getGroups()) {
                    for (PatrolImage image : group2.getImages()) {
                        // An image that already has an id was uploaded by an earlier submit and is
                        // skipped.
                        if (!TextUtils.isEmpty(image.getId())) {
                            continue;
                        }
                        BackgroundExecutor.execute(() -> {
                            // Compression is done at most once per image; if it returns null the
                            // compressed path stays empty and the upload is still attempted.
                            if (TextUtils.isEmpty(image.getCompressedPath())) {
                                File compressFile = PatrolUtils.imageCompress(context, new File(image.getPath()));
                                if (compressFile != null) {
                                    image.setCompressedPath(compressFile.getPath());
                                }
                            }
                            PatrolApi.getInstance().uploadImage(companyId, image, new RetrofitCallback<JsonObject>() {
                                @Override
                                public void onSuccess(int code, String msg, JsonObject jsonObject) {
                                    // A success without a body is counted as a failure.
                                    if (jsonObject == null) {
                                        onFail(code, msg, null);
                                        return;
                                    }
                                    String id = jsonObject.get("image_id").getAsString();
                                    // Storing the id marks the image done, so a retry after
                                    // partial failure skips it.
                                    image.setId(id);
                                    updateResultAndProgress(context, true, 1, planTaskId);
                                }

                                @Override
                                public void onFail(int code, String msg, JsonObject jsonObject) {
                                    updateResultAndProgress(context, false, 1, planTaskId);
                                }
                            });
                        });
                    }
                }
            }
        } else {
            // Rectification mode is sent as 2 when needed, 1 otherwise; a negative planTaskId
            // leaves the plan task unset.
            TemplateCommitReq req = new TemplateCommitReq(companyId, shopId, shopName, template, staff, duration, needRectify ? 2 : 1);
            if (planTaskId > -1) {
                req.setPlanTaskId(planTaskId);
            }
            PatrolApi.getInstance().createTemplateTask(req, new RetrofitCallback<JsonObject>() {
                @Override
                public void onSuccess(int code, String msg, JsonObject data) {
                    // If the view was detached while the request ran, the result is dropped.
                    if (isViewAttached()) {
                        mView.showCommitOk();
                    }
                }

                @Override
                public void onFail(int code, String msg, JsonObject data) {
                    if (isViewAttached()) {
                        mView.showCommitFail();
                    }
                }
            });
        }
    }

    @Override
    public void clearImageCache() {
        // Deletes each original image file and, when present, its compressed copy, off the main
        // thread.
        BackgroundExecutor.execute(() -> {
            for (TemplateGroup1 group1 : template.getGroups()) {
                for (TemplateGroup2 group2 : group1.getGroups()) {
                    for (PatrolImage image : group2.getImages()) {
                        FileUtils.delete(image.getPath());
                        if (!TextUtils.isEmpty(image.getCompressedPath())) {
                            FileUtils.delete(image.getCompressedPath());
                        }
                    }
                }
            }
        });
    }

    @Override
    public void gotoDetailPage(Context context) {
        EvaluateDetailActivity_.intent(context).shopName(shopName).template(template).start();
    }

    @Override
    public void gotoStaffListPage(Context context) {
        // Passes the current staff's id, or -1 when none is chosen; the choice comes back through
        // the activity's onActivityResult with this request code.
        PatrolStaffListActivity_.intent(context)
                .companyId(companyId)
                .shopId(shopId)
                .service(Constants.TYPE_TEMPLATE)
                .staffId(staff != null ? staff.getUserId() : -1L)
                .startForResult(Constants.REQUEST_CHOOSE_STAFF);
    }

    /**
     * successCount is the amount added to the success or fail tally, chosen by isSuccess. Progress
     * maps uploads onto 0 to 95: 3 of 4 images gives (int)(0.75 * 95) = 71.
     */
    final void updateResultAndProgress(Context context, boolean isSuccess, int successCount, int planTaskId) {
        handler.post(() -> {
            if (!isSuccess) {
                imageFailCount += successCount;
            } else {
                imageSuccessCount += successCount;
                int process = (int) (imageSuccessCount * 1f / imageTotal * 95);
                if (isViewAttached()) {
                    mView.updateCommitProcess(process);
                }
            }

            // Every image now counts as uploaded, so submit runs again to reach the commit branch.
            if (imageSuccessCount >= imageTotal) {
                // 全部成功了(图片资源)
                submit(context, planTaskId);
                return;
            }

            // Reached only when some upload failed: failure is shown once all images are accounted
            // for, and a new submit retries just the images still without an id.
            if (imageSuccessCount + imageFailCount >= imageTotal) {
                // 图片资源全部处理完毕，但有失败
                if (isViewAttached()) {
                    mView.showCommitFail();
                }
            }
        });
    }

    private void updateProgress() {
        handler.post(() -> {
            // With imageTotal 0 the float division gives NaN, which casts to 0.
            int process = (int) (imageSuccessCount * 1f / imageTotal * 95);
            if (isViewAttached()) {
                mView.updateCommitProcess(process);
            }
        });
    }
}
