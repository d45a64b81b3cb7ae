/*
 * A screen listing the apps installed on one POS device. On start it asks PosApi for the list by
 * the device's shop id and serial, and the refresh button repeats the request. A successful
 * response is sorted, filtered, wrapped in AppInfo and handed to the adapter. On failure it hides
 * the loading dialog and shows either a version tip or the error view. The Extra and ViewById
 * fields are filled by the PosAppListActivity_ subclass before init runs.
 */
package com.sunmi.pos;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sunmi.pos.data.PosApi;
import com.sunmi.pos.data.model.AppInfo;
import com.sunmi.pos.data.response.PosAppListResp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseActivity;
import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.base.recycle.SimpleArrayAdapter;
import sunmi.common.data.model.SmDevice;
import sunmi.common.rpc.retrofit.RetrofitCallback;

@EActivity(resName = "pos_activity_app_list")
public class PosAppListActivity extends BaseActivity {

    @Extra
    SmDevice device;


    @ViewById
    RecyclerView rvList;
    @ViewById
    TextView tvEmpty;
    @ViewById
    View vError;


    private Adapter adapter;


    @AfterViews
    void init() {
        adapter = new Adapter();
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setAdapter(adapter);
        // Every load path, success or failure, ends with hideLoadingDialog in the callback.
        showLoadingDialog();
        loadAppList();
    }

    @Click(resName = "btn_refresh")
    void clickRefresh() {
        showDarkLoading();
        loadAppList();
    }

    private void loadAppList() {
        // With no device extra, no request is sent.
        if (device == null) {
            return;
        }
        PosApi.getInstance().getAppList(device.getShopId(), device.getSn(),
                new RetrofitCallback<PosAppListResp>() {
                    @Override
                    public void onSuccess(int code, String msg, PosAppListResp data) {
                        // A missing body or list is routed through onFail with the same code and
                        // msg, so the user sees the same error handling as a failed call.
                        if (data == null || data.getAppList() == null) {
                            onFail(code, msg, null);
                            return;
                        }
                        hideLoadingDialog();
                        vError.setVisibility(View.GONE);
                        createAdapterData(data);
                    }

                    @Override
                    public void onFail(int code, String msg, PosAppListResp data) {
                        hideLoadingDialog();
                        // the remote device version is too low
                        if (code == 8514) {
                            shortTip(R.string.pos_tip_remote_version_too_low);
                        } else {
                            shortTip(R.string.toast_network_error);
                            vError.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    private void createAdapterData(PosAppListResp data) {
        List<PosAppListResp.PosApp> respList = data.getAppList();
        // Sorts ascending by appType, then by status within one type; for example (type 2, status
        // 3) against (type 0, status 5) gives 2 - 0 > 0, so the type 0 app comes first.
        Collections.sort(respList, (o1, o2) -> {
            if (o1.getAppType() == o2.getAppType()) {
                return o1.getStatus() - o2.getStatus();
            }
            return o1.getAppType() - o2.getAppType();
        });
        List<AppInfo> appList = new ArrayList<>();
        for (PosAppListResp.PosApp app : respList) {
            // Keeps only statuses 1 to 5 and drops every app whose type is 1.
            if (isIgnore(app.getStatus()) || app.getAppType() == 1) {
                continue;
            }
            appList.add(new AppInfo(app));
        }
        // When every app is filtered out, only tvEmpty is shown and the adapter is left unchanged.
        if (appList.isEmpty()) {
            tvEmpty.setVisibility(View.VISIBLE);
        } else {
            adapter.setData(appList);
        }
    }

    private boolean isIgnore(int status) {
        // For example, status 0 or 6 is ignored, while 1 and 5 are kept.
        return status < 1 || status > 5;
    }


    /**
     * Binds each AppInfo to one row, showing its icon, display name, size and state.
     */
    private static class Adapter extends SimpleArrayAdapter<AppInfo> {

        @Override
        public int getLayoutId() {
            return R.layout.pos_item_app_list_app;
        }

        @Override
        public void setupView(@NonNull BaseViewHolder<AppInfo> viewHolder,
                              AppInfo appInfo, int position) {
            ImageView ivIcon = viewHolder.getView(R.id.ivIcon);
            TextView tvName = viewHolder.getView(R.id.tvName);
            TextView tvSize = viewHolder.getView(R.id.tvSize);
            TextView tvState = viewHolder.getView(R.id.tvState);
            // Glide shows the default icon placeholder until the remote icon has loaded.
            Glide.with(ivIcon)
                    .load(appInfo.getIcon())
                    .placeholder(R.drawable.ic_app_icon_default)
                    .into(ivIcon);
            tvName.setText(appInfo.getDisplayName(viewHolder.getContext()));
            // The size value is inserted into the pos_app_size_title format string.
            tvSize.setText(viewHolder.getContext().getString(R.string.pos_app_size_title, appInfo.getSize()));
            tvState.setText(appInfo.getState());
        }
    }
}
