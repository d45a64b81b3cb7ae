/*
 * Shows the entering-rate trend as a single line chart with an average line. load requests history
 * counts for the selected branches and period. setupModel sums every shop's counts into per-bucket
 * Item accumulators on a background executor, then posts back through handler to turn them into
 * rates in Model.dataSet and report success. setupView draws that list and reuses the chart's data
 * set after the first draw. createView must run first, because it builds the X axis renderer,
 * formatter and marker that setupLineData updates.
 */
package com.sunmi.business.card;

import android.content.Context;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.sunmi.business.R;
import com.sunmi.business.data.model.ConditionAndTime;
import com.sunmi.business.data.remote.BusinessApi;
import com.sunmi.business.data.response.CustomerShopResp;
import com.sunmi.business.util.Utils;
import com.sunmi.business.view.chart.ChartDataInfo;
import com.sunmi.business.view.chart.ChartEntry;
import com.sunmi.business.view.chart.LineChartMarkerView;
import com.sunmi.business.view.chart.TimeMarkerFormatter;
import com.sunmi.business.view.chart.XAxisLabelFormatter;
import com.sunmi.business.view.chart.XAxisLabelRenderer;
import com.sunmi.business.view.chart.YAxisRateLabelFormatter;
import com.sunmi.business.view.chart.YAxisRateLabelRenderer;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.data.RetrofitSingleCallbackAdapter;
import sunmi.common.utils.DateTimeUtils;
import sunmi.common.view.BaseRefreshCard;

/**
 * <p>入店率趋势卡片</p>
 */
