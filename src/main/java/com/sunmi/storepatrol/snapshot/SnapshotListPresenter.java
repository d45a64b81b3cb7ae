/*
 * Loads the paged list of snapshot groups for one shop and task and pushes each page to the
 * attached view. The list can be filtered by time range, devices and status. init builds the three
 * filters with everything selected, then calls refresh. Each filter setter copies a changed value
 * into the current filter and refreshes. refresh resets paging and bumps requestId, and every
 * LoadCallback keeps the requestId it was built with, so replies to an older query are dropped.
 * Loaded groups stay in list, which gotoDetailPage reads and updateStatus patches in place.
 */
package com.sunmi.storepatrol.snapshot;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sunmi.storepatrol.R;
import com.sunmi.storepatrol.constant.Constants;
import com.sunmi.storepatrol.data.model.SnapshotDevice;
import com.sunmi.storepatrol.data.model.SnapshotFilterDevice;
import com.sunmi.storepatrol.data.model.SnapshotFilterTime;
import com.sunmi.storepatrol.data.model.SnapshotGroup;
import com.sunmi.storepatrol.data.model.SnapshotMedia;
import com.sunmi.storepatrol.data.model.SnapshotShop;
import com.sunmi.storepatrol.data.model.SnapshotTask;
import com.sunmi.storepatrol.data.remote.PatrolApi;
import com.sunmi.storepatrol.data.remote.response.SnapshotListResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import sunmi.common.base.BasePresenter;
import sunmi.common.model.FilterItem;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.SpUtils;
import sunmi.common.utils.log.LogCat;

