/*
 * Loads a shop's customer entry counts per hour of the current day and draws one of four series
 * (all, new, old, member) as a line chart with axis renderers and a tap marker. load sends the
 * request, setupModel turns the response into four 24-slot entry arrays off the main thread, then
 * stores them in the shared Model on the handler thread before reporting success. The label click
 * listeners only change Model.type and call updateViews, so setupView redraws from lists that are
 * already loaded instead of fetching again. Model.dataSets is keyed by the TYPE_ constants, which
 * is what ties a selected label to its series.
 */
package com.sunmi.business.card;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Pair;
import android.util.SparseArray;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.sunmi.business.R;
import com.sunmi.business.data.model.ConditionAndTime;
import com.sunmi.business.data.remote.BusinessApi;
import com.sunmi.business.data.response.CustomerProfileTimeDistResp;
import com.sunmi.business.util.Utils;
import com.sunmi.business.view.chart.ChartDataInfo;
import com.sunmi.business.view.chart.ChartEntry;
import com.sunmi.business.view.chart.LineChartMarkerView;
import com.sunmi.business.view.chart.TimeMarkerFormatter;
import com.sunmi.business.view.chart.XAxisLabelFormatter;
import com.sunmi.business.view.chart.XAxisLabelRenderer;
import com.sunmi.business.view.chart.YAxisVolumeLabelFormatter;
import com.sunmi.business.view.chart.YAxisVolumeLabelsRenderer;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.threeten.bp.LocalDate;
import org.threeten.bp.ZoneId;

import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.data.RetrofitSingleCallbackAdapter;
import sunmi.common.view.BaseRefreshCard;

public class ProfileEnterTimeDistCard extends BaseRefreshCard<ProfileEnterTimeDistCard.Model, ConditionAndTime> {

    /**
     * These values are both the keys of Model.dataSets and the selection stored in Model.type, so
     * they must stay within 0 to 3 to match the four lists the Model constructor creates.
     */
    private static final int TYPE_ALL = 0;
    private static final int TYPE_NEW = 1;
    private static final int TYPE_OLD = 2;
    private static final int TYPE_MEMBER = 3;

    private static final int COLOR_ALL = 0xFF4B7AFA;

    /**
     * Created once in createView and reused by every setupView call, which only changes the
     * marker's title and point color.
     */
    private TimeMarkerFormatter mMarkerFormatter;
    private LineChartMarkerView mLineChartMarker;

