/*
 * Declares the two halves of the snapshot detail task screen: the presenter walks the media items
 * and submits a status, staff and remark for each, and it pushes every item to the view through
 * updateMedia.
 */
package com.sunmi.storepatrol.snapshot;

import android.content.Context;

import com.sunmi.storepatrol.data.model.SnapshotMedia;
import com.sunmi.storepatrol.data.model.Staff;

import sunmi.common.base.BaseView;

public interface SnapshotDetailTaskContract {

    /**
     * updateMedia receives the list size and a 1-based index. After the last item it receives null
     * media with index equal to size + 1.
     */
    interface View extends BaseView {

        /**
         * 更新 Media 信息
         */
        void updateMedia(SnapshotMedia media, int size, int index);

    }

    interface Presenter {

        void init();

        /**
         * 提交
         * @param remark
         */
        void submit(CharSequence remark);

        boolean hasStaffSet();

        void setTargetStaff(Staff staff);

        void setProblem(boolean isProblem);

        void gotoPreview(Context context);

        void gotoSelectStaff(Context context);
    }

}
