/*
 * Shows the cloud backup files of one device, identified by sn, and returns the id of the file the
 * user picks. init() sets up pull-down refresh, hooks the title bar's right text, shows a loading
 * dialog and asks APCall for the file list; each pull-down repeats that request. Replies arrive
 * through didReceivedNotification, which keeps only those for this sn and hands good ones to
 * showFileLists to refill list. showList binds list with single-choice checkboxes that keep
 * fileNameId in step, and onClick returns that id as the activity result.
 */
package com.sunmi.apmanager.ui.activity.routersetting;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.constant.ApErrorCode;
import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.model.BackupFileBean;
import com.sunmi.apmanager.rpc.ap.APCall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONObject;

import sunmi.common.base.BaseActivity;
import sunmi.common.base.adapter.BaseRecyclerAdapter;
import sunmi.common.base.adapter.BaseRecyclerViewHolder;
import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.view.SmRecyclerView;
import sunmi.common.view.TitleBarView;

@EActivity(resName = "activity_router_backup_files")
public class BackupFileListActivity extends BaseActivity implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewById(resName = "title_bar")
    TitleBarView titleBar;
    @ViewById(resName = "recyclerView")
    SmRecyclerView recyclerView;
    @ViewById(resName = "rlLayout")
    RelativeLayout rlLayout;
    @ViewById(resName = "bga_refresh")
    BGARefreshLayout mRefreshLayout;
    @Extra
    String  sn;
    /**
     * Backing list for the adapter; showFileLists clears and refills it in place.
     */
    private List<BackupFileBean> list = new ArrayList<>();
    /**
     * Id of the checked file; an empty value means nothing is selected, and onClick then refuses
     * to finish.
     */
    String fileNameId = "";

    @AfterViews
    void init() {
        initRefreshLayout();
        // The activity is the click handler, so onClick serves only this title bar text.
        titleBar.getRightTextView().setOnClickListener(this);
        recyclerView.init(0);

        showLoadingDialog();
        APCall.getInstance().apCloudFileLists(context, sn);
    }

    @Override
    public void onClick(View v) {
        if (TextUtils.isEmpty(fileNameId)) {
            shortTip(R.string.str_selected_file);
            return;
        }
        // Reuses the launching intent, so the result carries its extras, such as sn, plus the
        // chosen id under "id".
        Intent intent = getIntent();
        intent.putExtra("id", fileNameId);
        setResult(RESULT_OK, intent);

        finish();
    }

    // 初始化下拉刷新
    private void initRefreshLayout() {
        mRefreshLayout.setDelegate(this);
        // 为BGARefreshLayout 设置下拉刷新和加载更多的样式
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(context, false);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        // 设置是否开启上拉加载功能
        mRefreshLayout.setIsShowLoadingMoreView(false);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        APCall.getInstance().apCloudFileLists(context, sn);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false reports nothing more to load, matching the hidden load-more view.
        return false;
    }

    @Override
    public int[] getStickNotificationId() {
        // Subscribes to the list reply and the dialog-dismiss error, the two ids handled in
        // didReceivedNotification.
        return new int[]{
                NotificationConstant.apCloudFileLists,
                NotificationConstant.dismissDialogException
        };
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // The loading dialog is hidden for every notification, even one later dropped as belonging
        // to another sn.
        hideLoadingDialog();
        if (args == null) {
            return;
        }
        try{
            // args[1] should be a string containing the sn, tested as a substring, so sn "A1" also
            // accepts "xA1y"; if args has one element or args[1] isn't a String, the exception is
            // printed and the reply is handled as this sn's.
            String arg = (String) args[1];
            if(!arg.contains(sn)){
                return;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        ResponseBean responseBean = (ResponseBean) args[0];
        // An apCloudFileLists reply carrying the WHAT_ERROR code also takes this branch instead of
        // being parsed.
        if (id == NotificationConstant.dismissDialogException || ApErrorCode.WHAT_ERROR == responseBean.getErrCode()) {
            endRefresh();
            shortTip(R.string.toast_network_Exception);
        } else if (NotificationConstant.apCloudFileLists == id) {
            showFileLists(responseBean);
        }
    }

    @UiThread
    void endRefresh(){
        mRefreshLayout.endRefreshing();
    }

    private void showFileLists(ResponseBean response) {
        endRefresh();
        try {
            JSONArray configlist = response.getResult().getJSONArray("configlist");
            // An empty configlist shows the empty layout without clearing list, so older entries
            // stay in the hidden list.
            if (configlist.length() == 0) {
                // 没有数据
                noList();
                return;

            }
            // A parse failure after this point, such as a missing "filename", leaves list partly
            // filled and skips haveList and showList.
            list.clear();
            for (int i = 0; i < configlist.length(); i++) {
                JSONObject nameId = (JSONObject) configlist.opt(i);
                BackupFileBean backupFileBean = new BackupFileBean();
                backupFileBean.setFileId(nameId.getString("id"));
                backupFileBean.setUploadTime(nameId.getString("upload_time"));
                backupFileBean.setFilename(nameId.getString("filename"));

                list.add(backupFileBean);
            }
            haveList();
            showList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @UiThread
    void showList() {
        // A new map for each call, so every refresh starts with no box checked; keys are adapter
        // positions and at most one entry is kept.
        Map<Integer, Boolean> isSelectedMap = new HashMap<>();
        recyclerView.setAdapter(new BaseRecyclerAdapter<BackupFileBean>(context, R.layout.item_router_backup_file, list) {
            // True while convert sets the checkbox itself, so the listener neither drops the
            // selection nor calls notifyDataSetChanged during binding.
            boolean onBind;
            @Override
            public void convert(BaseRecyclerViewHolder holder, BackupFileBean backupFileBean) {
                CheckBox cbCheck = (CheckBox) holder.getView(R.id.cb_check);
                holder.setText(R.id.tv_file_name, backupFileBean.getFilename());
                holder.setText(R.id.tv_upload_time, backupFileBean.getUploadTime());

                // Checking a box replaces the single entry and sets fileNameId; unchecking by the
                // user removes it and clears fileNameId.
                cbCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    // Example: row 0 is checked and the user checks row 2; the map goes from {0}
                    // to {2}, fileNameId becomes row 2's id, and notifyDataSetChanged rebinds row
                    // 0 unchecked.
                    if(isChecked){
                        isSelectedMap.clear();
                        isSelectedMap.put(holder.getAdapterPosition(), true);
                        fileNameId = backupFileBean.getFileId();
                    } else if (!onBind) {
                        isSelectedMap.remove(holder.getAdapterPosition());
                        fileNameId = "";
                    }
                    if(!onBind) notifyDataSetChanged();
                });
                onBind = true;
                // Recycled holders keep their old checked state, so the state is reset from the
                // map; setChecked(true) on the selected row only re-puts the same entry.
                if (isSelectedMap != null && isSelectedMap.containsKey(holder.getAdapterPosition())) {
                    cbCheck.setChecked(true);
                } else {
                    cbCheck.setChecked(false);
                }
                onBind = false;
            }
        });
    }

    @UiThread
    void haveList() {
        // haveList and noList switch between the list and the empty-state layout rlLayout.
        recyclerView.setVisibility(View.VISIBLE);
        rlLayout.setVisibility(View.GONE);

    }

    @UiThread
    void noList() {
        recyclerView.setVisibility(View.GONE);
        rlLayout.setVisibility(View.VISIBLE);
    }

}
