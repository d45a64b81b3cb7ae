package com.sunmi.ipc.cash;

import android.content.Context;
import android.content.Intent;

import com.sunmi.ipc.cash.model.CashDeviceInfo;
import com.sunmi.ipc.model.CashVideoOverview;

import java.util.Calendar;
import java.util.List;

import sunmi.common.base.BaseActivity;
import sunmi.common.base.BaseView;
import sunmi.common.model.WhiteShopInfo;

/**
 * 现金概览
 */
public interface CashOverviewContract {
    /**
     * Operations the overview screen calls. The selected shop and date can be read back through
     * getShopId, getShopName and getCurrent.
     */
    interface Presenter {

        /**
         * Sets the starting shop. switchShop and onShopChooseResult are the entry points for
         * changing it afterwards.
         */
        void init(WhiteShopInfo whiteShopInfo);

        /**
         * 刷新数据
         *
         * @param showLoading 是否显示等待框
         * @param onlyMonth   仅刷新月
         */
        void refresh(boolean showLoading, boolean onlyMonth);

        /**
         * No unit is fixed for delay at this level, so callers and implementations must agree on
         * it. stopAutoRefresh is the matching call to end it.
         */
        void startAutoRefresh(long delay);

        void stopAutoRefresh();

        /**
         * 跳转店铺管理页面
         *
         * @param context Activity
         */
        void gotoShopChoose(BaseActivity context);

        /**
         * 跳转订阅页面
         *
         * @param context  Activity
         * @param shopId   店铺ID
         * @param isDialog 是否以弹框形式显示
         * @param needQuit 是否订阅后退出
         */
        void gotoSubscribe(Context context, String shopId, boolean isDialog, boolean needQuit);


        /**
         * 切换日期
         *
         * @param current 被点击的日期
         */
        void switchDate(Calendar current);

        /**
         * 切换店铺
         *
         * @param mallId    商场ID
         * @param whiteList 是否为白名单
         */
        void switchShop(int mallId, String whiteList);

        /**
         * 店铺管理回调
         *
         * @param mallId    商铺ID
         * @param newStatus 服务状态
         */
        void onShopChooseResult(int mallId, String newStatus);

        /**
         * 服务订阅结果回调
         *
         * @param intent 回调数据
         */
        void onServiceSubscribeResult(Intent intent);

        /**
         * 跳转视频列表页面
         *
         * @param context Activity
         * @param mallId  商场Id
         * @param info    设备信息
         */
        void gotoVideoListPage(Context context, int mallId, CashDeviceInfo info);

        /**
         * 获取商场id
         *
         * @return 商场ID
         */
        int getShopId();

        /**
         * 获取商场名称
         *
         * @return 商场名称
         */
        String getShopName();

        /**
         * 获取当前选中的时间
         *
         * @return 时间
         */
        Calendar getCurrent();

    }

    /**
     * Screen-side callbacks the presenter drives. getContext lets the presenter obtain a Context
     * through the view.
     */
    interface View extends BaseView {

        /**
         * 更新店铺日期栏
         *
         * @param dateList 日期列表
         * @param index    选中项
         */
        void updateCalendarList(List<Calendar> dateList, int index);

        /**
         * 更新日历显示标志
         *
         * @param timeList 时间标志列表
         */
        void updateCalendarTimeSlots(List<Long> timeList);

        /**
         * 更新总数
         *
         * @param overview 总数内容
         */
        void updateOverviewCount(CashVideoOverview overview);

        /**
         * 更新列表
         *
         * @param allDevices 列表内容
         */
        void updateListCount(List<CashDeviceInfo> allDevices);

        /**
         * 更新数据源界面
         *
         * @param isCashGuard 是否有现金守护服务
         * @param needGoDock  是否需要去设置基站
         */
        void updateDataSource(boolean isCashGuard, boolean needGoDock);

        /**
         * 显示空数据
         */
        void showEmpty();

        /**
         * 显示加载错误
         */
        void showError();

        /**
         * 获取上下文
         *
         * @return Context
         */
        Context getContext();

    }
}
