/*
 * Pages through one group's faces from the cloud API and acts on a chosen set of them. Each change
 * of search text, filter choice, pull-down or the retry button goes through refresh(), which is
 * load(1); loading more asks for page + 1, and loadSeq drops any answer that is not from the
 * latest request. The selected list is shared by the main list (for the check mark) and the strip
 * of chosen faces, and toggle() keeps both adapters, the strip's visibility and its counter in
 * step. A move, delete, single upload or a returning upload or detail screen, once it succeeds,
 * ends in changed(), which clears the choice, reloads page 1 and sets RESULT_OK.
 */
package com.sunmi.ipc.face;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sunmi.ipc.R;
import com.sunmi.ipc.face.model.Face;
import com.sunmi.ipc.face.model.FaceGroup;
import com.sunmi.ipc.face.model.FaceGroupListResp;
import com.sunmi.ipc.face.model.FaceListResp;
import com.sunmi.ipc.face.model.UploadImage;
import com.sunmi.ipc.rpc.IpcCloudApi;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import sunmi.common.base.BaseActivity;
import sunmi.common.luban.Luban;
import sunmi.common.model.FilterItem;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.SpUtils;
import sunmi.common.view.DropdownAdapterNew;
import sunmi.common.view.DropdownMenuNew;
import sunmi.common.view.TitleBarView;
import sunmi.common.view.dialog.CommonDialog;
import sunmi.common.view.dialog.ListDialog;

/**
 * The faces of one group, in pages: search by name, filter by gender and age, pull to refresh.
 * A long press starts choosing faces to move to another group or delete; "add" picks photos
 * (one is added here, several on the upload screen).
 */
@EActivity(resName = "face_activity_list")
public class FaceListActivity extends BaseActivity {

    /**
     * Request codes for the photo picker, the several-photo upload screen and the face detail
     * screen; onActivityResult tells the returns apart by these.
     */
    static final int REQUEST_PICK = 101, REQUEST_UPLOAD = 102, REQUEST_DETAIL = 103;
    /**
     * Faces per page; with a total of 45, pages 1, 2 and 3 bring 20, 20 and 5.
     */
    private static final int PAGE_SIZE = 20;
    /** age filter: {start, end} per item; 0-0 is any age */
    private static final int[][] AGES = {{0, 0}, {0, 17}, {18, 35}, {36, 55}, {56, 150}};

    @ViewById(resName = "face_content")
    View mContent;
    @ViewById(resName = "title_bar")
    TitleBarView mTitleBar;
    @ViewById(resName = "cet_face_search")
    EditText mEtSearch;
    @ViewById(resName = "tv_face_search_hint")
    TextView mTvSearchHint;
    @ViewById(resName = "dm_face_filter_gender")
    DropdownMenuNew mDmFilterGender;
    @ViewById(resName = "dm_face_filter_age")
    DropdownMenuNew mDmFilterAge;
    @ViewById(resName = "v_face_overlay")
    View mOverlay;
    @ViewById(resName = "refresh_face_list")
    BGARefreshLayout mRefreshLayout;
    @ViewById(resName = "rv_face_list")
    RecyclerView mRvFaceList;
    @ViewById(resName = "layout_face_selected")
    View mLayoutSelected;
    @ViewById(resName = "rv_face_selected_list")
    RecyclerView mRvSelectedList;
    @ViewById(resName = "tv_face_selected_tip")
    TextView mTvSelectedTip;
    @ViewById(resName = "tv_face_selected_move")
    TextView mTvSelectedMove;
    @ViewById(resName = "tv_face_selected_delete")
    TextView mTvSelectedDelete;
    @ViewById(resName = "layout_network_error")
    View mLayoutError;

    @Extra
    int mShopId;
    @Extra
    FaceGroup mFaceGroup;

    /**
     * Faces loaded so far across pages, shared by reference with the main list's adapter; page 1
     * clears it and later pages append.
     */
    private final List<Face> faces = new ArrayList<>();
    /**
     * Faces the user has chosen, shared with both adapters; membership uses Face's equals, which
     * Face does not override, so it matches the same instance only.
     */
    private final List<Face> selected = new ArrayList<>();
    private DropdownAdapterNew genderAdapter, ageAdapter;
    /**
     * page is the last page that loaded successfully and total the server's count for the current
     * search and filter; load-more compares faces.size() with total.
     */
    private int page = 1, total;
    /**
     * Counts load requests; each callback compares its own number with this and ignores itself if
     * a newer request was sent meanwhile, e.g. typing two letters sends requests 1 and 2 and a
     * late answer to 1 is dropped.
     */
    private int loadSeq;

