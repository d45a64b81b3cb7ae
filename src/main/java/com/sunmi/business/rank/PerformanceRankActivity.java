/*
 * Shows a ranked list of shops for one of three measures, with a dropdown to pick the measure and
 * a toggle for sort direction. The measures are customer count, entry rate and, when the condition
 * has SaaS, sales amount. init wires the list, pull-to-refresh and filters, then hands the
 * condition and shop ids to the presenter. loadSuccess replaces all three lists, and the adapter
 * shows only the one that filterId selects. Sort direction lives in static isDesc flags on the
 * three model classes, and the shown list is sorted with Collections.sort before display.
 */
package com.sunmi.business.rank;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.sunmi.business.R;
import com.sunmi.business.data.model.ConditionAndTime;
import com.sunmi.business.data.model.RankCustomer;
import com.sunmi.business.data.model.RankDeal;
import com.sunmi.business.data.model.RankRate;
import com.sunmi.business.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseMvpActivity;
import sunmi.common.model.FilterItem;
import sunmi.common.view.DropdownAdapterNew;
import sunmi.common.view.DropdownAnimNew;
import sunmi.common.view.DropdownMenuNew;
import sunmi.common.view.SmRecyclerView;

@EActivity(resName = "activity_performance_rank")
public class PerformanceRankActivity extends BaseMvpActivity<PerformanceRankPresenter> implements
		BGARefreshLayout.BGARefreshLayoutDelegate, PerformanceRankContract.View {

	@ViewById(resName = "dm_motion_sale")
	DropdownMenuNew dmMotionSale;
	@ViewById(resName = "dropdown_title")
	TextView dropdownTitle;
	@ViewById(resName = "dropdown_img")
	ImageView dropdownImg;
	@ViewById(resName = "rv_rank")
	SmRecyclerView rvRank;
	@ViewById(resName = "layout_refresh")
	BGARefreshLayout refreshView;
	@ViewById(resName = "layout_error")
	View layoutError;

	@Extra
	ConditionAndTime mCondition;
	@Extra
	ArrayList<Integer> shopIds;

	/**
	 * These ids double as the FilterItem ids in the dropdown; any id other than ID_AMOUNT or
	 * ID_COUNT is treated as rate by the switches below.
	 */
	private final int ID_COUNT = 1;
	private final int ID_AMOUNT = 2;
	private final int ID_RATE = 3;
	/**
	 * Each list holds the last successful load and is cleared and refilled in loadSuccess; the
	 * adapter reads them directly.
	 */
	private final List<RankCustomer> customerList = new ArrayList<>();
	private final List<RankRate> rateList = new ArrayList<>();
	private final List<RankDeal> dealList = new ArrayList<>();

	/**
	 * Created on the first initAdapter call and reused afterwards.
	 */
	private Adapter adapter;
	private DropdownAdapterNew saleAdapter;
	//当前选择区域模式
	private int filterId = -1;

	@Override
	protected PerformanceRankPresenter initPresenter() {
		return new PerformanceRankPresenter(this);
	}

	@AfterViews
	void init() {
		rvRank.init(R.drawable.shap_line_divider);
		initSort(true);
		refreshView.setDelegate(this);
		BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(context, false);
		refreshViewHolder.setRefreshingText(getString(R.string.str_refresh_loading));
		refreshViewHolder.setPullDownRefreshText(getString(R.string.str_refresh_pull));
		refreshViewHolder.setReleaseRefreshText(getString(R.string.str_refresh_release));
		refreshView.setRefreshViewHolder(refreshViewHolder);
		refreshView.setIsShowLoadingMoreView(false);
		// filterId must be set before initFilters so that it matches the first dropdown item,
		// which is checked by default.
		filterId = ID_COUNT;
		initFilters();
		mPresenter.init(mCondition, shopIds);
		showLoadingDialog();
	}

	/**
	 * Writes the same direction to all three model classes so sortClick can read it from
	 * RankCustomer alone. It also updates the title text, and the arrow is selected when the order
	 * is ascending.
	 */
	private void initSort(boolean isDesc) {
		RankCustomer.isDesc = isDesc;
		RankRate.isDesc = isDesc;
		RankDeal.isDesc = isDesc;
		if (isDesc) {
			dropdownTitle.setText(R.string.str_sort_desc);
		} else {
			dropdownTitle.setText(R.string.str_sort_asce);
		}
		dropdownImg.setSelected(!isDesc);

	}

	private void initFilters() {
		saleAdapter = new DropdownAdapterNew(this);
		saleAdapter.setOnItemClickListener((v, item, position) -> {
			filterId = item.getId();
			initAdapter();
		});
		dmMotionSale.setAnim(new DropdownAnimNew());
		dmMotionSale.setAdapter(saleAdapter);
		initFilterData();
	}

	private void initFilterData() {
		List<FilterItem> filterItems = new ArrayList<>(3);
		filterItems.add(new FilterItem(ID_COUNT, getString(R.string.business_var_customer_flow)));
		filterItems.add(new FilterItem(ID_RATE, getString(R.string.business_title_enter_rate)));
		// The amount option is offered only when the condition has SaaS, so the dropdown has two
		// or three entries.
		if (mCondition.hasSaas) {
			filterItems.add(new FilterItem(ID_AMOUNT, getString(R.string.business_var_sales_amount)));
		}
		filterItems.get(0).setChecked(true);
		saleAdapter.setData(filterItems);
	}


	/**
	 * Sorts only the list for the current filter, then either creates the adapter on first use or
	 * asks it to redraw; the default branch covers ID_RATE.
	 */
	@UiThread
	protected void initAdapter() {
		switch (filterId) {
			case ID_AMOUNT:
				Collections.sort(dealList);
				break;
			case ID_COUNT:
				Collections.sort(customerList);
				break;
			default:
				Collections.sort(rateList);
				break;
		}
		if (adapter == null) {
			adapter = new Adapter();
			rvRank.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Reloads on button click and shows the dialog, which loadSuccess or loadFail then hides.
	 */
	@Click(resName = "btn_refresh")
	void refresh() {
		mPresenter.load();
		showLoadingDialog();
	}

	@Click(resName = "dm_motion_customer")
	void sortClick() {
		// Flips the direction read from RankCustomer, which initSort keeps equal to the other two
		// flags, and re-sorts the current list without reloading.
		initSort(!RankCustomer.isDesc);
		initAdapter();
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		mPresenter.load();
	}
	@Override
	public void loadSuccess(List<RankCustomer> rankCustomers, List<RankRate> rankRates, List<RankDeal> rankDeals) {
		// Ends both the pull-to-refresh and the loading dialog, since a load may start from
		// either.
		refreshView.endRefreshing();
		hideLoadingDialog();
		if (layoutError.isShown()) {
			layoutError.setVisibility(View.GONE);
		}
		customerList.clear();
		customerList.addAll(rankCustomers);
		rateList.clear();
		rateList.addAll(rankRates);
		dealList.clear();
		dealList.addAll(rankDeals);
		initAdapter();
	}

	/**
	 * Keeps any earlier data on screen; the error layout appears only when the list for the
	 * current filter is empty.
	 */
	@Override
	public void loadFail() {
		refreshView.endRefreshing();
		hideLoadingDialog();
		switch (filterId) {
			case ID_COUNT:{
				if (customerList.isEmpty()) {
					layoutError.setVisibility(View.VISIBLE);
				}
			}
			break;
			case ID_AMOUNT:{
				if (dealList.isEmpty()) {
					layoutError.setVisibility(View.VISIBLE);
				}
			}
			break;
			default:{
				if (rateList.isEmpty()) {
					layoutError.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Load-more is hidden in init, and nothing is loaded here.
	 */
	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		return false;
	}

	/**
	 * Both the row count and the row binding follow filterId, so a filter change needs the
	 * notifyDataSetChanged that initAdapter provides.
	 */
	private class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

		@NonNull
		@Override
		public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext())
			                          .inflate(R.layout.item_performance_rank, parent, false);
			return new ViewHolder(view);
		}

		@Override
		public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
			String shopName;
			CharSequence count;
			switch (filterId) {
				case ID_AMOUNT:{
					RankDeal deal = dealList.get(position);
					shopName = deal.getShopName();
					// Amount is formatted by Utils.formatNumber, rate by Utils.formatPercent with
					// the sp_12 dimension, and count as a plain number.
					count =  Utils.formatNumber(context,deal.getAmount(), true);
				}
				break;
				case ID_COUNT:{
					RankCustomer customer = customerList.get(position);
					shopName = customer.getShopName();
					count = String.valueOf(customer.getCount());
				}
				break;
				default:{
					RankRate rate = rateList.get(position);
					shopName = rate.getShopName();
					count = Utils.formatPercent(context,rate.getRate(), true, R.dimen.sp_12);
				}
			}
			holder.tvShopName.setText(shopName);
			holder.tvCount.setText(count);
		}

		@Override
		public int getItemCount() {
			switch (filterId) {
				case ID_AMOUNT:
					return dealList.size();
				case ID_COUNT:
					return customerList.size();
				default:
					return rateList.size();
			}
		}

		private class ViewHolder extends RecyclerView.ViewHolder {

			TextView tvShopName, tvCount;

			public ViewHolder(@NonNull View itemView) {
				super(itemView);
				tvShopName = itemView.findViewById(R.id.tv_shop_name);
				tvCount = itemView.findViewById(R.id.tv_count);
				itemView.setOnClickListener(v -> {
					if (filterId == ID_COUNT) {
						RankCustomer customer = customerList.get(getAdapterPosition());
						customer.getShopId();
						customer.getShopName();
					} else if (filterId == ID_AMOUNT) {
						RankDeal deal = dealList.get(getAdapterPosition());
						deal.getShopId();
						deal.getShopName();
					}
				});
			}
		}
	}
}
