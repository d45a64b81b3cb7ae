/*
 * Shows the company's shops that have snapshots, in a pull-to-refresh list. Each pull, or a tap on
 * the error view's refresh button, reloads the whole list in one request. The reply is filtered to
 * shops with bind status 1. The screen then switches between content, empty and error states.
 * Tapping a row opens the task list for that shop.
 */
package com.sunmi.storepatrol.snapshot;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.sunmi.storepatrol.R;
import com.sunmi.storepatrol.data.model.SnapshotShop;
import com.sunmi.storepatrol.data.remote.PatrolApi;
import com.sunmi.storepatrol.data.remote.response.SnapshotShopListResp;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseActivity;
import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.base.recycle.SimpleArrayAdapter;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.DateTimeUtils;
import sunmi.common.utils.SpUtils;

@EActivity(resName = "activity_snapshot_shop_list")
public class SnapshotShopListActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

	@ViewById(resName = "bgaRefresh")
	BGARefreshLayout bgaRefresh;
	@ViewById(resName = "rvShop")
	RecyclerView rvShop;
	@ViewById(resName = "tvNone")
	TextView tvNone;
	@ViewById(resName = "tvNoneTip")
	TextView tvNoneTip;
	@ViewById(resName = "layoutError")
	View layoutError;

	private Adapter adapter;

	/**
	 * Runs once the views are bound: the refresh and list views must be set up before the first
	 * load can fill them.
	 */
	@AfterViews
	void init() {
		initRefreshView();
		initRecyclerView();
		loadSnapshotShopList();
	}

	private void initRefreshView() {
		bgaRefresh.setDelegate(this);
		BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(
				context, false);
		refreshViewHolder.setRefreshingText(getString(R.string.str_refresh_loading));
		refreshViewHolder.setPullDownRefreshText(getString(R.string.str_refresh_pull));
		refreshViewHolder.setReleaseRefreshText(getString(R.string.str_refresh_release));
		bgaRefresh.setRefreshViewHolder(refreshViewHolder);
		// Load-more is turned off because every shop comes back in a single page;
		// onBGARefreshLayoutBeginLoadingMore also returns false.
		bgaRefresh.setIsShowLoadingMoreView(false);
	}

	private void initRecyclerView() {
		adapter = new Adapter();
		rvShop.setLayoutManager(new LinearLayoutManager(context));
		rvShop.setAdapter(adapter);
	}

	@Click(resName = "btn_refresh")
	void clickRefresh() {
		loadSnapshotShopList();
	}

	private void showContent() {
		hideLoadingDialog();
		rvShop.setVisibility(View.VISIBLE);
		tvNone.setVisibility(View.GONE);
		tvNoneTip.setVisibility(View.GONE);
		layoutError.setVisibility(View.GONE);
	}

	private void showEmpty() {
		hideLoadingDialog();
		rvShop.setVisibility(View.GONE);
		tvNone.setVisibility(View.VISIBLE);
		// The empty state puts the empty-list icon above the text, in the top drawable slot.
		tvNone.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_list_empty, 0, 0);
		tvNone.setText(R.string.patrol_tip_shop_empty);
		tvNoneTip.setVisibility(View.VISIBLE);
		tvNoneTip.setText(HtmlCompat.fromHtml(getString(R.string.patrol_service_expired_tip),
				HtmlCompat.FROM_HTML_MODE_LEGACY));
		// Needed so links inside the HTML tip respond to taps; fromHtml alone only styles them.
		tvNoneTip.setMovementMethod(LinkMovementMethod.getInstance());
		layoutError.setVisibility(View.GONE);
	}

	private void showError() {
		hideLoadingDialog();
		rvShop.setVisibility(View.GONE);
		tvNone.setVisibility(View.GONE);
		tvNoneTip.setVisibility(View.GONE);
		layoutError.setVisibility(View.VISIBLE);
	}

	/**
	 * Asks for page 1 with Integer.MAX_VALUE as the page size, so the first page holds every shop
	 * and no paging is needed.
	 */
	private void loadSnapshotShopList() {
		// 获取门店快照列表
		PatrolApi.getInstance().getSnapshotShopList(SpUtils.getCompanyId(), 1, Integer.MAX_VALUE,
				new RetrofitCallback<SnapshotShopListResp>() {
					@Override
					public void onSuccess(int code, String msg, SnapshotShopListResp data) {
						// Ends the pull-to-refresh animation on both outcomes, including a first
						// load that no pull started.
						bgaRefresh.endRefreshing();
						if (data == null || data.getShopList() == null) {
							onFail(code, msg, data);
							return;
						}

						List<SnapshotShop> list = new ArrayList<>();
						for (SnapshotShop shop : data.getShopList()) {
							// Only shops with bind status 1 are listed; if none pass, the empty
							// state shows even when the server returned shops.
							if (shop.getUserBindStatus() == 1) {
								list.add(shop);
							}
						}
						if (list.isEmpty()) {
							showEmpty();
						} else {
							showContent();
							adapter.setData(list);
						}

					}

					@Override
					public void onFail(int code, String msg, SnapshotShopListResp data) {
						bgaRefresh.endRefreshing();
						showError();
					}
				});
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		loadSnapshotShopList();
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		return false;
	}

	private static class Adapter extends SimpleArrayAdapter<SnapshotShop> {

		public Adapter() {
			// A tap opens the task list of the tapped shop, passing the shop object as an extra.
			setOnItemClickListener((holder, data, position) ->
					SnapshotTaskListActivity_.intent(
							holder.getContext()).shop(data).start());
		}

		@Override
		public int getLayoutId() {
			return R.layout.item_snapshot_shop_list;
		}

		@Override
		public void setupView(@NonNull BaseViewHolder<SnapshotShop> holder, SnapshotShop data, int position) {
			Context context = holder.getContext();
			TextView tvShopName = holder.getView(R.id.tvShopName);
			TextView tvTask = holder.getView(R.id.tvTask);
			TextView tvTime = holder.getView(R.id.tvTime);
			TextView tvExpiredDate = holder.getView(R.id.tvExpiredDate);

			tvShopName.setText(data.getShopName());
			tvTask.setText(context.getString(R.string.tip_task_num, data.getCronjobCount()));
			// A time of 0 or less means the shop was never updated and shows the no-update text.
			if (data.getLastModifyTime() > 0) {
				tvTime.setText(context.getString(R.string.str_format_update,
						DateTimeUtils.secondToDatePatrol(context, data.getLastModifyTime())));
			} else {
				tvTime.setText(R.string.str_no_update);
			}

			// 剩余天数
			long days = DateTimeUtils.secondRemainingDays(data.getPatrolServiceActiveDuration());
			// Status 2 shows the expired label whatever the day count; otherwise, e.g., 12
			// remaining days shows an orange countdown, while 45 or 0 hides the label.
			if (data.getPatrolServiceActiveStatus() == 2) {
				// 已过期
				tvExpiredDate.setVisibility(View.VISIBLE);
				tvExpiredDate.setTextColor(ContextCompat.getColor(context, R.color.caution_primary));
				tvExpiredDate.setText(R.string.patrol_service_expired);
			} else if (days > 30 || days <= 0) {
				// 隐藏期限
				tvExpiredDate.setVisibility(View.GONE);
			} else {
				// 剩余天数
				tvExpiredDate.setVisibility(View.VISIBLE);
				tvExpiredDate.setTextColor(ContextCompat.getColor(context, R.color.common_orange));
				tvExpiredDate.setText(context.getString(R.string.patrol_expired_date_format, days));
			}
		}

	}

}
