/*
 * init builds seven day-start dates ending yesterday and tells the view which one is chosen.
 * switchType requests one traffic type for that whole range and stores the returned list. Both
 * switchDate and the response end in show(), which finds the selected day in that list and turns
 * it into title rows and app rows. The methods share device, dates, selected, type and
 * trafficList. init must run before switchType or switchDate, because both read dates and device.
 */
package com.sunmi.pos.traffic;

import android.content.Context;

import com.sunmi.pos.R;
import com.sunmi.pos.data.PosApi;
import com.sunmi.pos.data.model.AppTrafficModel;
import com.sunmi.pos.data.model.TrafficModel;
import com.sunmi.pos.data.response.PosTrafficResp;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import sunmi.common.base.BasePresenter;
import sunmi.common.data.model.SmDevice;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.DateTimeUtils;

/**
 * Per-app traffic of the last 7 days (yesterday first). The 7 days of one type are fetched in one
 * /traffic/getStatisticsByDay call and kept, so switching the date needs no request.
 */
public class AppTrafficPresenter extends BasePresenter<AppTrafficContract.View>
        implements AppTrafficContract.Presenter {

    private static final String DATE_PATTERN = "yyyy-MM-dd";
    private static final int DAYS = 7;

    private SmDevice device;
    /**
     * Index 0 is yesterday and index 6 the oldest day; switchType sends those two ends as the
     * request range.
     */
    private final List<Calendar> dates = new ArrayList<>();
    /**
     * The day show() renders; it is matched to each item by its yyyy-MM-dd string.
     */
    private Calendar selected;
    /**
     * The first switchType keeps the date the screen was opened with; later ones go back to the
     * first tab, as the screen does.
     */
    private boolean initial = true;
    /**
     * Type of the latest switchType; responses for any earlier type are dropped by comparing
     * against this field.
     */
    private int type;
    /**
     * Null while a request is pending or after a reply without data, which makes show() report no
     * traffic.
     */
    private List<PosTrafficResp.AppTrafficList> trafficList;

    public AppTrafficPresenter(AppTrafficContract.View view) {
        super(view);
    }

    @Override
    public void init(SmDevice device, String selectTime) {
        this.device = device;
        // Start of today, so subtracting i days gives that day's start; i = 1 gives yesterday.
        Calendar today = DateTimeUtils.getDayStart(Calendar.getInstance());
        int selectPos = 0;
        for (int i = 1; i <= DAYS; i++) {
            Calendar c = (Calendar) today.clone();
            c.add(Calendar.DATE, -i);
            // If selectTime matches none of the seven dates, selectPos stays 0 and yesterday is
            // selected.
            if (format(c).equals(selectTime)) {
                selectPos = i - 1;
            }
            dates.add(c);
        }
        selected = dates.get(selectPos);
        if (isViewAttached()) {
            mView.getDateSuccess(dates, selectPos);
        }
    }

    @Override
    public void switchDate(Calendar calendar) {
        selected = calendar;
        show();
    }

    @Override
    public void switchType(int type) {
        this.type = type;
        // The first call keeps the date from init; every later call selects yesterday again.
        if (!initial) {
            selected = dates.get(0);
        }
        initial = false;
        // Cleared so that a switchDate made before the reply shows no traffic instead of the
        // previous type's data.
        trafficList = null;
        String from = format(dates.get(DAYS - 1));
        String to = format(dates.get(0));
        PosApi.getInstance().getAppTraffic(device.getShopId(), device.getSn(), type, from, to,
                new RetrofitCallback<PosTrafficResp>() {
                    @Override
                    public void onSuccess(int code, String msg, PosTrafficResp data) {
                        // type is the argument captured by this callback; a later switchType has
                        // changed the field, so this stale reply is ignored.
                        if (AppTrafficPresenter.this.type != type) {
                            return;
                        }
                        trafficList = data == null ? null : data.getTrafficList();
                        show();
                    }

                    @Override
                    public void onFail(int code, String msg, PosTrafficResp data) {
                        // A failure leaves trafficList null, so a later switchDate shows the empty
                        // state.
                        if (isViewAttached() && AppTrafficPresenter.this.type == type) {
                            mView.networkError();
                        }
                    }
                });
    }

    /**
     * Shows the selected day: the third-party apps, then the system apps, each under a title row
     * with its total; bars relative to the day's largest app.
     */
    private void show() {
        if (!isViewAttached()) {
            return;
        }
        PosTrafficResp.AppTrafficList day = null;
        if (trafficList != null) {
            String key = format(selected);
            for (PosTrafficResp.AppTrafficList item : trafficList) {
                // If several items share the key, the last one wins.
                if (key.equals(item.getTime())) {
                    day = item;
                }
            }
        }
        // A missing day or a total of zero or less shows the empty state and builds no rows.
        if (day == null || day.getTotalBytes() <= 0) {
            mView.noTraffic();
            return;
        }
        Context context = mView.getContext();
        // The maximum is taken across both groups, so their bars share one scale; apps of 200 and
        // 50 bytes get 1.0 and 0.25.
        long max = 0;
        for (List<PosTrafficResp.AppInfo> apps : groups(day)) {
            for (PosTrafficResp.AppInfo app : apps) {
                max = Math.max(max, app.getTotalBytes());
            }
        }
        List<AppTrafficModel> models = new ArrayList<>();
        // Same order as groups(): third-party titles first, then system.
        int[] titles = {R.string.pos_traffic_third_app, R.string.pos_traffic_system_app};
        List<List<PosTrafficResp.AppInfo>> groups = groups(day);
        for (int g = 0; g < groups.size(); g++) {
            List<PosTrafficResp.AppInfo> apps = groups.get(g);
            long total = 0;
            for (PosTrafficResp.AppInfo app : apps) {
                total += app.getTotalBytes();
            }
            AppTrafficModel title = new AppTrafficModel();
            title.setFirst(true);
            title.setTitle(context.getString(titles[g]));
            title.setTotalTraffic(formatBytes(context, total));
            // An empty group still gets its title row, with a total of 0 and the no-data text.
            if (apps.isEmpty()) {
                title.setNoData(context.getString(R.string.pos_traffic_no_data));
            }
            models.add(title);
            for (PosTrafficResp.AppInfo app : apps) {
                AppTrafficModel row = new AppTrafficModel();
                row.setName(app.getName());
                row.setImgUrl(app.getImgUrl());
                row.setTraffic(formatBytes(context, app.getTotalBytes()));
                // The max > 0 guard avoids dividing by zero when every app reports 0 bytes but the
                // day's total is positive.
                row.setProgress(max > 0 ? (double) app.getTotalBytes() / max : 0);
                models.add(row);
            }
        }
        TrafficModel model = new TrafficModel();
        model.setDateTraffic(formatBytes(context, day.getTotalBytes()));
        model.setModels(models);
        mView.getTrafficSuccess(model);
    }

    /**
     * Null lists become empty ones, so show() can loop over them without null checks.
     */
    private static List<List<PosTrafficResp.AppInfo>> groups(PosTrafficResp.AppTrafficList day) {
        List<List<PosTrafficResp.AppInfo>> groups = new ArrayList<>();
        groups.add(day.getThirdApp() == null ? new ArrayList<>() : day.getThirdApp());
        groups.add(day.getSystemApp() == null ? new ArrayList<>() : day.getSystemApp());
        return groups;
    }

    /**
     * Bytes with the largest unit of R.array.size_unit that keeps the value at least 1, e.g.
     * "12.5MB".
     */
    static String formatBytes(Context context, long bytes) {
        String[] units = context.getResources().getStringArray(R.array.size_unit);
        double value = bytes;
        int unit = 0;
        // For example, 1536 becomes 1.5 at unit 1 and prints "1.5" plus units[1], while 500 stays
        // at unit 0 and prints "500" with no decimals; values beyond the last unit remain 1024 or
        // more.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.US keeps the dot as the decimal separator on every device locale.
        return String.format(Locale.US, unit == 0 ? "%.0f%s" : "%.1f%s", value, units[unit]);
    }

    private static String format(Calendar calendar) {
        // The same pattern is used for the request range and for matching each item's time.
        return DateTimeUtils.format(DATE_PATTERN, calendar.getTimeInMillis());
    }
}