    /**
     * The Y renderer is kept because setupView asks it for the left axis maximum from each series'
     * largest value.
     */
    private XAxisLabelRenderer lineXAxisRenderer;
    private YAxisVolumeLabelsRenderer lineYAxisRenderer;
    private XAxisLabelFormatter xAxisFormatter;

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.business_item_profile_trend;
    }

    @Override
    protected boolean load(int shopId, @NonNull List<Integer> devIds, ConditionAndTime condition, @NonNull CardCallback callback) {
        // The selected period is turned into a pair of strings passed as the two interval
        // arguments of the request.
        Pair<String, String> pair = Utils.getStrPassInterval(condition.period);
        BusinessApi.get().getCustomerProfileTimeDist(shopId, devIds, pair.first, pair.second, new RetrofitSingleCallbackAdapter<CustomerProfileTimeDistResp>() {
            @Override
            public void onResult(@Nullable CustomerProfileTimeDistResp data) {
                // A callback marked as skipped means this result is stale, so it is dropped
                // without reporting success or failure.
                if (callback.isSkip()) {
                    return;
                }
                // A null body counts as a failure, and the model is left as it was.
                if (data == null) {
                    callback.onFail();
                    return;
                }
                setupModel(getModel(), callback, data);
            }
        });
        return true;
    }

    /**
     * The model is filled in two phases: the arrays are built on a background executor, and the
     * model's lists are replaced only inside handler.post, so dataSets is never written off that
     * handler's thread.
     */
    private void setupModel(Model model, @NonNull CardCallback callback, CustomerProfileTimeDistResp resp) {
        BackgroundExecutor.execute(() -> {
            ChartEntry[] totalEntries = new ChartEntry[24];
            ChartEntry[] newEntries = new ChartEntry[24];
            ChartEntry[] oldEntries = new ChartEntry[24];
            ChartEntry[] memEntries = new ChartEntry[24];
            // 获取的时间点
            long startOfDay = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();

            // A duplicate hour in the response overwrites the earlier item, and hours missing from
            // it leave null slots that go through Utils.asNonNullList before being stored.
            for (CustomerProfileTimeDistResp.Item item : resp.getItemList()) {
                int hour = item.getHour();
                if (hour >= 0 && hour < 24) {
                    // Each point gets a timestamp at that hour of today, for example hour 9 gives
                    // startOfDay plus 32,400,000 ms.
                    long time = startOfDay + hour * 3600_000L;
                    totalEntries[hour] = new ChartEntry(hour, item.getTotalCount(), time);
                    newEntries[hour] = new ChartEntry(hour, item.getStrangerCount(), time);
                    oldEntries[hour] = new ChartEntry(hour, item.getRegularCount(), time);
                    memEntries[hour] = new ChartEntry(hour, item.getMemberCount(), time);
                }
            }

            handler.post(() -> {
                // Skip is checked again because the background work may finish after the card was
                // refreshed or dropped.
                if (callback.isSkip()) {
                    return;
                }
                // Keys 0 to 3 line up with TYPE_ALL, TYPE_NEW, TYPE_OLD and TYPE_MEMBER, which
                // setupView uses to look up the series.
                model.dataSets.put(0, Utils.asNonNullList(totalEntries));
                model.dataSets.put(1, Utils.asNonNullList(newEntries));
                model.dataSets.put(2, Utils.asNonNullList(oldEntries));
                model.dataSets.put(3, Utils.asNonNullList(memEntries));
                callback.onSuccess();
            });
        });
    }

    @Override
    protected void createView(@NonNull BaseViewHolder<Model> holder) {
        Context context = holder.getContext();
        // Clicking the label that is already selected does nothing, so the chart is only redrawn
        // when the series actually changes.
        holder.addOnClickListener(R.id.tvCustomerAll, (h, model, position) -> {
            if (model.type != TYPE_ALL) {
                model.type = TYPE_ALL;
                updateViews();
            }
        });
        holder.addOnClickListener(R.id.tvCustomerNew, (h, model, position) -> {
            if (model.type != TYPE_NEW) {
                model.type = TYPE_NEW;
                updateViews();
            }
        });
        holder.addOnClickListener(R.id.tvCustomerOld, (h, model, position) -> {
            if (model.type != TYPE_OLD) {
                model.type = TYPE_OLD;
                updateViews();
            }
        });
        holder.addOnClickListener(R.id.tvCustomerMember, (h, model, position) -> {
            if (model.type != TYPE_MEMBER) {
                model.type = TYPE_MEMBER;
                updateViews();
            }
        });

        // The custom renderers are set before Utils.setupLineChart and the formatters, and these
        // chart objects are stored in fields that setupView relies on.
        LineChart lineChart = holder.getView(R.id.vChart);
        lineXAxisRenderer = new XAxisLabelRenderer(lineChart);
        lineYAxisRenderer = new YAxisVolumeLabelsRenderer(lineChart);
        lineXAxisRenderer.setPeriod(0);
        lineChart.setXAxisRenderer(lineXAxisRenderer);
        lineChart.setRendererLeftYAxis(lineYAxisRenderer);

        Utils.setupLineChart(lineChart);

        xAxisFormatter = new XAxisLabelFormatter(context);
        lineChart.getXAxis().setValueFormatter(xAxisFormatter);

        lineChart.getAxisLeft().setValueFormatter(new YAxisVolumeLabelFormatter(context));
        // A fixed minimum of zero keeps the Y axis anchored at zero even when every count is
        // small.
        lineChart.getAxisLeft().setAxisMinimum(0f);

        // The marker shares this formatter with its unit text, and setupView later sets only its
        // title and color.
        mMarkerFormatter = new TimeMarkerFormatter(context);
        mMarkerFormatter.setValueType(0);
        mMarkerFormatter.setTimeType(2);
        mMarkerFormatter.setUnit(context.getString(R.string.unit_people));
        mLineChartMarker = new LineChartMarkerView(context, mMarkerFormatter);
        mLineChartMarker.setChartView(lineChart);
        lineChart.setMarker(mLineChartMarker);
    }

    @Override
    protected void setupView(@NonNull BaseViewHolder<Model> holder, Model model, int period) {
        setupLabelState(holder, model);
        LineChart lineChart = holder.getView(R.id.vChart);

        // Never null while type is 0 to 3, because the Model constructor puts a list under each
        // key.
        List<ChartEntry> chartEntries = model.dataSets.get(model.type);
        ChartDataInfo dataInfo = Utils.getDataInfo(0, chartEntries);

        xAxisFormatter.setStartTime(dataInfo.getStartTime());
        lineChart.getXAxis().setAxisMinimum(dataInfo.getXMin());
        lineChart.getXAxis().setAxisMaximum(dataInfo.getXMax());

        // The renderer's setMaxValue returns the value used as the axis maximum, so the Y range
        // and its labels follow the selected series' peak.
        lineChart.getAxisLeft().setAxisMaximum(lineYAxisRenderer.setMaxValue(dataInfo.getMaxY()));

        int title, color;
        if (model.type == TYPE_NEW) {
            title = R.string.business_var_customer_new;
            color = COLOR_ALL;
        } else if (model.type == TYPE_OLD) {
            title = R.string.business_var_customer_old;
            color = COLOR_ALL;
        } else if (model.type == TYPE_MEMBER) {
            title = R.string.business_var_customer_member;
            color = COLOR_ALL;
        } else {
            title = R.string.business_var_all_customer;
            color = COLOR_ALL;
        }

        mLineChartMarker.setTitle(title);
        mLineChartMarker.setPointColor(color);

        LineData data = lineChart.getData();
        // The chart gets its own copy so that clearing the model's list in setupViewLoading or
        // Model.clear does not empty the values the chart is already holding.
        ArrayList<ChartEntry> copy = new ArrayList<>(chartEntries);

        // An existing data set is updated in place and both data and chart are notified; a new one
        // is built only on the first draw.
        if (data != null && data.getDataSetCount() > 0) {
            LineDataSet lineDataSet = (LineDataSet) data.getDataSetByIndex(0);
            Utils.setupLineChartFillColor(lineDataSet, color);
            lineDataSet.setColor(color);
            lineDataSet.setHighLightColor(color);
            lineDataSet.setValues(copy);
            data.notifyDataChanged();
            lineChart.notifyDataSetChanged();
        } else {
            LineDataSet lineDataSet = new LineDataSet(copy, "data");
            Utils.setupLineChartDataSet(lineChart.getContext(), lineDataSet, color);
            Utils.setupLineChartFillColor(lineDataSet, color);
            lineChart.setData(new LineData(lineDataSet));
        }
        // The highlight is placed on the last X value reported by getDataInfo for data set 0,
        // which makes the marker show on the newest point after each redraw.
        lineChart.highlightValue(dataInfo.getXLast(), 0);
        lineChart.animateX(300);
    }

    /**
     * Only the label matching model.type is selected and bold, and the other three are reset, so
     * exactly one label is marked.
     */
    private void setupLabelState(@NonNull BaseViewHolder<Model> holder, Model model) {
        TextView tvAll = holder.getView(R.id.tvCustomerAll);
        TextView tvNew = holder.getView(R.id.tvCustomerNew);
        TextView tvOld = holder.getView(R.id.tvCustomerOld);
        TextView tvMem = holder.getView(R.id.tvCustomerMember);
        tvAll.setSelected(model.type == TYPE_ALL);
        tvAll.setTypeface(null, model.type == TYPE_ALL ? Typeface.BOLD : Typeface.NORMAL);

        tvNew.setSelected(model.type == TYPE_NEW);
        tvNew.setTypeface(null, model.type == TYPE_NEW ? Typeface.BOLD : Typeface.NORMAL);

        tvOld.setSelected(model.type == TYPE_OLD);
        tvOld.setTypeface(null, model.type == TYPE_OLD ? Typeface.BOLD : Typeface.NORMAL);

        tvMem.setSelected(model.type == TYPE_MEMBER);
        tvMem.setTypeface(null, model.type == TYPE_MEMBER ? Typeface.BOLD : Typeface.NORMAL);
    }

    @Override
    protected void setupViewLoading(@NonNull BaseViewHolder<Model> holder, Model model, int period) {
        // Only the selected series is cleared before drawing, so the chart shows empty while
        // loading and the other three lists keep their contents.
        model.dataSets.get(model.type).clear();
        setupView(holder, model, period);
    }

    @Override
    protected void setupViewError(@NonNull BaseViewHolder<Model> holder, Model model, int period) {
        // A failed load shows the selected series as an empty chart, through the same drawing path
        // as a successful one.
        model.dataSets.get(model.type).clear();
        setupView(holder, model, period);
    }

    @NonNull
    @Override
    protected Model createModel() {
        return new Model();
    }

    /**
     * Holds the selected series and the four hourly entry lists that setupModel writes and
     * setupView reads.
     */
    public static class Model extends BaseRefreshCard.BaseModel {
        private int type;

        /**
         * Has four entries, one per series key, and the lists are cleared in place rather than
         * replaced, except in setupModel where each key gets a new list.
         */
        private final SparseArray<List<ChartEntry>> dataSets = new SparseArray<>(4);

        public Model() {
            dataSets.put(0, new ArrayList<>());
            dataSets.put(1, new ArrayList<>());
            dataSets.put(2, new ArrayList<>());
            dataSets.put(3, new ArrayList<>());
        }

        /**
         * Resets the selection to all customers and empties every list, keeping all four keys
         * present.
         */
        @Override
        public void init() {
            type = TYPE_ALL;
            // 初始化时清空数据
            clear();
        }

        @Override
        public void clear() {
            int size = dataSets.size();
            for (int i = 0; i < size; i++) {
                dataSets.valueAt(i).clear();
            }
        }
    }
}
