/*
 * Fetches the realtime deal trend for a set of shops, sorts each item's amount and order count
 * into 24 fixed slots, and shows the result as either a sales line chart or an order-volume bar
 * chart, switched by two tab labels. `load` starts the request, and its callback hands the
 * response to `setupModel`. `setupModel` aggregates on a background thread, then posts back
 * through `handler` to store the lists in the model and report success. `createView` configures
 * both charts once and keeps their renderers and markers in fields. `setupView` later reads those
 * fields, so it depends on `createView` having run for the same card. The model holds the selected
 * tab type and one entry list per type, keyed by `TYPE_SALES` and `TYPE_VOLUME`.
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
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.sunmi.business.R;
import com.sunmi.business.data.model.Condition;
import com.sunmi.business.data.remote.BusinessApi;
import com.sunmi.business.data.response.DealTrendResp;
import com.sunmi.business.util.Utils;
import com.sunmi.business.view.chart.BarChartMarkerView;
import com.sunmi.business.view.chart.BarChartRoundEdgeRenderer;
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

import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.data.RetrofitSingleCallbackAdapter;
import sunmi.common.utils.CommonHelper;
import sunmi.common.utils.DateTimeUtils;
import sunmi.common.view.BaseRefreshCard;

/**
 * 组件名称: 实时营业趋势
 */
