/*
 * Declares a motion video list. The presenter loads by default, by an int day or by a Calendar,
 * pages with loadMore, and reloads time slots. The view receives calendars, whole or added pages,
 * an empty state or an error code.
 */
package com.sunmi.ipc.contract;

import com.sunmi.ipc.model.MotionVideo;

import java.util.Calendar;
import java.util.List;

import sunmi.common.base.BaseView;

public interface MotionVideoListContract {
    interface Presenter {
        void load();

        void load(int day);

        void load(Calendar time);

        boolean loadMore();

        Calendar getCurrent();

        void loadTimeSlots(boolean force);
    }

    interface View extends BaseView {
        void showError(int code);

        void showEmpty();

        void updateCalendar(List<Calendar> calendar, boolean hasMore);

        void setData(List<MotionVideo> data);

        void addData(List<MotionVideo> data);
    }

}
