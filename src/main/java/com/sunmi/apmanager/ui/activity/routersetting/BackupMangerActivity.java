/*
 * Lists the backup configuration files a device keeps in the cloud and lets the user delete one.
 * Loading starts in init and again on each pull-down refresh, both through apCloudFileLists for
 * the device serial sn. Replies come back as notifications in didReceivedNotification, which hands
 * them to showFileLists or onFileDelete. The list field is the shared model: showFileLists refills
 * it, onFileDelete removes from it, and showList binds a fresh adapter to it. Tapping a row stores
 * its id in mFileId before the delete menu opens, so the later delete reply can tell which row to
 * drop.
 */
package com.sunmi.apmanager.ui.activity.routersetting;

import android.view.View;
import android.widget.RelativeLayout;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.constant.ApErrorCode;
import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.model.BackupFileBean;
import com.sunmi.apmanager.rpc.ap.APCall;
import com.sunmi.apmanager.utils.NetConnectUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sunmi.common.base.BaseActivity;
import sunmi.common.base.adapter.BaseRecyclerAdapter;
import sunmi.common.base.adapter.BaseRecyclerViewHolder;
import sunmi.common.base.adapter.OnItemClickListener;
import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.view.SmRecyclerView;
import sunmi.common.view.TitleBarView;
import sunmi.common.view.bottompopmenu.BottomPopMenu;
import sunmi.common.view.bottompopmenu.PopItemAction;

/**
 * Acts as its own refresh delegate, so a pull-down gesture triggers a reload; loading more is
 * switched off.
 */
