/*
 * Shows a trend card with two switchable views of one response: customer flow as a bar chart and
 * transaction rate as a line chart. load requests the trend for the selected branches and period.
 * setupModel turns the returned items into per-bucket ChartEntry lists stored in Model.dataSets
 * under TYPE_CUSTOMER and TYPE_RATE, and setupView draws whichever list Model.type selects.
 * createView must run before setupView, because it builds the renderers, marker formatters and
 * shared X axis formatter that the data setters reconfigure on every redraw. Tapping either label
 * switches Model.type.
 */
package com.sunmi.business.card;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.sunmi.business.R;
import com.sunmi.business.data.model.ConditionAndTime;
import com.sunmi.business.data.remote.BusinessApi;
import com.sunmi.business.data.response.BusinessTrendResp;
import com.sunmi.business.util.Utils;
import com.sunmi.business.view.chart.BarChartMarkerView;
import com.sunmi.business.view.chart.BarChartRoundEdgeRenderer;
import com.sunmi.business.view.chart.ChartDataInfo;
import com.sunmi.business.view.chart.ChartEntry;
import com.sunmi.business.view.chart.LineChartMarkerView;
import com.sunmi.business.view.chart.TimeMarkerFormatter;
import com.sunmi.business.view.chart.XAxisLabelFormatter;
import com.sunmi.business.view.chart.XAxisLabelRenderer;
import com.sunmi.business.view.chart.YAxisRateLabelFormatter;
import com.sunmi.business.view.chart.YAxisRateLabelRenderer;
import com.sunmi.business.view.chart.YAxisVolumeLabelFormatter;
import com.sunmi.business.view.chart.YAxisVolumeLabelsRenderer;

import java.util.ArrayList;
import java.util.List;

import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.model.Interval;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.CommonHelper;
import sunmi.common.view.BaseRefreshCard;

/**
 * <p>顾客经营趋势卡片</p>
 */
