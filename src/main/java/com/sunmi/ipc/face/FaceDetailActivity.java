/*
 * Shows one face passed as an extra and lets the user edit its person data and photo. Each edit
 * changes mFace in place, then save uploads the whole face. On failure save runs an undo Runnable
 * that puts the earlier value back. A new photo comes from a content picker, is shrunk on a
 * background thread and uploaded on its own call, and only the returned image URL is kept. Each
 * successful change sets RESULT_OK and redraws through show(), which always reads from mFace.
 */
package com.sunmi.ipc.face;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sunmi.ipc.R;
import com.sunmi.ipc.face.model.Face;
import com.sunmi.ipc.face.model.FaceGroup;
import com.sunmi.ipc.rpc.IpcCloudApi;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import sunmi.common.base.BaseActivity;
import sunmi.common.luban.Luban;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.DateTimeUtils;
import sunmi.common.utils.ImageUtils;
import sunmi.common.utils.SpUtils;
import sunmi.common.view.SettingItemLayout;
import sunmi.common.view.TitleBarView;
import sunmi.common.view.dialog.InputDialog;
import sunmi.common.view.dialog.ListDialog;

/**
 * One face: its photo and the person's name, ID number, sex and age (each editable), and its
 * visits; the visit list opens the arrival history.
 */
@EActivity(resName = "face_activity_photo_detail")
public class FaceDetailActivity extends BaseActivity {

    /**
     * Request code of the image picker, checked in onActivityResult.
     */
    private static final int REQUEST_PICK = 101;

    @ViewById(resName = "title_bar")
    TitleBarView titleBar;
    @ViewById(resName = "iv_face_image")
    ImageView ivFaceImage;
    @ViewById(resName = "sil_face_name")
    SettingItemLayout silFaceName;
    @ViewById(resName = "sil_face_id")
    SettingItemLayout silFaceId;
    @ViewById(resName = "sil_face_sex")
    SettingItemLayout silFaceSex;
    @ViewById(resName = "sil_face_age")
    SettingItemLayout silFaceAge;
    @ViewById(resName = "sil_face_enter_shop_num")
    SettingItemLayout silFaceEnterShopNum;
    @ViewById(resName = "sil_face_register_time")
    SettingItemLayout silFaceRegisterTime;
    @ViewById(resName = "sil_face_new_enter_shop_time")
    SettingItemLayout silFaceNewEnterShopTime;
    @ViewById(resName = "sil_face_enter_shop_time_list")
    SettingItemLayout silFaceEnterShopTimeList;

    /**
     * The shop and group id, with the face, address the face on the server in both updates.
     */
    @Extra
    int mShopId;
    @Extra
    Face mFace;
    @Extra
    FaceGroup mFaceGroup;

    @AfterViews
    void init() {
        titleBar.setAppTitle(R.string.face_detail_title);
        show();
    }

    private void show() {
        ImageUtils.loadImage(this, mFace.getImgUrl(), ivFaceImage, true, 0);
        silFaceName.setEndContent(mFace.getName());
        silFaceId.setEndContent(mFace.getIdNumber());
        silFaceSex.setEndContent(FaceListActivity.gender(this, mFace.getGender()));
        // An age of 0 or less shows as blank, and the age dialog opens empty in that case.
        silFaceAge.setEndContent(mFace.getAge() > 0 ? String.valueOf(mFace.getAge()) : "");
        silFaceEnterShopNum.setEndContent(String.valueOf(mFace.getArrivalCount()));
        silFaceRegisterTime.setEndContent(time(mFace.getCreateTime()));
        silFaceNewEnterShopTime.setEndContent(time(mFace.getLastArrivalTime()));
    }

    private static String time(long seconds) {
        // Seconds become milliseconds; 0 or less shows as blank.
        return seconds > 0 ? DateTimeUtils.format("yyyy-MM-dd HH:mm", seconds * 1000) : "";
    }