@EActivity(resName = "activity_router_mag_files")
public class BackupMangerActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    @ViewById(resName = "title_bar")
    TitleBarView titleBar;
    @ViewById(resName = "recyclerView")
    SmRecyclerView recyclerView;
    @ViewById(resName = "rlLayout")
    RelativeLayout rlLayout;
    @ViewById(resName = "bga_refresh")
    BGARefreshLayout mRefreshLayout;

    @Extra
    String sn;

    /**
     * Backing data for the adapter; the same instance goes to every adapter showList builds, so
     * changes here appear after the next showList call.
     */
    private List<BackupFileBean> list = new ArrayList<>();

    @AfterViews
    void init() {
        // Refresh and recycler setup come before the first request so the reply has views to fill;
        // the loading dialog shown here is hidden by the first notification that arrives.
        initRefreshLayout();
        recyclerView.init(0);
        showLoadingDialog();
        APCall.getInstance().apCloudFileLists(context, sn);
    }

    private void initRefreshLayout() {
        mRefreshLayout.setDelegate(this);
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(context, false);
        refreshViewHolder.setRefreshingText(getString(R.string.str_refresh_loading));
        refreshViewHolder.setPullDownRefreshText(getString(R.string.str_refresh_pull));
        refreshViewHolder.setReleaseRefreshText(getString(R.string.str_refresh_release));
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        // Only pull-down refresh is used, and onBGARefreshLayoutBeginLoadingMore also returns
        // false.
        mRefreshLayout.setIsShowLoadingMoreView(false);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        APCall.getInstance().apCloudFileLists(context, sn);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // Returning false tells the layout there is nothing more to load.
        return false;
    }

    /**
     * These ids decide which notifications reach didReceivedNotification; dismissDialogException
     * is included so a failed request still clears the dialog and the refresh spinner.
     */
    @Override
    public int[] getStickNotificationId() {
        return new int[]{
                NotificationConstant.apCloudFileLists,
                NotificationConstant.apCloudFileDelete,
                NotificationConstant.dismissDialogException
        };
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // The dialog is hidden for every notification, including ones later ignored because they
        // belong to another device.
        hideLoadingDialog();
        if (args == null) {
            return;
        }
        // args[1] carries a string that must contain this sn, and replies for other devices return
        // here; if args[1] is absent or not a String, the exception is caught and the reply is
        // still handled.
        try {
            String s = (String) args[1];
            if (!s.contains(sn)) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ResponseBean response = (ResponseBean) args[0];
        // A dismissDialogException notification or an error code equal to ApErrorCode.WHAT_ERROR
        // only stops the spinner; the list stays as it was.
        if (id == NotificationConstant.dismissDialogException
                || ApErrorCode.WHAT_ERROR == response.getErrCode()) {
            endRefresh();
            NetConnectUtils.isNetConnected(context);
            return;
        }
        if (NotificationConstant.apCloudFileLists == id) {
            showFileLists(response);
        } else if (NotificationConstant.apCloudFileDelete == id) {
            onFileDelete(response);
        }
    }

    @UiThread
    void onFileDelete(ResponseBean response){
        // Removes the first entry whose id matches mFileId, ignoring case, then picks the view
        // from the new size: three files leave two and the list stays visible, one file leaves
        // none and the empty layout shows.
        if (response.isErrCodeZero()) {
            shortTip(getString(R.string.str_delete_success));
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getFileId().equalsIgnoreCase(mFileId)) {
                    list.remove(i);
                    break;
                }
            }
            if (list.size() == 0) {
                noList();
            } else {
                haveList();
            }
            // showList builds a new adapter so the removal is drawn.
            showList();
        } else {
            shortTip(getString(R.string.str_delete_fail));
        }
    }

    @UiThread
    void endRefresh() {
        mRefreshLayout.endRefreshing();
    }

    @UiThread
    void showFileLists(ResponseBean response){
        // The spinner stops before any outcome is checked, so an error reply also ends the
        // pull-down.
        endRefresh();
        if (!response.isErrCodeZero()) {
            shortTip(R.string.server_no_response);
            noList();
            return;
        }
        try {
            // Expects result.configlist to be an array of objects, each with id, upload_time and
            // filename strings; a missing key throws into the catch below before haveList and
            // showList run.
            JSONArray jsonArray = response.getResult().getJSONArray("configlist");
            if (jsonArray.length() == 0) {
                noList();
            } else {
                // Cleared only when the new array has entries, so each refresh replaces the rows
                // rather than appending to them.
                list.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
                    BackupFileBean fileBean = new BackupFileBean();
                    fileBean.setFileId(jsonObject.getString("id"));
                    fileBean.setUploadTime(jsonObject.getString("upload_time"));
                    fileBean.setFilename(jsonObject.getString("filename"));
                    list.add(fileBean);
                }
                haveList();
                showList();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @UiThread
    void showList() {
        // A new adapter is made on every call and bound to the shared list.
        BaseRecyclerAdapter<BackupFileBean> adapter = new BaseRecyclerAdapter<BackupFileBean>(context, R.layout.item_router_manger_file, list) {
            @Override
            public void convert(BaseRecyclerViewHolder holder, BackupFileBean item) {
                holder.setText(R.id.tv_file_name, item.getFilename());
                holder.setText(R.id.tv_upload_time, item.getUploadTime());
            }
        };
        // The id is kept in mFileId because onFileDelete needs it to find the row once the delete
        // reply arrives.
        adapter.setOnItemClickListener((OnItemClickListener<BackupFileBean>) (position, itemData) -> {
            mFileId = itemData.getFileId();
            showPopDialog(mFileId);
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Id of the last tapped file; written only by the row click listener and read when a delete
     * succeeds.
     */
    private String mFileId;

    /**
     * Sends an object holding the file id under "id" to apCloudFileDelete; the loading dialog is
     * shown only once that JSON is built, and the reply comes back as an apCloudFileDelete
     * notification.
     */
    private void deleteBackupFile(String fileId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", fileId);
            showLoadingDialog();
            APCall.getInstance().apCloudFileDelete(this, sn, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameter has the same name as the field and hides it; the delete action uses the value
     * passed in.
     */
    public void showPopDialog(String mFileId) {
        new BottomPopMenu.Builder(this)
                .setMessage(R.string.str_dialog_tip_delected_file)
                .setIsShowCircleBackground(true)
                .addItemAction(new PopItemAction(R.string.str_delete,
                        PopItemAction.PopItemStyle.Warning,
                        () -> {
                            deleteBackupFile(mFileId);
                        }))
                .addItemAction(new PopItemAction(R.string.sm_cancel, PopItemAction.PopItemStyle.Cancel))
                .create()
                .show();
    }

    /**
     * haveList and noList set the recycler and the empty layout rlLayout to opposite states, so
     * exactly one of them is visible.
     */
    @UiThread
    void haveList() {
        recyclerView.setVisibility(View.VISIBLE);
        rlLayout.setVisibility(View.GONE);
    }

    @UiThread
    void noList() {
        recyclerView.setVisibility(View.GONE);
        rlLayout.setVisibility(View.VISIBLE);
    }
}