public class CustomerBusinessTrendCard extends BaseRefreshCard<CustomerBusinessTrendCard.Model,
        ConditionAndTime> {

    /**
     * Bar fill colour for customer flow, with COLOR_CUSTOMER_HIGHLIGHT as the highlighted bar's
     * colour; both are applied again whenever the existing bar data set is reused.
     */
    private static final int COLOR_CUSTOMER = 0xFFAFC3FA;
    private static final int COLOR_CUSTOMER_HIGHLIGHT = 0xFF4B7AFA;
    /**
     * These values serve both as Model.type and as keys into Model.dataSets, so any new type also
     * needs its own list created in the Model constructor.
     */
    public static final int TYPE_CUSTOMER = 0;
    public static final int TYPE_RATE = 1;

    /**
     * One formatter instance is shared by both charts' X axes; each data setter calls setStartTime
     * on it, so the chart drawn last sets the start time both charts format against.
     */
    private XAxisLabelFormatter xAxisFormatter;

    /**
     * Kept as fields because setupBarData updates the period and the Y maximum on every redraw,
     * after createView has created them.
     */
    private XAxisLabelRenderer mBarXAxisRenderer;
    private YAxisVolumeLabelsRenderer mBarYAxisRenderer;
    private TimeMarkerFormatter mBarMarkerFormatter;

    /**
     * Line chart counterparts, updated by setupLineData on every redraw.
     */
    private XAxisLabelRenderer mLineXAxisRenderer;
    private TimeMarkerFormatter mLineMarkerFormatter;

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.business_item_business_trend;
    }

    @Override
    protected boolean load(int type, @NonNull List<Integer> branchIds, ConditionAndTime condition,
                           @NonNull CardCallback callback) {
        // The interval and the grouping both come from the condition's period; the method returns
        // true right after starting the request, and the result arrives later through the
        // callback.
        Interval passInterval = Utils.getPassInterval(condition.period);
        String groupBy = Utils.getGroupBy(condition.period);

        BusinessApi.get().getCustomerBusinessTrend(type, branchIds,
                passInterval.start, passInterval.end, groupBy,
                new RetrofitCallback<BusinessTrendResp>() {
                    @Override
                    public void onSuccess(int code, @Nullable String msg,
                                          @Nullable BusinessTrendResp result) {
                        // isSkip is checked first in both branches, so a response the callback
                        // marks as skipped neither fills the model nor reports failure.
                        if (callback.isSkip()) {
                            return;
                        }
                        setupModel(getModel(), callback, result);
                    }

                    @Override
                    public void onFail(int code, @Nullable String msg, @Nullable BusinessTrendResp result) {
                        if (callback.isSkip()) {
                            return;
                        }
                        callback.onFail();
                    }
                });
        return true;
    }

    private void setupModel(Model model, @NonNull CardCallback callback,
                            BusinessTrendResp resp) {
        // A call that succeeds but has no body is reported as a failure.
        if (resp == null) {
            callback.onFail();
            return;
        }
        // Each item lands in the bucket at x minus the period's start of X; items outside
        // 0..bucketCount-1 are dropped, and a later item in the same bucket overwrites the earlier
        // one.
        int bucketCount = Utils.getMaxEntryCount(mCondition.period);
        int start = Utils.getStartOfX(mCondition.period);
        ChartEntry[] customers = new ChartEntry[bucketCount];
        ChartEntry[] rates = new ChartEntry[bucketCount];
        for (BusinessTrendResp.Item item : resp.getCountList()) {
            // Item times are seconds, and the 1000L literal makes the millisecond product a long.
            long time = item.getTime() * 1000L;
            int x = Utils.encodeChartXAxisFloat(mCondition.period, time);
            int index = x - start;
            if (index >= 0 && index < bucketCount) {
                // The rate is orders per entering customer, 0 when there were no entries and
                // capped at 1. For example, 10 orders over 40 entries gives 0.25, while 50 over 40
                // gives 1.25 and is clipped to 1, which keeps it inside the line chart's fixed
                // 0..1 Y axis.
                float rate = item.getEntryCount() > 0
                        ? Math.min((float) item.getOrderCount() / item.getEntryCount(), 1)
                        : 0;
                customers[index] = new ChartEntry(x, item.getEntryCount(), time);
                rates[index] = new ChartEntry(x, rate, time);
            }
        }
        // Buckets with no item are still null in both arrays at this point; the resulting lists
        // replace the previous ones in the SparseArray before onSuccess reports the load.
        model.dataSets.put(TYPE_CUSTOMER, Utils.asNonNullList(customers));
        model.dataSets.put(TYPE_RATE, Utils.asNonNullList(rates));
        callback.onSuccess();
    }

    @Override
    protected void createView(@NonNull BaseViewHolder<Model> holder) {
        setupClick(holder);

        // The X axis formatter must exist before either chart setup runs, because both charts
        // attach this same instance to their X axis.
        Context context = holder.getContext();
        xAxisFormatter = new XAxisLabelFormatter(context);
        LineChart lineChart = holder.getView(R.id.vBusinessLineChart);
        BarChart barChart = holder.getView(R.id.vBusinessBarChart);
        setupBarChart(context, barChart);
        setupLineChart(context, lineChart);
    }

    private void setupClick(BaseViewHolder<Model> holder) {
        holder.addOnClickListener(R.id.tvBusinessCustomer,
                (holder1, data, position) -> {
                    // Each listener changes Model.type and calls updateViews only when the tapped
                    // label is not already selected, so repeated taps cause no extra update.
                    if (data.type != TYPE_CUSTOMER) {
                        data.type = TYPE_CUSTOMER;
                        updateViews();
                    }
                });
        holder.addOnClickListener(R.id.tvBusinessRate, (holder1, data, position) -> {
            if (data.type != TYPE_RATE) {
                data.type = TYPE_RATE;
                updateViews();
            }
        });
    }

    private void setupLineChart(Context context, LineChart chart) {
        mLineXAxisRenderer = new XAxisLabelRenderer(chart);
        YAxisRateLabelRenderer leftYAxisRenderer = new YAxisRateLabelRenderer(chart);
        chart.setXAxisRenderer(mLineXAxisRenderer);
        chart.setRendererLeftYAxis(leftYAxisRenderer);
        Utils.setupLineChart(chart);

        chart.getXAxis().setValueFormatter(xAxisFormatter);

        chart.getAxisLeft().setValueFormatter(new YAxisRateLabelFormatter());
        // The rate axis is pinned to 0..1, matching the clipping done in setupModel.
        chart.getAxisLeft().setAxisMinimum(0f);
        chart.getAxisLeft().setAxisMaximum(1f);

        mLineMarkerFormatter = new TimeMarkerFormatter(context);
        mLineMarkerFormatter.setTimeType(2);
        mLineMarkerFormatter.setValueType(2);
        LineChartMarkerView marker = new LineChartMarkerView(context, mLineMarkerFormatter);
        marker.setChartView(chart);
        marker.setTitle(R.string.business_var_transaction_rate);
        chart.setMarker(marker);
    }

    private void setupBarChart(Context context, BarChart chart) {
        mBarXAxisRenderer = new XAxisLabelRenderer(chart);
        mBarYAxisRenderer = new YAxisVolumeLabelsRenderer(chart);
        chart.setXAxisRenderer(mBarXAxisRenderer);
        chart.setRendererLeftYAxis(mBarYAxisRenderer);

        Utils.setupBarChart(chart);

        chart.getXAxis().setValueFormatter(xAxisFormatter);
        chart.getAxisLeft().setValueFormatter(new YAxisVolumeLabelFormatter(context));

        // Bars get corners of 1dp, converted to pixels for the current screen density.
        float round = CommonHelper.dp2px(context, 1f);
        chart.setRenderer(new BarChartRoundEdgeRenderer(chart, round));

        mBarMarkerFormatter = new TimeMarkerFormatter(context);
        mBarMarkerFormatter.setTimeType(2);
        mBarMarkerFormatter.setValueType(0);
        mBarMarkerFormatter.setUnit(context.getString(R.string.business_unit_pv));
        BarChartMarkerView marker = new BarChartMarkerView(context, mBarMarkerFormatter);
        marker.setTitle(R.string.business_var_customer_flow);
        marker.setChartView(chart);
        chart.setMarker(marker);
    }

    @Override
    protected void setupView(@NonNull BaseViewHolder<Model> holder, Model data, int position) {
        // Labels and visibility are set first; only the chart that matches Model.type receives new
        // data, and the hidden chart keeps whatever it last showed.
        setupLabelState(holder, data);
        LineChart lineChart = holder.getView(R.id.vBusinessLineChart);
        BarChart barChart = holder.getView(R.id.vBusinessBarChart);
        if (data.type == TYPE_CUSTOMER) {
            setupBarData(barChart, data);
        } else {
            setupLineData(lineChart, data);
        }
    }

    private void setupLabelState(@NonNull BaseViewHolder<Model> holder, Model data) {
        TextView tvCustomer = holder.getView(R.id.tvBusinessCustomer);
        TextView tvRate = holder.getView(R.id.tvBusinessRate);
        LineChart lineChart = holder.getView(R.id.vBusinessLineChart);
        BarChart barChart = holder.getView(R.id.vBusinessBarChart);
        // The rate label appears only when mCondition.hasSaas is true. The charts switch with
        // INVISIBLE rather than GONE, so the hidden chart keeps its layout space and both charts
        // occupy the same area.
        tvRate.setVisibility(mCondition.hasSaas ? View.VISIBLE : View.GONE);
        barChart.setVisibility(data.type == TYPE_CUSTOMER ? View.VISIBLE : View.INVISIBLE);
        lineChart.setVisibility(data.type == TYPE_RATE ? View.VISIBLE : View.INVISIBLE);
        tvCustomer.setSelected(data.type == TYPE_CUSTOMER);
        tvCustomer.setTypeface(null, data.type == TYPE_CUSTOMER ? Typeface.BOLD : Typeface.NORMAL);
        tvRate.setSelected(data.type == TYPE_RATE);
        tvRate.setTypeface(null, data.type == TYPE_RATE ? Typeface.BOLD : Typeface.NORMAL);
    }

    private void setupLineData(LineChart chart, Model data) {
        int period = mCondition.period;
        // dataInfo supplies the start time, the X range and the last X for the currently selected
        // list.
        ChartDataInfo dataInfo = Utils.getDataInfo(period, data.dataSets.get(data.type));

        mLineXAxisRenderer.setPeriod(period);
        xAxisFormatter.setStartTime(dataInfo.getStartTime());
        chart.getXAxis().setAxisMinimum(dataInfo.getXMin());
        chart.getXAxis().setAxisMaximum(dataInfo.getXMax());

        // The marker's time type depends on whether the period groups by day.
        mLineMarkerFormatter.setTimeType(Utils.isGroupByDay(period) ? 4 : 2);

        int color = ContextCompat.getColor(chart.getContext(), R.color.common_orange);
        LineData lineData = chart.getData();
        List<ChartEntry> priceList = data.dataSets.get(data.type);
        // Copying into a new list keeps the chart's entries separate from the model list, which
        // setupViewLoading and setupViewError clear in place.
        List<Entry> currEntries = new ArrayList<>(priceList);
        // The first draw builds and styles the data set; later draws replace its values in place
        // and notify both the data and the chart, so the styling is kept.
        if (lineData == null || lineData.getDataSetCount() <= 0) {
            LineDataSet dataSet = new LineDataSet(currEntries, "data");
            Utils.setupLineChartDataSet(chart.getContext(), dataSet, color);
            lineData = new LineData(dataSet);
            chart.setData(lineData);
        } else {
            LineDataSet dataSet = (LineDataSet) lineData.getDataSetByIndex(0);
            dataSet.setValues(currEntries);
            lineData.notifyDataChanged();
            chart.notifyDataSetChanged();
        }

        // Highlighting the last X shows the marker on the most recent point after each redraw.
        chart.highlightValue(dataInfo.getXLast(), 0);
        chart.animateX(300);
    }

    private void setupBarData(BarChart chart, Model data) {
        int period = mCondition.period;
        ChartDataInfo dataInfo = Utils.getDataInfo(period, data.dataSets.get(data.type));

        mBarXAxisRenderer.setPeriod(period);
        xAxisFormatter.setStartTime(dataInfo.getStartTime());
        chart.getXAxis().setAxisMinimum(dataInfo.getXMin());
        chart.getXAxis().setAxisMaximum(dataInfo.getXMax());

        // The renderer's setMaxValue returns the axis maximum it derives from the largest Y. A
        // negative minimum Y falls back to the chart's automatic minimum; otherwise the axis
        // starts at the smallest value.
        chart.getAxisLeft().setAxisMaximum(mBarYAxisRenderer.setMaxValue(dataInfo.getMaxY()));
        if (dataInfo.getMinY() < 0) {
            chart.getAxisLeft().resetAxisMinimum();
        } else {
            chart.getAxisLeft().setAxisMinimum(dataInfo.getMinY());
        }

        mBarMarkerFormatter.setTimeType(Utils.isGroupByDay(period) ? 4 : 2);

        // The width is in X units: period 2 gets 0.3, while period 3 and every other period get
        // 0.5.
        float barWidth = 0.5f;
        if (period == 3) {
            barWidth = 0.5f;
        } else if (period == 2) {
            barWidth = 0.3f;
        }

        BarData barData = chart.getData();
        List<ChartEntry> priceList = data.dataSets.get(data.type);
        List<BarEntry> currEntries = new ArrayList<>(priceList);
        if (barData == null || barData.getDataSetCount() <= 0) {
            BarDataSet dataSet = new BarDataSet(currEntries, "data");
            Utils.setupBarChartDataSet(dataSet, COLOR_CUSTOMER, COLOR_CUSTOMER_HIGHLIGHT);
            barData = new BarData(dataSet);
            barData.setBarWidth(barWidth);
            chart.setData(barData);
        } else {
            BarDataSet dataSet = (BarDataSet) barData.getDataSetByIndex(0);
            // On reuse the colours are set again here, whereas a fresh data set gets them through
            // Utils.setupBarChartDataSet.
            dataSet.setColor(COLOR_CUSTOMER);
            dataSet.setHighLightColor(COLOR_CUSTOMER_HIGHLIGHT);
            dataSet.setValues(currEntries);
            barData.setBarWidth(barWidth);
            barData.notifyDataChanged();
            chart.notifyDataSetChanged();
        }

        chart.highlightValue(dataInfo.getXLast(), 0);
        chart.animateY(300, Easing.EaseOutCubic);
    }

    @Override
    protected void setupViewLoading(@NonNull BaseViewHolder<Model> holder, Model data,
                                    int position) {
        // Only the list for the visible type is cleared before drawing, so the chart shows empty;
        // the other type's list keeps its previous entries.
        data.dataSets.get(data.type).clear();
        setupView(holder, data, position);
    }

    @Override
    protected void setupViewError(@NonNull BaseViewHolder<Model> holder, Model data,
                                  int position) {
        data.dataSets.get(data.type).clear();
        setupView(holder, data, position);
    }

    @NonNull
    @Override
    protected Model createModel() {
        return new Model();
    }

    /**
     * Holds the selected type and one entry list per type constant. The lists are created once and
     * are only ever cleared, so dataSets.get(type) returns a list for both constants.
     */
    public static class Model extends BaseModel {
        private int type;
        private final SparseArray<List<ChartEntry>> dataSets = new SparseArray<>(2);

        public Model() {
            this.dataSets.put(TYPE_CUSTOMER, new ArrayList<>());
            this.dataSets.put(TYPE_RATE, new ArrayList<>());
        }

        @Override
        public void init() {
            // init resets the selection to customer flow and also clears the lists, whereas clear
            // on its own leaves the current selection unchanged.
            type = TYPE_CUSTOMER;
            clear();
        }

        @Override
        public void clear() {
            for (int i = 0, size = dataSets.size(); i < size; i++) {
                dataSets.valueAt(i).clear();
            }
        }
    }
}