    @AfterViews
    void init() {
        mTitleBar.setAppTitle(mFaceGroup.getName());
        mTitleBar.setRightTextViewText(R.string.face_add);
        // EXTRA_ALLOW_MULTIPLE lets the picker return several photos; onActivityResult handles one
        // and many differently.
        mTitleBar.getRightTextView().setOnClickListener(v -> startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*").putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true), REQUEST_PICK));
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The hint is only shown over an empty box, and every edit, including clearing it,
                // starts a fresh search from page 1.
                mTvSearchHint.setVisibility(s.length() == 0 ? View.VISIBLE : View.GONE);
                refresh();
            }
        });
        // The filters must exist before the first refresh(), since load() reads their selection.
        genderAdapter = filter(mDmFilterGender, R.array.face_filter_gender);
        ageAdapter = filter(mDmFilterAge, R.array.face_filter_age);
        mRvFaceList.setLayoutManager(new LinearLayoutManager(this));
        mRvFaceList.setAdapter(new FaceTextAdapter<Face>(faces) {
            @Override
            void bind(TextView view, Face item) {
                // Chosen faces get a check-box character in front and the rest an empty string; a
                // missing or empty name shows the unnamed text.
                view.setText(getString(R.string.face_row, selected.contains(item) ? "\u2611" : "",
                        TextUtils.isEmpty(item.getName()) ? getString(R.string.face_unnamed) : item.getName(),
                        gender(FaceListActivity.this, item.getGender()), item.getAge()));
            }

            @Override
            void onClick(Face item) {
                // While nothing is chosen a tap opens the face's details; once a choice has
                // started, taps add or remove faces instead.
                if (selected.isEmpty()) {
                    FaceDetailActivity_.intent(FaceListActivity.this).mShopId(mShopId).mFace(item)
                            .mFaceGroup(mFaceGroup).startForResult(REQUEST_DETAIL);
                } else {
                    toggle(item);
                }
            }

            @Override
            boolean onLongClick(Face item) {
                // Returning true consumes the long press so it does not also count as a tap.
                toggle(item);
                return true;
            }
        });
        mRvSelectedList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRvSelectedList.setAdapter(new FaceTextAdapter<Face>(selected) {
            @Override
            void bind(TextView view, Face item) {
                view.setText(item.getName());
            }

            @Override
            void onClick(Face item) {
                toggle(item);
            }
        });
        mRefreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout layout) {
                refresh();
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout layout) {
                // Stops loading more once every face counted by the server is held; returning
                // false tells the layout there is nothing to load.
                if (faces.size() >= total) {
                    return false;
                }
                load(page + 1);
                return true;
            }
        });
        // The first page is fetched with the default filters: the first entry of each menu and an
        // empty search.
        refresh();
    }

    /**
     * Builds a dropdown from a string array: each item's id is its position in the array and the
     * first one starts selected, so the ids load() reads are array indexes.
     */
    private DropdownAdapterNew filter(DropdownMenuNew menu, int names) {
        DropdownAdapterNew adapter = new DropdownAdapterNew(this);
        List<FilterItem> items = new ArrayList<>();
        String[] texts = getResources().getStringArray(names);
        for (int i = 0; i < texts.length; i++) {
            items.add(new FilterItem(i, texts[i], i == 0));
        }
        menu.setAdapter(adapter);
        adapter.setData(items);
        // Any choice in either menu restarts from page 1 with the new filters.
        adapter.setOnItemClickListener((a, item, position) -> refresh());
        return adapter;
    }

    /**
     * Turns a gender code into text; any code other than GENDER_MALE or GENDER_FEMALE, such as 0,
     * reads as unknown.
     */
    static String gender(Context context, int gender) {
        return context.getString(gender == Face.GENDER_MALE ? R.string.face_male
                : gender == Face.GENDER_FEMALE ? R.string.face_female : R.string.face_unknown);
    }

    @Click(resName = "btn_refresh")
    void refresh() {
        load(1);
    }

    private void load(int pageNum) {
        // The chosen gender item's position is sent as the gender code, 0 when nothing is
        // selected, so the array's entries 1 and 2 line up with GENDER_MALE and GENDER_FEMALE.
        int gender = genderAdapter.getSelected().isEmpty() ? 0 : genderAdapter.getSelected().get(0).getId();
        // The chosen age item's position picks a {start, end} pair from AGES, so the age array
        // must list its ranges in AGES order; position 2 sends 18 and 35.
        int[] age = AGES[ageAdapter.getSelected().isEmpty() ? 0 : ageAdapter.getSelected().get(0).getId()];
        int seq = ++loadSeq;
        IpcCloudApi.getInstance().getFaceList(SpUtils.getCompanyId(), mShopId, mFaceGroup.getGroupId(), gender,
                age[0], age[1], mEtSearch.getText().toString().trim(), pageNum, PAGE_SIZE,
                new RetrofitCallback<FaceListResp>() {
                    @Override
                    public void onSuccess(int code, String msg, FaceListResp data) {
                        // A newer request has been sent since this one, so its page would be out
                        // of date; the newer request's callback ends the spinners instead.
                        if (seq != loadSeq) {
                            return;
                        }
                        // Both indicators are ended because the same callback serves
                        // pull-to-refresh and load-more.
                        mRefreshLayout.endRefreshing();
                        mRefreshLayout.endLoadingMore();
                        mLayoutError.setVisibility(View.GONE);
                        // page only advances on success, so a failed load-more asks for the same
                        // page next time.
                        page = pageNum;
                        total = data.getTotalCount();
                        // Page 1 replaces the list, later pages append: a total of 45 gives 20,
                        // then 40, then 45 faces.
                        if (pageNum == 1) {
                            faces.clear();
                        }
                        faces.addAll(data.getFaceList());
                        mRvFaceList.getAdapter().notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(int code, String msg, FaceListResp data) {
                        if (seq != loadSeq) {
                            return;
                        }
                        mRefreshLayout.endRefreshing();
                        mRefreshLayout.endLoadingMore();
                        // On failure page, total and faces stay as they were, so a retry asks
                        // again for the same data.
                        mLayoutError.setVisibility(View.VISIBLE);
                    }
                });
    }

    private void toggle(Face face) {
        // remove returns false when the face was not chosen, so one call both unchooses and
        // chooses.
        if (!selected.remove(face)) {
            selected.add(face);
        }
        mLayoutSelected.setVisibility(selected.isEmpty() ? View.GONE : View.VISIBLE);
        mTvSelectedTip.setText(getString(R.string.face_selected_tip, selected.size()));
        // The main list is redrawn so check marks follow the choice, and the strip so chosen faces
        // appear or vanish.
        mRvFaceList.getAdapter().notifyDataSetChanged();
        mRvSelectedList.getAdapter().notifyDataSetChanged();
    }

    /**
     * The ids of the chosen faces, in the order they were chosen, for the move and delete calls.
     */
    private List<Integer> selectedIds() {
        List<Integer> ids = new ArrayList<>();
        for (Face face : selected) {
            ids.add(face.getFaceId());
        }
        return ids;
    }

    /**
     * A change went through: nothing is chosen any more, the list and the caller's counts are
     * read again.
     */
    private void changed() {
        selected.clear();
        mLayoutSelected.setVisibility(View.GONE);
        mRvSelectedList.getAdapter().notifyDataSetChanged();
        // RESULT_OK is set once any change went through, so a screen that started this one for a
        // result can tell that faces changed.
        setResult(Activity.RESULT_OK);
        refresh();
    }

    /**
     * Shared by move and delete: both show the loading dialog first, and this hides it on either
     * outcome; only success clears the choice.
     */
    private final RetrofitCallback<Object> changeCallback = new RetrofitCallback<Object>() {
        @Override
        public void onSuccess(int code, String msg, Object data) {
            hideLoadingDialog();
            changed();
        }

        @Override
        public void onFail(int code, String msg, Object data) {
            hideLoadingDialog();
            shortTip(R.string.tip_set_fail);
        }
    };

    @Click(resName = "tv_face_selected_move")
    void clickMove() {
        // The group list is fetched fresh each time so the move dialog offers the shop's current
        // groups.
        IpcCloudApi.getInstance().getFaceGroup(SpUtils.getCompanyId(), mShopId, new RetrofitCallback<FaceGroupListResp>() {
            @Override
            public void onSuccess(int code, String msg, FaceGroupListResp data) {
                List<FaceGroup> others = new ArrayList<>();
                // The current group is left out, since moving faces to their own group would
                // change nothing.
                for (FaceGroup group : data.getGroupList()) {
                    if (group.getGroupId() != mFaceGroup.getGroupId()) {
                        others.add(group);
                    }
                }
                // A one-slot array lets the adapter's click handler, created before the dialog,
                // reach the dialog to dismiss it.
                ListDialog[] dialog = new ListDialog[1];
                dialog[0] = new ListDialog.Builder<FaceTextAdapter<FaceGroup>>(FaceListActivity.this)
                        .setTitle(R.string.face_move_to)
                        .setAdapter(new FaceTextAdapter<FaceGroup>(others) {
                            @Override
                            void bind(TextView view, FaceGroup item) {
                                view.setText(item.getName());
                            }

                            @Override
                            void onClick(FaceGroup item) {
                                // The dialog closes before the request, and the loading dialog
                                // shows until changeCallback answers.
                                dialog[0].dismiss();
                                showDarkLoading();
                                IpcCloudApi.getInstance().moveFace(SpUtils.getCompanyId(), mShopId,
                                        mFaceGroup.getGroupId(), item.getGroupId(), selectedIds(), changeCallback);
                            }
                        }).create();
                dialog[0].show();
            }

            @Override
            public void onFail(int code, String msg, FaceGroupListResp data) {
                shortTip(R.string.toast_network_error);
            }
        });
    }

    @Click(resName = "tv_face_selected_delete")
    void clickDelete() {
        // The title carries the number of chosen faces; nothing is sent until the user confirms.
        new CommonDialog.Builder(this)
                .setTitle(getString(R.string.face_delete_confirm, selected.size()))
                .setCancelButton(R.string.sm_cancel)
                .setConfirmButton(R.string.str_confirm, (dialog, which) -> {
                    showDarkLoading();
                    IpcCloudApi.getInstance().deleteFace(SpUtils.getCompanyId(), mShopId, mFaceGroup.getGroupId(),
                            selectedIds(), changeCallback);
                }).create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker result may hold several photos in ClipData or a single one in getData(); both
        // are gathered into one list of links.
        if (requestCode == REQUEST_PICK && resultCode == Activity.RESULT_OK && data != null) {
            List<Uri> uris = new ArrayList<>();
            ClipData clip = data.getClipData();
            for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
            // getData() is only used when ClipData gave nothing, so a single photo is not counted
            // twice.
            if (uris.isEmpty() && data.getData() != null) {
                uris.add(data.getData());
            }
            // Exactly one photo is shrunk and uploaded here; two or more go to the upload screen;
            // zero does nothing.
            if (uris.size() == 1) {
                showDarkLoading();
                compress(toFile(this, uris.get(0)));
            } else if (uris.size() > 1) {
                ArrayList<UploadImage> images = new ArrayList<>();
                for (Uri uri : uris) {
                    // Every photo is copied to the cache first, and the upload screen gets the
                    // copies' paths.
                    images.add(new UploadImage(toFile(this, uri).getAbsolutePath()));
                }
                // the room counts the faces of the whole group, whatever the search or filter shows
                IpcCloudApi.getInstance().getFaceList(SpUtils.getCompanyId(), mShopId, mFaceGroup.getGroupId(), 0, 0, 0,
                        "", 1, 1, new RetrofitCallback<FaceListResp>() {
                            @Override
                            public void onSuccess(int code, String msg, FaceListResp data) {
                                // Room left is capacity minus the group's real total; capacity 50
                                // with 48 faces gives mRemain 2, so the upload screen keeps only
                                // the first 2 photos.
                                FaceUploadActivity_.intent(FaceListActivity.this).mShopId(mShopId).mFaceGroup(mFaceGroup)
                                        .mImages(images).mRemain(mFaceGroup.getCapacity() - data.getTotalCount())
                                        .startForResult(REQUEST_UPLOAD);
                            }

                            @Override
                            public void onFail(int code, String msg, FaceListResp data) {
                                shortTip(R.string.toast_network_error);
                            }
                        });
            }
        } else if ((requestCode == REQUEST_UPLOAD || requestCode == REQUEST_DETAIL) && resultCode == Activity.RESULT_OK) {
            // Faces changed on those screens are reloaded here; a cancelled upload or detail
            // screen changes nothing.
            changed();
        }
    }

    /**
     * A picked photo as a file of its own in the cache (the picker hands out content: links). A
     * read that fails leaves no file, so compressing it fails and the upload is reported failed.
     */
    static File toFile(Context context, Uri uri) {
        // nanoTime gives each copy its own name, so photos picked together don't overwrite each
        // other.
        File file = new File(context.getCacheDir(), "face_" + System.nanoTime() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
        }
        return file;
    }

    /**
     * Shrinks the photo and adds it to the group as a new face.
     */
    @Background
    void compress(File file) {
        try {
            // Luban compresses the photo and returns a list of results; only the first, for the
            // one file loaded, is uploaded.
            File small = Luban.with(this).load(file).get().get(0);
            IpcCloudApi.getInstance().uploadFace(SpUtils.getCompanyId(), mShopId, mFaceGroup.getGroupId(), small,
                    new RetrofitCallback<Face>() {
                        @Override
                        public void onSuccess(int code, String msg, Face data) {
                            hideLoadingDialog();
                            changed();
                        }

                        @Override
                        public void onFail(int code, String msg, Face data) {
                            hideLoadingDialog();
                            shortTip(R.string.face_upload_fail);
                        }
                    });
        } catch (IOException e) {
            // This method runs on a background thread, so the loading dialog and tip are handled
            // on the UI thread.
            runOnUiThread(() -> {
                hideLoadingDialog();
                shortTip(R.string.face_upload_fail);
            });
        }
    }
}
