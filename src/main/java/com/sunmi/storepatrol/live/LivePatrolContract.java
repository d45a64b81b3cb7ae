/*
 * Declares the two sides of the live-patrol screen: the View, which the presenter calls back for
 * images, dropdown data and submit outcomes, and the Presenter, which the view feeds user choices
 * into before calling submit. The presenter holds the remarks, staff and no-target state and reads
 * image data only through the View methods.
 */
package com.sunmi.storepatrol.live;

import android.content.Context;

import com.sunmi.storepatrol.data.model.LivePatrolDevice;
import com.sunmi.storepatrol.data.model.PatrolFilterDevice;
import com.sunmi.storepatrol.data.model.PatrolImage;
import com.sunmi.storepatrol.data.model.Staff;

import java.util.List;

import sunmi.common.base.BaseView;

interface LivePatrolContract {

    /**
     * Implemented by the activity; getContext gives the presenter a Context for compression,
     * caching and navigation.
     */
    interface View extends BaseView {

        Context getContext();

        /**
         * 更新下拉菜单数据
         */
        void updateDropdownList(List<PatrolFilterDevice> list, PatrolFilterDevice selected);

        /**
         * 提交检查数据成功
         */
        void onSubmitSuccess();

        /**
         * 提交检查数据失败
         */
        void onSubmitFailed();

        /**
         * 获取最后一张图片对象
         */
        PatrolImage getImageLast();

        /**
         * 获取已添加图片数量
         */
        int getImageCount();

        /**
         * 获取已添加图集
         */
        List<PatrolImage> getImageList();

        /**
         * 加载失败
         */
        void onLoadFailed();

        /**
         * 设备列表为空
         */
        void onDeviceEmpty();

    }

    /**
     * The setter calls only store values; nothing is sent until submit, which bundles the remarks,
     * the staff, the no-target flag and the view's images.
     */
    interface Presenter {

        /**
         * 初始化数据源，构建设备列表，默认选择第一个
         */
        void init(List<LivePatrolDevice> list);

        /**
         * 切换直播设备时，需要同时修改当前操作设备
         */
        void switchDevice(PatrolFilterDevice device);

        /**
         * 保存用户配置的备注信息，提交时一起上传
         */
        void setRemarks(String remarks);

        /**
         * 保存用户选择的检查目标员工信息，提交时一起上传
         */
        void setTargetStaff(Staff staff);

        /**
         * 保存用户勾选“检查对象暂时无员工”，提交时一起上传
         */
        void setNoTarget(boolean isNoTarget);

        /**
         * 提交全部检查数据
         *
         * @param model 巡检模式
         */
        void submit(int model);

        /**
         * 获取用户配置的备注信息
         */
        String getRemarks();

        /**
         * 检查信息是否为空
         *
         * @return true 至少有备注/图片任意一个有内容；false 两者均为空
         */
        boolean hasContent();

        /**
         * 是否设置了具体员工
         */
        boolean hasTargetStaffSetup();

        /**
         * 删除拍摄后的缓存的图片
         */
        void deleteCacheFile(List<PatrolImage> list);

        /**
         * 跳转至人员选择界面
         */
        void gotoStaffList(Context context);

    }

}
