/*
 * Loads realtime customer counts and draws one line chart of the entering rate over time. load
 * calls getCustomerRealtimeTrend and, on a non-null result, fills Model.dataSet through setupModel
 * before calling callback.onSuccess. createView builds the renderers and the marker, and setupView
 * then pushes Model.dataSet into the chart, reusing the chart's data set after the first draw.
 */
package com.sunmi.business.card;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.sunmi.business.R;
import com.sunmi.business.data.model.Condition;
import com.sunmi.business.data.remote.BusinessApi;
import com.sunmi.business.data.response.CustomerRealtimeTrendResp;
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
import java.util.Collections;
import java.util.List;

import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.data.RetrofitSingleCallbackAdapter;
import sunmi.common.utils.DateTimeUtils;
import sunmi.common.view.BaseRefreshCard;

/**
 * Enter trend card
 */
public class RealtimeEnterTrendCard extends BaseRefreshCard<RealtimeEnterTrendCard.Model, Condition> {

    private static final int COLOR_LINE = 0xFF4B7AFA;

    private XAxisLabelRenderer mLineXAxisRenderer;
    /**
     * Renderers and the marker live on the card; mLineChartMarker must be created in createView
     * before setupLineData first runs, since that call sets its point color.
     */
    private YAxisRateLabelRenderer mLineYAxisRenderer;
    private TimeMarkerFormatter mLineMarkerFormatter;
    private LineChartMarkerView mLineChartMarker;

    @Override
    public int getLayoutId(int i) {
        return R.layout.business_item_enter_trend;
    }

    @Override
    protected boolean load(int cardId, @NonNull List<Integer> shopList, Condition condition, @NonNull CardCallback callback) {
        BusinessApi.get().getCustomerRealtimeTrend(cardId, shopList, new RetrofitSingleCallbackAdapter<CustomerRealtimeTrendResp>() {
            @Override
            public void onResult(@Nullable CustomerRealtimeTrendResp resp) {
                if (callback.isSkip()) {
                    return;
                }

                if (resp == null) {
                    callback.onFail();
                    return;
                }

                // The model is filled on the callback itself, with no background step, and success
                // is signalled only after the data is in place.
                setupModel(getModel(), resp);
                callback.onSuccess();
            }
        });

        return true;
    }

    private void setupModel(Model model, CustomerRealtimeTrendResp resp) {
        // The same list is cleared and refilled, so the chart never sees entries from an older
        // response.
        List<ChartEntry> entries = model.dataSet;
        entries.clear();

        for (CustomerRealtimeTrendResp.Item item : resp.getList()) {
            long time = DateTimeUtils.parse("yyyy-MM-dd HH:mm:ss", item.getTime());
            // Unlike the business trend card, x is kept as returned and no item is dropped by
            // range.
            float x = Utils.encodeChartXAxisFloat(0, time);
            float enter = item.getEntryFaceCount() + item.getEntryHeadCount();
            // Passers-by are added to entrants to form the denominator: 30 entering and 90 passing
            // give 0.25, and with no one counted the rate is 0.
            float sum = enter + item.getPassCount();
            // Share of entering customers among all passing customers
            float y = sum > 0 ? enter / sum : 0;
            entries.add(new ChartEntry(x, y, time));
        }

        // Sorted by x so the line is drawn left to right, whatever order the response lists its
        // items in.
        Collections.sort(entries, (e1, e2) ->
                Float.compare(e1.getX(), e2.getX()));
    }

    @Override
    protected void createView(@NonNull BaseViewHolder<Model> holder) {
        LineChart chart = holder.getView(R.id.vBusinessLineChart);
        setupLineChart(holder.getContext(), chart);
    }

    private void setupLineChart(Context context, LineChart chart) {
        mLineXAxisRenderer = new XAxisLabelRenderer(chart);
        mLineXAxisRenderer.setPeriod(0);
        mLineYAxisRenderer = new YAxisRateLabelRenderer(chart);
        chart.setXAxisRenderer(mLineXAxisRenderer);
        chart.setRendererLeftYAxis(mLineYAxisRenderer);

        Utils.setupLineChart(chart);

        chart.getXAxis().setValueFormatter(new XAxisLabelFormatter(context));
        chart.getAxisLeft().setValueFormatter(new YAxisRateLabelFormatter());
        // The Y axis is fixed to 0..1, the range an entering rate can take.
        chart.getAxisLeft().setAxisMinimum(0);
        chart.getAxisLeft().setAxisMaximum(1);

        mLineMarkerFormatter = new TimeMarkerFormatter(context);
        mLineMarkerFormatter.setTimeType(2);
        mLineMarkerFormatter.setValueType(2);
        mLineChartMarker = new LineChartMarkerView(context, mLineMarkerFormatter);
        mLineChartMarker.setChartView(chart);
        mLineChartMarker.setTitle(R.string.business_title_enter_rate);
        chart.setMarker(mLineChartMarker);
    }

    @Override
    protected void setupView(@NonNull BaseViewHolder<Model> holder, Model model, int pos) {
        LineChart chart = holder.getView(R.id.vBusinessLineChart);
        setupLineData(chart, model);
    }

    private void setupLineData(LineChart chart, Model model) {
        ChartDataInfo info = Utils.getDataInfo(0, model.dataSet);
        chart.getXAxis().setAxisMinimum(info.getXMin());
        chart.getXAxis().setAxisMaximum(info.getXMax());

        LineData data = chart.getData();
        List<ChartEntry> entries = model.dataSet;
        List<Entry> values = new ArrayList<>(entries);
        // After the first draw the existing data set is updated in place, so the styling and the
        // marker point color are applied only once.
        if (data != null && data.getDataSetCount() > 0) {
            LineDataSet dataSet = (LineDataSet) data.getDataSetByIndex(0);
            dataSet.setValues(values);
            data.notifyDataChanged();
            chart.notifyDataSetChanged();
        } else {
            LineDataSet dataSet = new LineDataSet(values, "data");
            Utils.setupLineChartDataSet(chart.getContext(), dataSet, COLOR_LINE);
            mLineChartMarker.setPointColor(COLOR_LINE);
            data = new LineData(dataSet);
            chart.setData(data);
        }

        // Highlights the point at info.getXLast() so the marker shows after each refresh.
        chart.highlightValue(info.getXLast(), 0);
        chart.animateX(300);
    }

    @Override
    protected void setupViewLoading(@NonNull BaseViewHolder<Model> holder, Model model, int pos) {
        // Loading and error states both clear the list and redraw, leaving an empty chart.
        model.dataSet.clear();
        setupView(holder, model, pos);
    }

    @Override
    protected void setupViewError(@NonNull BaseViewHolder<Model> holder, Model model, int pos) {
        model.dataSet.clear();
        setupView(holder, model, pos);
    }

    @NonNull
    @Override
    protected Model createModel() {
        return new Model();
    }

    public static class Model extends BaseModel {
        /**
         * 26 is only the initial capacity; the list grows with the response.
         */
        private final List<ChartEntry> dataSet = new ArrayList<>(26);

        @Override
        public void clear() {
            dataSet.clear();
        }
    }
}