public class SnapshotListPresenter extends BasePresenter<SnapshotListContract.View>
		implements SnapshotListContract.Presenter {

	private static final String TAG = SnapshotListPresenter.class.getSimpleName();

	private static final int PAGE_SIZE = 10;

	private final SnapshotShop shop;
	private final SnapshotTask task;
	/**
	 * All devices of the task, shown by the device filter; currentDevices holds the selected
	 * subset, which is what requests send.
	 */
	private final List<SnapshotFilterDevice> filterDevices = new ArrayList<>();
	private final List<FilterItem> filterStatus = new ArrayList<>();

	private final List<SnapshotFilterDevice> currentDevices = new ArrayList<>();
	/**
	 * Every group received since the last refresh, in page order.
	 */
	private final List<SnapshotGroup> list = new ArrayList<>();

	private SnapshotFilterTime currentTime;
	private FilterItem currentStatus;

	private int page = 1;
	/**
	 * total is the server count from the latest reply; count is the number of groups received
	 * since refresh.
	 */
	private int total;
	private int count;
	private int activeStatus;
	private int requestId;

	public SnapshotListPresenter(SnapshotListContract.View view, SnapshotShop shop, SnapshotTask task) {
		super(view);
		this.shop = shop;
		this.task = task;
	}

	@Override
	public void init(Context context) {
		if (isViewAttached()) {
			mView.showLoadingDialog();
		}

		currentTime = new SnapshotFilterTime();
		if (isViewAttached()) {
			mView.updateTimeFilter(currentTime);
		}

		filterDevices.clear();
		currentDevices.clear();
		for (SnapshotDevice device : task.getDeviceList()) {
			filterDevices.add(new SnapshotFilterDevice(device.getDeviceId(), device.getDeviceName(),
					device.getDeviceIcon(), true));
		}
		currentDevices.addAll(filterDevices);
		if (isViewAttached()) {
			mView.updateDeviceFilter(filterDevices);
		}

		filterStatus.clear();
		// Id -1 goes with the "total" label and is the status selected at start; the selected
		// item's id is sent with each request.
		filterStatus.add(new FilterItem(-1, context.getString(R.string.sm_str_total), true));
		filterStatus.add(new FilterItem(1, context.getString(R.string.snapshot_filter_status_todo)));
		filterStatus.add(new FilterItem(2, context.getString(R.string.snapshot_filter_status_problem)));
		filterStatus.add(new FilterItem(3, context.getString(R.string.snapshot_filter_status_fine)));
		// currentStatus is a separate object filled by copy, so later copies in setStatusFilter
		// never alter the entries of filterStatus.
		currentStatus = new FilterItem();
		currentStatus.copy(filterStatus.get(0));
		if (isViewAttached()) {
			mView.updateStatusFilter(filterStatus);
		}

		// init list data
		refresh();
	}

	@Override
	public void refresh() {
		page = 1;
		count = 0;
		total = 0;
		requestId++;
		loadSnapshotList();
	}

	@Override
	public boolean loadMore() {
		// Example: total 25 and count 20 gives true and asks for page 3; once its 5 groups arrive,
		// count is 25 and the next call only shows the no-more-data tip.
		boolean hasMore = count < total;
		if (hasMore) {
			// page is raised before the request; LoadCallback.onFail lowers it again, so the next
			// loadMore retries the same page.
			page++;
			loadSnapshotList();
		} else {
			if (isViewAttached()) {
				mView.shortTip(R.string.tip_no_more_data);
			}
		}
		return hasMore;
	}

	private void loadSnapshotList() {
		long start = 0;
		long end = 0;
		// Filter times are in milliseconds and the request takes seconds, e.g. 1500000 becomes
		// 1500; if either bound is not positive, both are sent as 0.
		if (currentTime.getStart() > 0 && currentTime.getEnd() > 0) {
			start = currentTime.getStart() / 1000;
			end = currentTime.getEnd() / 1000;
		}
		// Stays null when no device is selected.
		List<Integer> deviceIds = null;
		if (!currentDevices.isEmpty()) {
			deviceIds = new ArrayList<>(currentDevices.size());
			for (SnapshotFilterDevice device : currentDevices) {
				deviceIds.add(device.getId());
			}
		}
		PatrolApi.getInstance().getSnapshotList(
				SpUtils.getCompanyId(), shop.getShopId(), task.getCronjobId(),
				start, end, deviceIds,
				currentStatus.getId(), page, PAGE_SIZE, new LoadCallback(page));
	}

	/**
	 * 切换时间筛选条件
	 *
	 * @param time 时间
	 */
	@Override
	public void setTimeFilter(@NonNull SnapshotFilterTime time) {
		if (Objects.equals(currentTime, time)) {
			LogCat.d(TAG, "Set time filter:" + time + " is not changed. skip.");
			return;
		}
		LogCat.d(TAG, "Set time filter:" + time);
		currentTime.copy(time);
		// 刷新列表
		refresh();
	}

	/**
	 * 切换设备筛选条件
	 *
	 * @param newSelectedList 设备列表
	 */
	@Override
	public void setDevicesFilter(@NonNull List<SnapshotFilterDevice> newSelectedList) {
		// With equal sizes, retainAll returning false means every current device is in the new
		// selection, so nothing changed and no reload happens.
		if (currentDevices.size() == newSelectedList.size()) {
			if (!currentDevices.retainAll(newSelectedList)) {
				LogCat.d(TAG, "Set device filter: size=" + newSelectedList.size() + " is not changed. skip.");
				return;
			}
		}

		LogCat.d(TAG, "Set device filter: size=" + newSelectedList.size());
		currentDevices.clear();
		currentDevices.addAll(newSelectedList);
		// 刷新列表
		refresh();
	}

	/**
	 * 切换状态筛选条件
	 *
	 * @param status 状态
	 */
	@Override
	public void setStatusFilter(@NonNull FilterItem status) {
		if (Objects.equals(currentStatus, status)) {
			LogCat.d(TAG, "Set status filter:" + status + " is not changed. skip.");
			return;
		}
		LogCat.d(TAG, "Set status filter:" + status);
		currentStatus.copy(status);
		// 刷新列表
		refresh();
	}

	@Override
	public SnapshotFilterTime getCurrentTime() {
		return currentTime;
	}

	@Override
	public List<SnapshotFilterDevice> getCurrentDevices() {
		// Returns the live selection list, so a caller that changes it changes the next request
		// without a refresh.
		return currentDevices;
	}

	@Override
	public void gotoDetailPage(Context context, SnapshotMedia media, int groupIndex, int mediaIndex) {
		// Media whose task status is not 0 open a single detail page by task id; only status 0
		// media go on to the batch task page.
		if (media.getTaskStatus() != 0) {
			SnapshotDetailActivity_.intent(context).taskId(media.getTaskId())
					.source(SnapshotDetailActivity.SOURCE_SNAPSHOT_LIST).start();
			return;
		}

		// 获取保存的位置
		int size = list.size();
		if (groupIndex >= size) {
			LogCat.e(TAG, "Index of group is out of bounds. Index: " + groupIndex + ", Size: " + size);
			return;
		}
		SnapshotGroup group = list.get(groupIndex);
		size = group.getSnapshotList().size();
		if (mediaIndex >= size) {
			LogCat.e(TAG, "Index of media is out of bounds. Index: " + mediaIndex + ", Size: " + size);
			return;
		}
		// Reference comparison: the item at that position must be the very object the view passed,
		// or the positions are stale.
		if (group.getSnapshotList().get(mediaIndex) != media) {
			LogCat.e(TAG, "Position of group or media list is ERROR, Target media model mismatch.");
			return;
		}

		// 查找同一组内其他的待处理图片，后续其他组内所有数据
		ArrayList<SnapshotMedia> targetList = new ArrayList<>();
		// Example: groupIndex 1 and mediaIndex 2 scan items 2 onward of group 1 and every item of
		// groups 2 onward, keeping only status 0 media tagged with their group's device.
		int i = groupIndex;
		while (i < list.size()) {
			// 获取待处理子列表
			SnapshotGroup g = list.get(i);
			List<SnapshotMedia> subList = g.getSnapshotList();
			int startIndex = 0;
			// 第一组内，从当前图片索引开始查找
			if (i == groupIndex) {
				startIndex = mediaIndex;
			}
			// 从开始索引后过滤数据
			for (int j = startIndex, sz = subList.size(); j < sz; j++) {
				SnapshotMedia m = subList.get(j);
				if (m.getTaskStatus() == 0) {
					m.setDevice(g.getDeviceId(), g.getDeviceName());
					targetList.add(m);
				}
			}
			i++;
		}

		// isLoadedAll uses the same count/total test as loadMore to tell the task page whether
		// more pages remain.
		SnapshotDetailTaskActivity_.intent(context)
				.shop(shop).task(task).list(targetList)
				.isLoadedAll(count >= total)
				.startForResult(Constants.REQUEST_SNAPSHOT_DETAIL_TASK);
	}

	@Override
	public void updateStatus(List<SnapshotMedia> list) {
		if (this.list == null || this.list.isEmpty()) {
			return;
		}
		long start = System.nanoTime();
		// Keys incoming media by snapshot id, so each stored media needs one lookup; a duplicate
		// id keeps the last entry.
		HashMap<Object, SnapshotMedia> map = new HashMap<>(list.size());
		for (SnapshotMedia media : list) {
			map.put(media.getSnapshotId(), media);
		}
		for (SnapshotGroup group : this.list) {
			List<SnapshotMedia> snapshotList = group.getSnapshotList();
			if (snapshotList != null && !snapshotList.isEmpty()) {
				for (SnapshotMedia media : snapshotList) {
					SnapshotMedia m = map.get(media.getSnapshotId());
					if (m != null) {
						// Fields are copied onto the stored object, so list keeps the same
						// instances and the reference check in gotoDetailPage still holds.
						media.copyFrom(m);
					}
				}
			}
		}
		LogCat.d(TAG, "Update status time:" + (System.nanoTime() - start));
		// 刷新列表
		if (isViewAttached()) {
			mView.setList(this.list, activeStatus);
		}
	}

	private class LoadCallback extends RetrofitCallback<SnapshotListResp> {

		private final int page;
		/**
		 * Set when the callback is constructed, so it holds the requestId of the query that made
		 * this request.
		 */
		private final int generation = requestId;

		public LoadCallback(int page) {
			this.page = page;
		}

		@Override
		public void onSuccess(int code, String message, SnapshotListResp resp) {
			// 判断是否旧数据
			if (generation != requestId) {
				return;
			}

			if (resp == null || resp.getGroupList() == null) {
				onFail(code, message, resp);
				return;
			}
			List<SnapshotGroup> groupList = resp.getGroupList();
			// total is overwritten by each reply, while count adds up the groups of every page.
			total = resp.getTotalCount();
			count += groupList.size();
			// 刷新数据
			if (page == 1) {
				list.clear();
			}
			activeStatus = resp.getPatrolServiceActiveStatus();
			shop.setPatrolServiceActiveStatus(activeStatus);
			task.setPatrolServiceActiveStatus(activeStatus);
			list.addAll(groupList);

			// 刷新列表
			if (isViewAttached()) {
				// For page 1, groupList holds the same groups as list after the clear, so setList
				// shows the whole list; later pages are appended.
				if (page == 1) {
					mView.setList(groupList, activeStatus);
				} else {
					mView.addList(groupList);
				}
			}
		}

		@Override
		public void onFail(int code, String message, SnapshotListResp resp) {
			// Rolls back only for a failure of the current query on the latest page asked for,
			// e.g. page 3 failing sets page back to 2; page 1 is never lowered.
			if (generation == requestId && page > 1 && page == SnapshotListPresenter.this.page) {
				SnapshotListPresenter.this.page--;
			}
			if (isViewAttached()) {
				mView.showError(code);
			}
		}
	}

}
