/*
 * Shows the reserved IP entries of the router identified by sn and lets the user add or delete
 * them. The list is requested through APCall on every resume and on pull-to-refresh. Replies
 * arrive asynchronously in didReceivedNotification, which either parses the list reply with Gson
 * and hands it to refreshList or passes a delete reply to deleteResult. The activity and its
 * adapter share one reservedList instance, which refreshList refills in place. Adding goes through
 * a bottom menu that opens the choose-from-list screen, given the MACs already reserved, or the
 * manual entry screen; deleting is a long press followed by a confirm dialog.
 */
package com.sunmi.apmanager.ui.activity.routersetting;

import android.content.Context;
import android.view.View;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.google.gson.Gson;
import com.sunmi.apmanager.R;
import com.sunmi.apmanager.constant.ApErrorCode;
import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.model.ReservedListResp;
import com.sunmi.apmanager.rpc.ap.APCall;
import com.sunmi.apmanager.utils.NetConnectUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseActivity;
import sunmi.common.base.adapter.BaseRecyclerAdapter;
import sunmi.common.base.adapter.BaseRecyclerViewHolder;
import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.view.EmptyDataView;
import sunmi.common.view.SmRecyclerView;
import sunmi.common.view.TitleBarView;
import sunmi.common.view.bottompopmenu.BottomPopMenu;
import sunmi.common.view.bottompopmenu.PopItemAction;
import sunmi.common.view.dialog.CommonDialog;

