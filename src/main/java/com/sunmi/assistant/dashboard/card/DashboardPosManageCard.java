/*
 * Shows a grid of remote management actions for POS devices on the dashboard. load asks the remote
 * endpoint which action tags apply to the chosen shops, and setupModel maps each known tag to a
 * RemoteManageItem. setupView hands the resulting list to the adapter that createView built and
 * stored in the adapter field. Tapping an action with real data checks a company permission, then
 * opens either a Flutter screen or the POS selection screen; with demo or no-data status the tap
 * reloads through the presenter.
 */
package com.sunmi.assistant.dashboard.card;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sunmi.assistant.R;
import com.sunmi.assistant.dashboard.data.model.DashboardCardStatus;
import com.sunmi.assistant.dashboard.data.remote.DashboardApi;
import com.sunmi.assistant.dashboard.data.response.DashboardRemoteResp;
import com.sunmi.assistant.dashboard.util.Constants;
import com.sunmi.assistant.data.RemoteManageItem;
import com.sunmi.assistant.ui.RemoteManageAdapter;
import com.sunmi.pos.PosSelectActivity_;
import com.sunmi.pos.bind.PosConfigActivity_;

import io.flutter.embedding.android.FlutterActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.data.model.ShopItem;
import sunmi.common.hybrid.flutter.FlutterShellActivity;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.PermissionManager;
import sunmi.common.utils.ToastUtils;
import sunmi.common.utils.json.JsonUtils;
import sunmi.common.view.BaseRefreshCard;

/**
 * Remote management card for POS devices in dashboard
 *
 *
 */
public class DashboardPosManageCard extends BaseDashboardCard<DashboardPosManageCard.Model> {

    /**
     * Created in createView and reused by setupView, so createView must run before the first
     * setupView.
     */
    private RemoteManageAdapter adapter;

    @NonNull
    @Override
    protected Model createModel() {
        return new Model();
    }


    @Override
    protected void load(int type, @NonNull List<Integer> shops,
            @NonNull BaseRefreshCard<Model, DashboardCardStatus>.CardCallback callback) {
        // On success the shared model is refilled before callback.onSuccess; a failure only
        // reports onFail and keeps the previous items.
        DashboardApi.get().getDashboardRemote(type, shops, new RetrofitCallback<DashboardRemoteResp>() {
            @Override
            public void onSuccess(int code, String msg, DashboardRemoteResp data) {
                setupModel(getModel(), data);
                callback.onSuccess();
            }

            @Override
            public void onFail(int errorCode, String errorMsg, DashboardRemoteResp data) {
                callback.onFail();
            }
        });
    }

    private void setupModel(Model model, DashboardRemoteResp data) {
        // The list is rebuilt from scratch on each load. Tags missing from Constants.REMOTE_ITEMS
        // are dropped, the order follows the response, and a tag repeated in the response is added
        // twice.
        model.items.clear();
        for (String tag : data.getList()) {
            RemoteManageItem item = Constants.REMOTE_ITEMS.get(tag);
            if (item != null) {
                model.items.add(item);
            }
        }
    }

    @Override
    protected void createView(@NonNull BaseViewHolder<Model> holder) {
        Context context = holder.getContext();
        holder.getView(R.id.vTitle).setOnClickListener(v -> {
        });
        adapter = new RemoteManageAdapter();
        adapter.setOnItemClickListener((holder1, item, position) -> {
            // The status is read on each tap; the loading indicator stays up until the permission
            // callback hides it, whether or not access is granted.
            if (mCondition.getStatus() == Constants.STATUS_REAL) {
                mPresenter.showLoading();
                PermissionManager.get()
                        .getPermission(mCompanyId, "03.04.01.00.02",
                                isGranted -> {
                                    mPresenter.hideLoading();
                                    if (isGranted) {
                                        // The TIMINGSWITCH tag is served by a Flutter screen on
                                        // the engine cached as flutter_engine, which receives the
                                        // shop list as JSON in the param extra, e.g.
                                        // {"shop_list":[...]}.
                                        if (TextUtils.equals(item.getTag(),
                                                "TIMINGSWITCH")) {
                                            Map<String, Object> args = new HashMap<>();
                                            args.put(
                                                    "shop_list",
                                                    new ArrayList<>(mShops));
                                            String params = JsonUtils.toJson(args);
                                            Intent intent =
                                                    new FlutterActivity.CachedEngineIntentBuilder(
                                                            FlutterShellActivity.class,
                                                            "flutter_engine").build(context);
                                            intent.putExtra("param", params);
                                            context.startActivity(intent);
                                        } else {
                                            // Every other tag opens POS selection for the current
                                            // shops, with the tag as the command, started for
                                            // result with request code 101.
                                            PosSelectActivity_.intent(context)
                                                    .shops(new ArrayList<>(mShops))
                                                    .commandTag(item.getTag())
                                                    .startForResult(101);
                                        }
                                    } else {
                                        ToastUtils.toastForShort(context,
                                                R.string.toast_tip_no_permission);
                                    }
                                });
            } else {
                checkService(context);
            }
        });
        RecyclerView rvPos = holder.getView(R.id.rvPos);
        // Four columns, with dividers sized from the dp_10 margin and dp_1 width dimensions.
        rvPos.setLayoutManager(new GridLayoutManager(context, 4));
        int width = context.getResources().getDimensionPixelSize(R.dimen.dp_1);
        int margin = context.getResources().getDimensionPixelSize(R.dimen.dp_10);
        rvPos.addItemDecoration(new RemoteManageAdapter.Divider(margin, width));
        rvPos.setAdapter(adapter);
    }

    private void checkService(Context context) {
        // Demo and no-data statuses trigger a presenter reload through gotoCheckService and
        // gotoSubmitService; any other status only gets the no-permission toast.
        if (mCondition.getStatus() == Constants.STATUS_DEMO || mCondition.getStatus() == Constants.STATUS_NO_DATA) {
            gotoCheckService(context);
        } else {
            ToastUtils.toastForShort(context, R.string.toast_tip_no_permission);
        }
    }

    private void gotoCheckService(Context context) {
        gotoSubmitService(context);
    }

    private void gotoAddPos(Context context, ShopItem shop) {
        PosConfigActivity_.intent(mHost.getFragment())
                .shop(shop)
                .startForResult(Constants.REQUEST_DEVICE);
    }

    private void gotoSubmitService(Context context) {
        mPresenter.reload();
    }

    @Override
    protected void setupView(@NonNull BaseViewHolder<Model> holder, Model item, int position) {
        // Pushes the model's current item list into the adapter on every bind.
        adapter.setData(item.items);
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.dashboard_card_pos_manage;
    }

    public static class Model extends BaseDashboardCard.BaseModel {
        List<RemoteManageItem> items = new ArrayList<>();

        @Override
        public void setupDemoData() {
            // Lists every REMOTE_ITEMS entry in its stored index order, so the demo card shows the
            // full action set.
            items.clear();
            for (int i = 0, size = Constants.REMOTE_ITEMS.size(); i < size; i++) {
                items.add(Constants.REMOTE_ITEMS.valueAt(i));
            }
        }

        @Override
        public void setupNoData() {
            // The same full list as the demo data, so the no-data card still offers every action,
            // and a tap there goes through checkService.
            items.clear();
            for (int i = 0, size = Constants.REMOTE_ITEMS.size(); i < size; i++) {
                items.add(Constants.REMOTE_ITEMS.valueAt(i));
            }
        }
    }
}