public class CustomerEnterTrendCard extends BaseRefreshCard<CustomerEnterTrendCard.Model,
        ConditionAndTime> {

    /**
     * COLOR_LINE_AVG colours the average limit line; COLOR_LINE colours both the data line and the
     * marker point.
     */
    private static final int COLOR_LINE_AVG = 0xFFFF8133;
    private static final int COLOR_LINE = 0xFF4B7AFA;

    private XAxisLabelFormatter xAxisFormatter;

    private XAxisLabelRenderer mLineXAxisRenderer;
    private TimeMarkerFormatter mLineMarkerFormatter;
    private LineChartMarkerView mLineChartMarker;

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.business_item_enter_trend;
    }

    @Override
    protected boolean load(int type, @NonNull List<Integer> branchIds, ConditionAndTime condition,
                           @NonNull CardCallback callback) {
        Pair<String, String> passInterval = Utils.getStrPassInterval(condition.period);
        String groupBy = Utils.getGroupBy(condition.period);

        BusinessApi.get().getCustomerHistoryTrend(type, branchIds,
                passInterval.first, passInterval.second, groupBy,
                new RetrofitSingleCallbackAdapter<CustomerShopResp>() {
                    @Override
                    public void onResult(@Nullable CustomerShopResp resp) {
                        // A skipped callback ignores the response; a null response is reported as
                        // a failure before any model work starts.
                        if (callback.isSkip()) {
                            return;
                        }
                        if (resp == null) {
                            callback.onFail();
                            return;
                        }
                        setupModel(getModel(), callback, resp);
                    }
                });
        return true;
    }

    private void setupModel(Model model, @NonNull CardCallback callback,
                            CustomerShopResp resp) {
        // Bucketing runs on BackgroundExecutor, and model.dataSet is touched only inside the block
        // posted to handler; the skip check is repeated there because the callback is read again
        // after the background pass finishes.
        BackgroundExecutor.execute(() -> {
            int bucketCount = Utils.getMaxEntryCount(mCondition.period);
            int start = Utils.getStartOfX(mCondition.period);
            Item[] items = new Item[bucketCount];
            for (CustomerShopResp.Shop shop : resp.getList()) {
                for (CustomerShopResp.Item item : shop.getCountList()) {
                    // Times arrive as strings in yyyy-MM-dd HH:mm:ss form; the parsed value is
                    // used both for bucketing and as the entry's stored time.
                    long time = DateTimeUtils.parse("yyyy-MM-dd HH:mm:ss", item.getTime());
                    int x = Utils.encodeChartXAxisFloat(mCondition.period, time);
                    int index = x - start;
                    if (index >= 0 && index < bucketCount) {
                        // Entering customers are the face count plus the head count, and the total
                        // also adds the pass count. Counts from every shop in the same bucket are
                        // summed before any rate is taken: shop A with 5 of 20 and shop B with 5
                        // of 10 give a bucket of 10 of 30, later 0.333.
                        int customer = item.getEntryFaceCount() + item.getEntryHeadCount();
                        int total = customer + item.getPassCount();
                        // The first item in a bucket fixes its time and x; later items only add to
                        // the counts.
                        if (items[index] == null) {
                            items[index] = new Item(time, x, customer, total);
                        } else {
                            items[index].customer += customer;
                            items[index].total += total;
                        }
                    }
                }
            }
            handler.post(() -> {
                if (callback.isSkip()) {
                    return;
                }
                // The list is rebuilt in bucket order and skips empty buckets; a bucket whose
                // total is 0 gets rate 0 rather than dividing by zero.
                model.dataSet.clear();
                for (Item item : items) {
                    if (item != null) {
                        float rate = item.total > 0 ? (float) item.customer / item.total : 0;
                        model.dataSet.add(new ChartEntry(item.x, rate, item.time));
                    }
                }
                callback.onSuccess();
            });
        });
    }

    @Override
    protected void createView(@NonNull BaseViewHolder<Model> holder) {
        Context context = holder.getContext();
        LineChart lineChart = holder.getView(R.id.vBusinessLineChart);
        setupLineChart(context, lineChart);
    }

    private void setupLineChart(Context context, LineChart chart) {
        mLineXAxisRenderer = new XAxisLabelRenderer(chart);
        YAxisRateLabelRenderer leftYAxisRenderer = new YAxisRateLabelRenderer(chart);
        chart.setXAxisRenderer(mLineXAxisRenderer);
        chart.setRendererLeftYAxis(leftYAxisRenderer);
        Utils.setupLineChart(chart);

        xAxisFormatter = new XAxisLabelFormatter(context);
        chart.getXAxis().setValueFormatter(xAxisFormatter);

        chart.getAxisLeft().setValueFormatter(new YAxisRateLabelFormatter());
        // The rate axis is pinned to the range 0..1.
        chart.getAxisLeft().setAxisMinimum(0f);
        chart.getAxisLeft().setAxisMaximum(1f);

        mLineMarkerFormatter = new TimeMarkerFormatter(context);
        mLineMarkerFormatter.setTimeType(2);
        mLineMarkerFormatter.setValueType(2);
        mLineChartMarker = new LineChartMarkerView(context, mLineMarkerFormatter);
        mLineChartMarker.setChartView(chart);
        mLineChartMarker.setTitle(R.string.business_title_enter_rate);
        mLineChartMarker.setPointColor(COLOR_LINE);
        chart.setMarker(mLineChartMarker);
    }

    @Override
    protected void setupView(@NonNull BaseViewHolder<Model> holder, Model data, int position) {
        LineChart lineChart = holder.getView(R.id.vBusinessLineChart);
        setupLineData(lineChart, data);
    }

    private void setupLineData(LineChart chart, Model data) {
        int period = mCondition.period;
        ChartDataInfo dataInfo = Utils.getDataInfo(period, data.dataSet);
        mLineXAxisRenderer.setPeriod(period);
        xAxisFormatter.setStartTime(dataInfo.getStartTime());
        chart.getXAxis().setAxisMinimum(dataInfo.getXMin());
        chart.getXAxis().setAxisMaximum(dataInfo.getXMax());

        // The average Y becomes a horizontal limit line; existing limit lines are removed first so
        // that repeated redraws do not stack them.
        LimitLine average = new LimitLine(dataInfo.getAvgY());
        average.setLineWidth(1);
        average.setLineColor(COLOR_LINE_AVG);
        chart.getAxisLeft().removeAllLimitLines();
        chart.getAxisLeft().addLimitLine(average);

        mLineMarkerFormatter.setTimeType(Utils.isGroupByDay(period) ? 4 : 2);

        LineData lineData = chart.getData();
        // Copying into a new list keeps the chart's entries separate from model.dataSet, which
        // loading, error and the next successful load clear in place.
        List<Entry> currEntries = new ArrayList<>(data.dataSet);
        if (lineData == null || lineData.getDataSetCount() <= 0) {
            LineDataSet dataSet = new LineDataSet(currEntries, "data");
            Utils.setupLineChartDataSet(chart.getContext(), dataSet, COLOR_LINE);
            lineData = new LineData(dataSet);
            chart.setData(lineData);
        } else {
            LineDataSet dataSet = (LineDataSet) lineData.getDataSetByIndex(0);
            dataSet.setValues(currEntries);
            lineData.notifyDataChanged();
            chart.notifyDataSetChanged();
        }
        // Highlighting the last X shows the marker on the most recent point.
        chart.highlightValue(dataInfo.getXLast(), 0);
        chart.animateX(300);
    }

    @Override
    protected void setupViewLoading(@NonNull BaseViewHolder<Model> holder, Model data,
                                    int position) {
        // Loading and error both empty the list and redraw, so the chart shows no line while a
        // request is pending or after it fails.
        data.dataSet.clear();
        setupView(holder, data, position);
    }

    @Override
    protected void setupViewError(@NonNull BaseViewHolder<Model> holder, Model data,
                                  int position) {
        data.dataSet.clear();
        setupView(holder, data, position);
    }

    @NonNull
    @Override
    protected Model createModel() {
        return new Model();
    }

    /**
     * Holds the rates in bucket order, replaced as a whole on each successful load.
     */
    public static class Model extends BaseModel {
        private List<ChartEntry> dataSet = new ArrayList<>(0);

        @Override
        public void clear() {
            dataSet.clear();
        }
    }

    /**
     * Mutable accumulator for one bucket, used only during setupModel's background pass; customer
     * and total grow as more shops report the same bucket.
     */
    public static class Item {
        private long time;
        private int x;
        private int customer;
        private int total;

        public Item(long time, int x, int customer, int total) {
            this.time = time;
            this.x = x;
            this.customer = customer;
            this.total = total;
        }
    }
}