    @Click(resName = "iv_face_image")
    void imageClick() {
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK);
    }

    @Click(resName = "sil_face_name")
    void nameClick() {
        input(R.string.face_name, mFace.getName(), InputType.TYPE_CLASS_TEXT, text -> mFace.setName(text));
    }

    @Click(resName = "sil_face_id")
    void idClick() {
        input(R.string.face_id_number, mFace.getIdNumber(), InputType.TYPE_CLASS_TEXT, text -> mFace.setIdNumber(text));
    }

    @Click(resName = "sil_face_sex")
    void sexClick() {
        // A one-element array lets the adapter's click handler close the dialog, which is assigned
        // only after the adapter is built.
        ListDialog[] dialog = new ListDialog[1];
        dialog[0] = new ListDialog.Builder<FaceTextAdapter<Integer>>(this)
                .setTitle(R.string.face_sex)
                .setAdapter(new FaceTextAdapter<Integer>(Arrays.asList(Face.GENDER_MALE, Face.GENDER_FEMALE)) {
                    @Override
                    void bind(TextView view, Integer item) {
                        view.setText(FaceListActivity.gender(FaceDetailActivity.this, item));
                    }

                    @Override
                    void onClick(Integer item) {
                        dialog[0].dismiss();
                        // The old gender is kept before the change so the undo can put it back if
                        // the save fails.
                        int old = mFace.getGender();
                        mFace.setGender(item);
                        save(() -> mFace.setGender(old));
                    }
                }).create();
        dialog[0].show();
    }

    @Click(resName = "sil_face_age")
    void ageClick() {
        // If parseInt fails, for example on "99999999999", which overflows an int, input catches
        // the NumberFormatException and the dialog stays open.
        input(R.string.face_age, mFace.getAge() > 0 ? String.valueOf(mFace.getAge()) : "", InputType.TYPE_CLASS_NUMBER,
                text -> mFace.setAge(Integer.parseInt(text)));
    }

    @Click(resName = "sil_face_enter_shop_time_list")
    void timeListClick() {
        // No extras are passed to the history page.
        startActivity(new Intent(this, FaceHistoryArrivalActivity.class));
    }

    private interface Edit {
        void apply(String text);
    }

    /**
     * Asks for a new value, puts it on the face and saves; the old face is kept on failure.
     */
    private void input(int title, String value, int inputType, Edit edit) {
        InputDialog dialog = new InputDialog.Builder(this).setTitle(title).setInitInputContent(value)
                .setCancelButton(R.string.sm_cancel)
                .setConfirmButton(R.string.str_confirm, (d, input) -> {
                    // Blank or all-space input is ignored and the dialog stays open.
                    if (TextUtils.isEmpty(input.trim())) {
                        return;
                    }
                    // The copy is taken before the edit, so the undo restores the whole face, not
                    // just one field.
                    Face old = copy();
                    try {
                        edit.apply(input.trim());
                    } catch (NumberFormatException e) {
                        // The dialog stays open and nothing is saved.
                        return;
                    }
                    d.dismiss();
                    // The undo swaps mFace for the copy instead of resetting fields.
                    save(() -> mFace = old);
                }).create();
        ((EditText) dialog.findViewById(com.commonlibrary.R.id.et_input)).setInputType(inputType);
        dialog.show();
    }

    /**
     * Copies by round trip: write to a Parcel, rewind to position 0, then read with CREATOR.
     * recycle returns the Parcel once it is read.
     */
    private Face copy() {
        Parcel p = Parcel.obtain();
        mFace.writeToParcel(p, 0);
        p.setDataPosition(0);
        Face face = Face.CREATOR.createFromParcel(p);
        p.recycle();
        return face;
    }

    private void save(Runnable undo) {
        showDarkLoading();
        IpcCloudApi.getInstance().updateFace(SpUtils.getCompanyId(), mShopId, mFaceGroup.getGroupId(), mFace,
                new RetrofitCallback<Object>() {
                    @Override
                    public void onSuccess(int code, String msg, Object data) {
                        hideLoadingDialog();
                        // Tells the caller that the face changed. It stays set even if a later
                        // edit fails.
                        setResult(Activity.RESULT_OK);
                        show();
                    }

                    @Override
                    public void onFail(int code, String msg, Object data) {
                        hideLoadingDialog();
                        // show() runs only on success, so after a failure the screen still shows
                        // the earlier values that the undo restores.
                        undo.run();
                        shortTip(R.string.tip_set_fail);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, missing data or a missing URI does nothing.
        if (requestCode == REQUEST_PICK && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            showDarkLoading();
            // The loading dialog opened here is closed by the upload callbacks or by the
            // IOException branch.
            compress(FaceListActivity.toFile(this, data.getData()));
        }
    }

    /**
     * Shrinks the new photo and makes it the face's photo.
     */
    @Background
    void compress(File file) {
        try {
            // Takes the first file Luban produces from the single input.
            File small = Luban.with(this).load(file).get().get(0);
            IpcCloudApi.getInstance().updateFaceImage(SpUtils.getCompanyId(), mShopId, mFaceGroup.getGroupId(),
                    mFace.getFaceId(), small, new RetrofitCallback<Face>() {
                        @Override
                        public void onSuccess(int code, String msg, Face data) {
                            hideLoadingDialog();
                            // Only the image URL is taken from the response; the other fields of
                            // mFace stay as they are.
                            mFace.setImgUrl(data.getImgUrl());
                            setResult(Activity.RESULT_OK);
                            show();
                        }

                        @Override
                        public void onFail(int code, String msg, Face data) {
                            hideLoadingDialog();
                            shortTip(R.string.face_upload_fail);
                        }
                    });
        } catch (IOException e) {
            // This runs on a background thread, so the UI steps are posted to the main thread.
            runOnUiThread(() -> {
                hideLoadingDialog();
                shortTip(R.string.face_upload_fail);
            });
        }
    }
}
