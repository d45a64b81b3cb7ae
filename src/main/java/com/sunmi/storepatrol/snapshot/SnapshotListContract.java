/*
 * Sets out the contract between the snapshot list screen and its presenter. The View receives
 * filter options, whole or appended list pages, and content, empty or error state switches. The
 * Presenter receives setup, paging, filter changes, navigation to a media detail and status
 * updates coming back from that detail screen.
 */
package com.sunmi.storepatrol.snapshot;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sunmi.storepatrol.data.model.SnapshotFilterDevice;
import com.sunmi.storepatrol.data.model.SnapshotFilterTime;
import com.sunmi.storepatrol.data.model.SnapshotGroup;
import com.sunmi.storepatrol.data.model.SnapshotMedia;

import java.util.List;

import sunmi.common.base.BaseView;
import sunmi.common.model.FilterItem;

public interface SnapshotListContract {

    interface Presenter {

        void init(Context context);

        void refresh();

        /**
         * The activity returns this value unchanged to its refresh layout.
         */
        boolean loadMore();

        void setTimeFilter(@NonNull SnapshotFilterTime time);

        void setDevicesFilter(@NonNull List<SnapshotFilterDevice> devices);

        void setStatusFilter(@NonNull FilterItem item);

        /**
         * groupPosition is the row of the group and posInGroup is the media's index inside that
         * group's grid, as supplied by the nested adapter.
         */
        void gotoDetailPage(Context context, SnapshotMedia snapshot, int groupPosition, int posInGroup);

        void updateStatus(List<SnapshotMedia> snapshotList);

        SnapshotFilterTime getCurrentTime();

        List<SnapshotFilterDevice> getCurrentDevices();

    }

    interface View extends BaseView {

        void updateTimeFilter(SnapshotFilterTime time);

        void updateDeviceFilter(List<SnapshotFilterDevice> devices);

        void updateStatusFilter(List<FilterItem> items);

        /**
         * emptyType matters only when the list is empty; the activity shows the service-expired
         * tip for type 2.
         */
        void setList(List<SnapshotGroup> list, int emptyType);

        /**
         * Appends the next page after the rows already shown.
         */
        void addList(List<SnapshotGroup> list);

        /**
         * 显示正常内容
         */
        void showContent();

        /**
         * 显示空界面
         */
        void showEmpty(int emptyType);

        /**
         * 显示错误界面或者toast。下拉刷新和上拉加载更多时，不会影响原来的已有内容的显示。
         */
        void showError(int errorType);

    }
}
