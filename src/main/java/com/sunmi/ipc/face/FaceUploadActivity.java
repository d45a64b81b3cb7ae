/*
 * Shrinks and uploads a batch of picked photos to a group, showing each photo's state by indexing
 * the face_upload_state string array with it. init() first trims the batch to the room left, then
 * starts compress() for every photo; each success marks its row and sets RESULT_OK, each failure
 * goes through uploadFailed(). The complete button just finishes, and the result stays OK once any
 * one upload succeeded.
 */
package com.sunmi.ipc.face;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sunmi.ipc.R;
import com.sunmi.ipc.face.model.Face;
import com.sunmi.ipc.face.model.FaceGroup;
import com.sunmi.ipc.face.model.UploadImage;
import com.sunmi.ipc.rpc.IpcCloudApi;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import sunmi.common.base.BaseActivity;
import sunmi.common.luban.Luban;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.SpUtils;
import sunmi.common.view.TitleBarView;

/**
 * Adds several picked photos to a group, each shrunk and uploaded on its own, with its state in
 * the list; a failed one is tried again by tapping it. The group takes at most mRemain more.
 */
@EActivity(resName = "face_activity_upload_list")
public class FaceUploadActivity extends BaseActivity {

    @ViewById(resName = "title_bar")
    TitleBarView mTitleBar;
    @ViewById(resName = "rv_face_list")
    RecyclerView mRvFaceList;

    @Extra
    int mShopId;
    @Extra
    FaceGroup mFaceGroup;
    @Extra
    ArrayList<UploadImage> mImages;
    @Extra
    int mRemain;

    @AfterViews
    void init() {
        // Extra photos beyond the room left are dropped from the end: 5 photos with mRemain 2 keep
        // the first 2, and a negative mRemain is held at 0, giving an empty list.
        if (mImages.size() > mRemain) {
            shortTip(getString(R.string.face_group_full, mRemain));
            // The sublist is copied into a new list because subList is only a view of the
            // original.
            mImages = new ArrayList<>(mImages.subList(0, Math.max(mRemain, 0)));
        }
        mTitleBar.setRightTextViewText(R.string.str_complete);
        mTitleBar.getRightTextView().setOnClickListener(v -> finish());
        mRvFaceList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter holds mImages by reference, so state changes made on its items show after
        // notifyDataSetChanged().
        mRvFaceList.setAdapter(new FaceTextAdapter<UploadImage>(mImages) {
            @Override
            void bind(TextView view, UploadImage item) {
                view.setText(getString(R.string.face_upload_row, new File(item.getFile()).getName(),
                        getResources().getStringArray(R.array.face_upload_state)[item.getState()]));
            }

            @Override
            void onClick(UploadImage item) {
                // Only a failed photo can be retried; tapping one that is waiting or done does
                // nothing.
                if (item.getState() == UploadImage.STATE_FAILED) {
                    item.setState(UploadImage.STATE_WAITING);
                    mRvFaceList.getAdapter().notifyDataSetChanged();
                    compress(item);
                }
            }
        });
        for (UploadImage image : mImages) {
            compress(image);
        }
    }

    @UiThread
    public void uploadFailed(UploadImage image) {
        image.setState(UploadImage.STATE_FAILED);
        mRvFaceList.getAdapter().notifyDataSetChanged();
    }

    @Background
    void compress(UploadImage image) {
        try {
            // Each photo's file is read from the path the list screen copied it to; Luban returns
            // a list and its first entry is the shrunk file.
            File small = Luban.with(this).load(new File(image.getFile())).get().get(0);
            IpcCloudApi.getInstance().uploadFace(SpUtils.getCompanyId(), mShopId, mFaceGroup.getGroupId(), small,
                    new RetrofitCallback<Face>() {
                        @Override
                        public void onSuccess(int code, String msg, Face data) {
                            image.setState(UploadImage.STATE_SUCCESS);
                            mRvFaceList.getAdapter().notifyDataSetChanged();
                            // One success is enough to mark the result OK, so the face list
                            // reloads on return even if other photos failed.
                            setResult(Activity.RESULT_OK);
                        }

                        @Override
                        public void onFail(int code, String msg, Face data) {
                            uploadFailed(image);
                        }
                    });
        } catch (IOException e) {
            uploadFailed(image);
        }
    }
}