@EActivity(R.layout.activity_reservation_list)
public class ReservationListActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    @ViewById(R.id.title_bar)
    TitleBarView titleBar;
    @ViewById(R.id.rv_reservation)
    SmRecyclerView rvReservation;
    @ViewById(R.id.bga_refresh)
    BGARefreshLayout mRefreshLayout;
    @Extra
    String sn;
    @ViewById(R.id.empty_view)
    EmptyDataView emptyView;

    private ReservationListAdapter adapter;

    /**
     * The same instance is handed to the adapter, so it must be cleared and refilled, never
     * reassigned, for notifyDataSetChanged to show new data.
     */
    private List<ReservedListResp.ReservedIpBean> reservedList = new ArrayList<>();

    @AfterViews
    void init() {
        // Both the title bar's right text and the empty view's refresh action open the add menu,
        // so an empty list still offers a way to add an entry.
        titleBar.getRightTextView().setOnClickListener(v -> showPopDialog());
        initRefreshLayout();
        rvReservation.init(R.drawable.shap_line_divider);
        initAdapter();
        emptyView.setOnRefreshClickListener(
                () -> showPopDialog()
        );
    }

    @Override
    protected void onResume() {
        // Reloading on each resume picks up entries saved in the add screens once the user comes
        // back.
        super.onResume();
        // 获取预留ip列表
        getReservedIpList();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        getReservedIpList();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false declines load-more, since the whole list arrives in one reply;
        // initRefreshLayout also hides the load-more view.
        return false;
    }

    @Override
    public int[] getStickNotificationId() {
        // didReceivedNotification branches only on these two ids.
        return new int[]{NotificationConstant.getReservedIpList, NotificationConstant.deleteReservedIp};
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // The loading dialog is hidden for every incoming notification before any check, so a
        // malformed reply still clears it.
        hideLoadingDialog();
        if (null == args || !(args[0] instanceof ResponseBean)) {
            return;
        }
        ResponseBean resp = (ResponseBean) args[0];
        // WHAT_ERROR only triggers a network check and returns, skipping both branches below.
        if (ApErrorCode.WHAT_ERROR == resp.getErrCode()) {
            NetConnectUtils.isNetConnected(context);
            return;
        }

        if (NotificationConstant.getReservedIpList == id) {// 获取预留IP列表
            // Ends the pull-to-refresh animation whether or not the request succeeded.
            endRefresh();
            if (resp.isErrCodeZero()) {
                Gson gson = new Gson();
                // The result object is turned back into text with toString and parsed into
                // ReservedListResp; a non-zero code instead shows a network error tip and keeps
                // the old rows.
                ReservedListResp res = gson.fromJson(resp.getResult().toString(), ReservedListResp.class);
                refreshList(res.getReservedIpList());
            } else {
                shortTip(R.string.network_error);
            }
        } else if (NotificationConstant.deleteReservedIp == id) { // 删除规则
            deleteResult(resp);
        }
    }

    private void deleteResult(ResponseBean resp) {
        // A successful delete reloads the whole list rather than removing the row locally; error
        // codes not listed here show no tip.
        if (resp.isErrCodeZero()) {
            getReservedIpList();
        } else if (ApErrorCode.ERR_PARAMS_INVALID == resp.getErrCode()) {
            shortTip(R.string.tip_illegal_format);
        } else if (ApErrorCode.ERR_PARAMS_VALUE_INVALID == resp.getErrCode()) {
            shortTip(R.string.tip_paramerer_error);
        } else if (ApErrorCode.ERR_RESERVED_IP_DELETE_FAIL == resp.getErrCode()) {
            shortTip(R.string.str_delete_fail);
        }
    }

    /**
     * 获取预留IP地址
     */
    private void getReservedIpList() {
        APCall.getInstance().getReservedIpList(context, sn);
        // The dialog is shown after the request is sent; didReceivedNotification hides it when a
        // reply arrives.
        showLoadingDialog();
    }


    @UiThread
    void endRefresh() {
        // The null check covers a call that arrives before the views are bound.
        if (mRefreshLayout != null) {
            mRefreshLayout.endRefreshing();
        }
    }

    /**
     * 初始化下拉刷新控件
     */
    private void initRefreshLayout() {
        mRefreshLayout.setDelegate(this);
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(context, false);
        refreshViewHolder.setRefreshingText(getString(R.string.str_refresh_loading));
        refreshViewHolder.setPullDownRefreshText(getString(R.string.str_refresh_pull));
        refreshViewHolder.setReleaseRefreshText(getString(R.string.str_refresh_release));
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        mRefreshLayout.setIsShowLoadingMoreView(false);
    }

    @UiThread
    void refreshList(List<ReservedListResp.ReservedIpBean> list) {
        reservedList.clear();
        reservedList.addAll(list);
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
        emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void initAdapter() {
        // Wraps reservedList itself rather than a copy, which is what lets refreshList update the
        // rows in place.
        adapter = new ReservationListAdapter(context, sn, reservedList);
        rvReservation.setAdapter(adapter);
    }

    public void showPopDialog() {
        // The cancel item has no action. The manual entry item passes only sn, so that screen
        // starts without a reservedIpBean, unlike a row tap.
        new BottomPopMenu.Builder(this)
                .setIsShowCircleBackground(true)
                .addItemAction(new PopItemAction(R.string.str_choose_from_list, PopItemAction.PopItemStyle.Normal, this::gotoAddAutoActivity))
                .addItemAction(new PopItemAction(R.string.str_add_manually, PopItemAction.PopItemStyle.Normal,
                        () -> ReservationAddManuallyActivity_.intent(context).sn(sn).start()))
                .addItemAction(new PopItemAction(R.string.sm_cancel, PopItemAction.PopItemStyle.Cancel))
                .create().show();

    }

    private void gotoAddAutoActivity() {
        // MACs are upper-cased before going into the set, so two entries whose MACs differ only in
        // letter case yield one element.
        HashSet<String> macSet = new HashSet<>();
        for (ReservedListResp.ReservedIpBean bean : reservedList) {
            macSet.add(bean.getMac().toUpperCase());
        }
        ReservationAddAutoActivity_.intent(context).sn(sn).reservedList(macSet).start();
    }

    /**
     * Binds each ReservedIpBean to a row; being static, it keeps its own copy of sn instead of
     * reading the activity's field.
     */
    private static class ReservationListAdapter extends BaseRecyclerAdapter<ReservedListResp.ReservedIpBean> {

        private String sn;

        private ReservationListAdapter(Context context, String sn, List<ReservedListResp.ReservedIpBean> items) {
            super(context, R.layout.item_reservation, items);
            this.sn = sn;
        }

        @Override
        public void convert(BaseRecyclerViewHolder holder, ReservedListResp.ReservedIpBean reservedIpBean) {

            holder.getView(R.id.tv_arrow).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_name, reservedIpBean.getNote());
            holder.setText(R.id.tv_mac, reservedIpBean.getMac());
            holder.setText(R.id.tv_ip, reservedIpBean.getIp());

            holder.setOnClickListener(R.id.layout_root, v -> {
                // A tap opens the manual screen with this bean, so that screen starts from the
                // existing entry.
                ReservationAddManuallyActivity_.intent(mContext).sn(sn).reservedIpBean(reservedIpBean).start();
            });

            holder.getView(R.id.layout_root).setOnLongClickListener(view -> {
                deleteDevice(reservedIpBean);
                // Returning true consumes the long press so it is not also delivered as a tap.
                return true;
            });
        }

        private void deleteDevice(ReservedListResp.ReservedIpBean device) {
            new CommonDialog.Builder(mContext)
                    .setTitle(R.string.dialog_title_tip)
                    .setMessage(R.string.dialog_message_delete_rule)
                    .setCancelButton(R.string.sm_cancel)
                    .setConfirmButton(R.string.str_confirm, R.color.caution_primary,
                            (dialog, which) -> {
                                // The delete call takes a list, so the single device is wrapped in
                                // one; deleteResult handles the outcome when the deleteReservedIp
                                // notification arrives.
                                List<ReservedListResp.ReservedIpBean> ips = new ArrayList<>();
                                ips.add(device);
                                APCall.getInstance().deleteReservedIp(mContext, sn, ips);
                            })
                    .create().show();
        }
    }


}