public class RealtimeSalesTrendCard
        extends BaseRefreshCard<RealtimeSalesTrendCard.Model, Condition> {

    // 标签: 实时营业额
    public static final int TYPE_SALES = 0;
    // 标签: 实时订单量
    public static final int TYPE_VOLUME = 1;

    // 实时营业额X轴视图渲染
    private XAxisLabelRenderer mLineXAxisRenderer;

    // 实时营业额坐标点标记
    private LineChartMarkerView mLineChartMarker;
    private TimeMarkerFormatter mLineMarkerFormatter;

    // 实时订单量X轴视图渲染
    private XAxisLabelRenderer mBarXAxisRenderer;
    // 实时订单量Y轴视图渲染
    private YAxisVolumeLabelsRenderer mBarYAxisRenderer;

    // 实时订单量数据点标记
    private BarChartMarkerView mBarChartMarker;
    private TimeMarkerFormatter mBarMarkerFormatter;

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.business_item_sales_trend;
    }

    @Override
    protected boolean load(final int page,
            @NonNull final List<Integer> shopIds,
                           final Condition condition,
            @NonNull final CardCallback callback) {
        // The request is asynchronous, so `load` returns true immediately and the outcome reaches
        // the card only through `callback`. A null response is reported as a failure, not as an
        // empty chart.
        BusinessApi.get().getDealRealtimeTrend(page, shopIds, new RetrofitSingleCallbackAdapter<DealTrendResp>() {
            @Override
            public void onResult(@Nullable DealTrendResp resp) {
                // A skipped callback means this result is no longer wanted, so it is dropped
                // before touching the model.
                if (callback.isSkip()) {
                    return;
                }
                if (resp == null) {
                    callback.onFail();
                    return;
                }
                // The model is fetched when the response arrives, so the lists are written into
                // whatever model the card holds at that moment.
                setupModel(getModel(), callback, resp);
            }
        });
        return true;
    }

    private void setupModel(final Model model,
            @NonNull final CardCallback callback,
            final DealTrendResp resp) {
        // Parsing and aggregation run off the main thread. Only the final model update is posted
        // back, in the `handler.post` below.
        BackgroundExecutor.execute(() -> {
            // One array slot per chart position. A slot stays null when no item maps to it.
            final ChartEntry[] entriesSales = new ChartEntry[24];
            final ChartEntry[] entriesVolume = new ChartEntry[24];
            // Items from every shop are merged into the same 24 slots. Two shops whose times map
            // to the same index both update that one entry through `getAndUpdateEntry`.
            for (DealTrendResp.Shop shop : resp.getList()) {
                for (DealTrendResp.Item item : shop.getList()) {
                    final long time = DateTimeUtils.parse("yyyy-MM-dd HH:mm:ss", item.getTime());
                    final int index = Utils.encodeChartXAxisFloat(0, time);
                    // Any time whose encoded index falls outside 0..23 is skipped, which keeps
                    // both array writes in bounds.
                    if (index < 0 || index >= 24) {
                        continue;
                    }
                    final float amount = (float) item.getOrderAmount();
                    final float count = item.getOrderCount();
                    Utils.getAndUpdateEntry(entriesSales, index, index, amount, time);
                    Utils.getAndUpdateEntry(entriesVolume, index, index, count, time);
                }
            }
            // `isSkip` is checked again here because the card can be skipped while the background
            // aggregation is still running.
            handler.post(() -> {
                if (callback.isSkip()) {
                    return;
                }
                // `put` replaces the lists created by the `Model` constructor with new ones. Later
                // `clear` calls therefore empty these new lists.
                model.dataSets.put(TYPE_SALES, Utils.asNonNullList(entriesSales));
                model.dataSets.put(TYPE_VOLUME, Utils.asNonNullList(entriesVolume));
                callback.onSuccess();
            });
        });
    }

    @Override
    protected void createView(@NonNull BaseViewHolder<Model> holder) {
        setupClick(holder);

        final Context context = holder.getContext();
        final LineChart chartLineSales = holder.getView(R.id.vBusinessLineChart);
        final BarChart chartBarOrder = holder.getView(R.id.vBusinessBarChart);

        setupLineChart(context, chartLineSales);
        setupBarChart(context, chartBarOrder);
    }

    /**
     * Tapping the tab that is already selected does nothing. Otherwise the model type changes and
     * `updateViews` re-renders, which routes back through `setupView`.
     */
    private void setupClick(BaseViewHolder<Model> holder) {
        holder.addOnClickListener(R.id.tvBusinessSales, (v, model, position) -> {
            if (model.type == TYPE_SALES) {
                return;
            }
            model.type = TYPE_SALES;
            updateViews();
        });
        holder.addOnClickListener(R.id.tvBusinessVolume, (v, model, position) -> {
            if (model.type == TYPE_VOLUME) {
                return;
            }
            model.type = TYPE_VOLUME;
            updateViews();
        });
    }

    /**
     * The marker is kept in `mLineChartMarker` because `setupLineData` sets its point colour the
     * first time data is attached.
     */
    private void setupLineChart(Context context, LineChart lineChart) {
        mLineXAxisRenderer = new XAxisLabelRenderer(lineChart);
        mLineXAxisRenderer.setPeriod(0);
        lineChart.setXAxisRenderer(mLineXAxisRenderer);
        Utils.setupLineChart(lineChart);
        lineChart.getXAxis().setValueFormatter(new XAxisLabelFormatter(context));
        lineChart.getAxisLeft().setValueFormatter(new YAxisVolumeLabelFormatter(context));

        // The line marker uses value type 1 with a yuan unit, while the bar marker uses value type
        // 0 with an order unit. Both use time type 2.
        mLineMarkerFormatter = new TimeMarkerFormatter(context);
        mLineMarkerFormatter.setTimeType(2);
        mLineMarkerFormatter.setValueType(1);
        mLineMarkerFormatter.setUnit(context.getString(R.string.unit_yuan));
        mLineChartMarker = new LineChartMarkerView(context, mLineMarkerFormatter);
        mLineChartMarker.setChartView(lineChart);
        mLineChartMarker.setTitle(R.string.business_var_sales);
        lineChart.setMarker(mLineChartMarker);
    }

    private void setupBarChart(Context context, BarChart barChart) {
        mBarXAxisRenderer = new XAxisLabelRenderer(barChart);
        mBarXAxisRenderer.setPeriod(0);
        // The Y-axis renderer is kept in a field because `setupBarData` asks it, through
        // `setMaxValue`, for the axis maximum.
        mBarYAxisRenderer = new YAxisVolumeLabelsRenderer(barChart);
        barChart.setXAxisRenderer(mBarXAxisRenderer);
        barChart.setRendererLeftYAxis(mBarYAxisRenderer);
        Utils.setupBarChart(barChart);
        barChart.getXAxis().setValueFormatter(new XAxisLabelFormatter(context));
        barChart.getAxisLeft().setValueFormatter(new YAxisVolumeLabelFormatter(context));
        // Bar corner radius is 1dp, converted to pixels for the current display.
        final float radius = CommonHelper.dp2px(context, 1F);
        barChart.setRenderer(new BarChartRoundEdgeRenderer(barChart, radius));

        mBarMarkerFormatter = new TimeMarkerFormatter(context);
        mBarMarkerFormatter.setTimeType(2);
        mBarMarkerFormatter.setValueType(0);
        mBarMarkerFormatter.setUnit(context.getString(R.string.unit_order));
        mBarChartMarker = new BarChartMarkerView(context, mBarMarkerFormatter);
        mBarChartMarker.setTitle(R.string.business_var_volume);
        mBarChartMarker.setChartView(barChart);
        barChart.setMarker(mBarChartMarker);
    }

    @Override
    protected void setupView(
            @NonNull BaseViewHolder<Model> holder,
            Model model, int position) {
        setupLabelState(holder, model);

        final LineChart lineChart = holder.getView(R.id.vBusinessLineChart);
        final BarChart barChart = holder.getView(R.id.vBusinessBarChart);
        // Only the chart for the selected tab gets fresh data. The hidden chart keeps whatever it
        // last showed until its tab is selected again.
        if (model.type == TYPE_SALES) {
            setupLineData(lineChart, model);
        } else {
            setupBarData(barChart, model);
        }
    }

    private void setupLabelState(@NonNull BaseViewHolder<Model> holder, Model model) {
        // 标签
        final TextView sales = holder.getView(R.id.tvBusinessSales);
        final TextView order = holder.getView(R.id.tvBusinessVolume);
        // 图表
        final LineChart chartLineSales = holder.getView(R.id.vBusinessLineChart);
        final BarChart chartBarOrder = holder.getView(R.id.vBusinessBarChart);
        // `INVISIBLE` rather than `GONE` keeps both charts' layout space reserved, so switching
        // tabs does not resize the card.
        chartLineSales.setVisibility(model.type == TYPE_SALES ? View.VISIBLE : View.INVISIBLE);
        chartBarOrder.setVisibility(model.type == TYPE_SALES ? View.INVISIBLE : View.VISIBLE);
        // 标签状态
        sales.setSelected(model.type == TYPE_SALES);
        sales.setTypeface(null, model.type == TYPE_SALES ? Typeface.BOLD : Typeface.NORMAL);
        order.setSelected(model.type == TYPE_VOLUME);
        order.setTypeface(null, model.type == TYPE_VOLUME ? Typeface.BOLD : Typeface.NORMAL);
    }

    @SuppressWarnings("unchecked")
    private void setupLineData(LineChart chart, Model model) {
        final int color = ContextCompat.getColor(chart.getContext(), R.color.common_orange);
        // `getDataInfo` supplies the X range, the minimum Y and the last X position for the
        // selected list.
        final ChartDataInfo info = Utils.getDataInfo(0, model.dataSets.get(model.type));
        chart.getXAxis().setAxisMinimum(info.getXMin());
        chart.getXAxis().setAxisMaximum(info.getXMax());
        final float minY = info.getMinY();
        // A negative minimum lets the chart choose its own lower bound. Otherwise the axis is
        // pinned to the data minimum; for example, with a minimum of 0 the axis starts at 0.
        if (minY < 0) {
            chart.getAxisLeft().resetAxisMinimum();
        } else {
            chart.getAxisLeft().setAxisMinimum(minY);
        }
        final LineData data = chart.getData();
        // 复制一份数据交给图表
        List<ChartEntry> values = new ArrayList<>((List) model.dataSets.get(model.type));
        // When a data set already exists, its values are swapped in place and both data and chart
        // are notified. This avoids rebuilding the data set and marker styling on every refresh.
        if (data != null && data.getDataSetCount() > 0) {
            LineDataSet dataSet = (LineDataSet) data.getDataSetByIndex(0);
            Utils.setupLineChartFillColor(dataSet, color);
            dataSet.setValues((List) values);
            data.notifyDataChanged();
            chart.notifyDataSetChanged();
        } else {
            LineDataSet dataSet = new LineDataSet((List) values, "data");
            Utils.setupLineChartDataSet(chart.getContext(), dataSet, color);
            Utils.setupLineChartFillColor(dataSet, color);
            mLineChartMarker.setPointColor(color);
            chart.setData(new LineData(dataSet));
        }

        // 更新高亮显示为最后一个点
        int index = info.getXLast();
        // The last X position is highlighted on data set 0, so the marker opens on the most recent
        // point.
        chart.highlightValue(index, 0);
        chart.animateX(300);
    }

    @SuppressWarnings("unchecked")
    private void setupBarData(BarChart chart, Model model) {
        final int lightColor = ContextCompat.getColor(chart.getContext(), R.color.color_FFD0B3);
        final int darkColor = ContextCompat.getColor(chart.getContext(), R.color.common_orange);
        final ChartDataInfo info = Utils.getDataInfo(0, model.dataSets.get(model.type));
        chart.getXAxis().setAxisMinimum(info.getXMin());
        chart.getXAxis().setAxisMaximum(info.getXMax());
        // The renderer's returned value, not the raw maximum Y, becomes the left axis maximum, so
        // the axis top follows the renderer's label steps.
        float max = mBarYAxisRenderer.setMaxValue(info.getMaxY());
        chart.getAxisLeft().setAxisMaximum(max);
        float minY = info.getMinY();
        if (minY < 0) {
            chart.getAxisLeft().resetAxisMinimum();
        } else {
            chart.getAxisLeft().setAxisMinimum(minY);
        }
        final BarData data = chart.getData();
        // 复制一份数据交给图表
        List<ChartEntry> values = new ArrayList<>((List) model.dataSets.get(model.type));
        if (data != null && data.getDataSetCount() > 0) {
            BarDataSet dataSet = (BarDataSet) data.getDataSetByIndex(0);
            dataSet.setColor(lightColor);
            dataSet.setHighLightColor(darkColor);
            dataSet.setValues((List) values);
            data.setBarWidth(0.5f);
            data.notifyDataChanged();
            chart.notifyDataSetChanged();
        } else {
            BarDataSet dataSet = new BarDataSet((List) values, "data");
            Utils.setupBarChartDataSet(dataSet, lightColor, darkColor);
            BarData barData = new BarData(dataSet);
            barData.setBarWidth(0.5f);
            chart.setData(barData);
        }

        // 更新高亮显示为最后一个点
        int index = info.getXLast();
        chart.highlightValue(index, 0);
        chart.animateY(300, Easing.EaseOutCubic);
    }

    @Override
    protected void setupViewLoading(
            @NonNull BaseViewHolder<RealtimeSalesTrendCard.Model> holder, Model model, int position) {
        // Loading clears only the selected type's list, then renders it. The chart is handed an
        // empty copy while the other type keeps its data.
        model.dataSets.get(model.type).clear();
        setupView(holder, model, position);
    }

    @Override
    protected void setupViewError(
            @NonNull BaseViewHolder<RealtimeSalesTrendCard.Model> holder, Model model, int position) {
        // On error the selected chart is also rendered empty rather than left showing stale
        // values.
        model.dataSets.get(model.type).clear();
        setupView(holder, model, position);
    }

    @Override
    @NonNull
    protected Model createModel() {
        return new Model();
    }

    /**
     * Holds the selected tab and the two entry lists that the charts are rendered from.
     */
    public static class Model extends BaseModel {

        private int type;
        /**
         * Sized for exactly two keys, `TYPE_SALES` and `TYPE_VOLUME`. Both are filled in the
         * constructor, so `get(type)` is non-null for either tab.
         */
        private final SparseArray<List<ChartEntry>> dataSets = new SparseArray<>(2);

        public Model() {
            dataSets.put(TYPE_SALES, new ArrayList<>());
            dataSets.put(TYPE_VOLUME, new ArrayList<>());
        }

        @Override
        public void init() {
            // Resets to the sales tab and empties both lists, so a reinitialised card starts on
            // the line chart with no data.
            this.type = TYPE_SALES;
            clear();
        }

        @Override
        public void clear() {
            // `clear` empties the lists but keeps them in the map, so callers can still `get` and
            // clear a list afterwards without a null check.
            for (int i = 0, size = dataSets.size(); i < size; i++) {
                dataSets.valueAt(i).clear();
            }
        }
    }
}
