/*
 * Lists a shop's face groups from the cloud API and lets the user open one or create one by name.
 * The adapter is bound once to the groups list, and load() refills that same list in place, so
 * each fetch shows up without a new adapter. Creating a group and returning from a group's face
 * list both end in load(), so the counts shown come from a fresh fetch rather than local
 * arithmetic.
 */
package com.sunmi.ipc.face;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sunmi.ipc.R;
import com.sunmi.ipc.face.model.FaceGroup;
import com.sunmi.ipc.face.model.FaceGroupListResp;
import com.sunmi.ipc.rpc.IpcCloudApi;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

import sunmi.common.base.BaseActivity;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.SpUtils;
import sunmi.common.view.TitleBarView;
import sunmi.common.view.dialog.InputDialog;

/**
 * The shop's face groups with how full each is; a group opens its faces, and a new group is
 * created by name.
 */
@EActivity(resName = "face_activity_group_list")
public class FaceGroupListActivity extends BaseActivity {

    @ViewById(resName = "title_bar")
    TitleBarView mTitleBar;
    @ViewById(resName = "rv_face_group")
    RecyclerView mRvGroupList;

    @Extra
    int mShopId;

    /**
     * Shared by reference with the adapter below; clear and refill it rather than assigning a new
     * list, or the adapter keeps showing the old one.
     */
    private final List<FaceGroup> groups = new ArrayList<>();

    @AfterViews
    void init() {
        mRvGroupList.setLayoutManager(new LinearLayoutManager(this));
        mRvGroupList.setAdapter(new FaceTextAdapter<FaceGroup>(groups) {
            @Override
            void bind(TextView view, FaceGroup item) {
                // Each row shows name, current face count and capacity, filled into the
                // face_group_row format string in that order.
                view.setText(getString(R.string.face_group_row, item.getName(), item.getCount(), item.getCapacity()));
            }

            @Override
            void onClick(FaceGroup item) {
                // Request code 100 must match the @OnActivityResult(100) handler at the bottom,
                // which reloads the counts.
                FaceListActivity_.intent(FaceGroupListActivity.this).mShopId(mShopId).mFaceGroup(item)
                        .startForResult(100);
            }
        });
        load();
    }

    private void load() {
        IpcCloudApi.getInstance().getFaceGroup(SpUtils.getCompanyId(), mShopId, new RetrofitCallback<FaceGroupListResp>() {
            @Override
            public void onSuccess(int code, String msg, FaceGroupListResp data) {
                // Clearing first means a reload replaces the rows; a failed load leaves the
                // previous rows in place and only shows a toast.
                groups.clear();
                groups.addAll(data.getGroupList());
                mRvGroupList.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onFail(int code, String msg, FaceGroupListResp data) {
                shortTip(R.string.toast_network_error);
            }
        });
    }

    @Click(resName = "tv_face_group_create")
    void createGroup() {
        new InputDialog.Builder(this)
                .setTitle(R.string.face_group_create)
                .setHint(R.string.face_group_name_hint)
                .setCancelButton(R.string.sm_cancel)
                .setConfirmButton(R.string.str_confirm, (dialog, input) -> {
                    // A blank or spaces-only name is refused with the hint as a tip, and returning
                    // before dismiss keeps the dialog open for another try.
                    if (TextUtils.isEmpty(input.trim())) {
                        shortTip(R.string.face_group_name_hint);
                        return;
                    }
                    dialog.dismiss();
                    // The trimmed name is sent, so leading or trailing spaces never reach the
                    // server.
                    IpcCloudApi.getInstance().createFaceGroup(SpUtils.getCompanyId(), mShopId, input.trim(),
                            new RetrofitCallback<Object>() {
                                @Override
                                public void onSuccess(int code, String msg, Object data) {
                                    // The list is reloaded rather than appended to, so the new
                                    // group appears with whatever count the server reports.
                                    load();
                                }

                                @Override
                                public void onFail(int code, String msg, Object data) {
                                    shortTip(R.string.face_group_create_fail);
                                }
                            });
                }).create().show();
    }

    /**
     * A group's face list returns (faces may have been added, moved or deleted): counts again.
     */
    @OnActivityResult(100)
    void onCreateResult(int resultCode, Intent data) {
        // Reloads whatever the result code is, so even a cancelled return refreshes the counts.
        load();
    }
}
