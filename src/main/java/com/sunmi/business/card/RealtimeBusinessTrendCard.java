/*
 * Loads realtime customer counts and, when the condition has SaaS, order counts too, then shows
 * them in one card with two tabs: a bar chart of customer flow and a line chart of transaction
 * rate. load starts one or two requests, and setupModel turns the results into 24 slot arrays on a
 * background executor. It then posts them back through handler into the Model's SparseArray.
 * createView must run before setupView, because it creates the renderers and markers kept in
 * fields that setupBarData reads. The tab clicks only change Model.type and call updateViews,
 * which redraws through setupView.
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
import com.sunmi.business.data.model.Condition;
import com.sunmi.business.data.remote.BusinessApi;
import com.sunmi.business.data.response.CustomerRealtimeTrendResp;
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
import com.sunmi.business.view.chart.YAxisRateLabelFormatter;
import com.sunmi.business.view.chart.YAxisRateLabelRenderer;
import com.sunmi.business.view.chart.YAxisVolumeLabelFormatter;
import com.sunmi.business.view.chart.YAxisVolumeLabelsRenderer;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.data.CommonModelHelper;
import sunmi.common.data.RetrofitCallbackAdapter;
import sunmi.common.data.SingleCallbackAdapter;
import sunmi.common.data.join.Join;
import sunmi.common.utils.CommonHelper;
import sunmi.common.utils.DateTimeUtils;
import sunmi.common.view.BaseRefreshCard;

/**
 * Realtime customer flow and transaction rate card
 */
public class RealtimeBusinessTrendCard extends BaseRefreshCard<RealtimeBusinessTrendCard.Model, Condition> {

    /**
     * Keys into Model.dataSets and values of Model.type; TYPE_CUSTOMER selects the bar chart and
     * TYPE_RATE the line chart.
     */
    public static final int TYPE_CUSTOMER = 0;
    public static final int TYPE_RATE = 1;

    /**
     * Bar fill color, applied both when the bar data set is first built and each time it is
     * reused.
     */
    private static final int COLOR_CUSTOMER = 0xFFAFC3FA;
    private static final int COLOR_CUSTOMER_HIGHLIGHT = 0xFF4B7AFA;

    /**
     * Renderers and markers are stored on the card, not on the holder, so they hold whatever the
     * latest createView built; mBarYAxisRenderer must exist before setupBarData runs.
     */
    private XAxisLabelRenderer mBarXAxisRenderer;
    private YAxisVolumeLabelsRenderer mBarYAxisRenderer;
    private TimeMarkerFormatter mBarMarkerFormatter;
    private BarChartMarkerView mBarChartMarker;

    private XAxisLabelRenderer mLineXAxisRenderer;
    private TimeMarkerFormatter mLineMarkerFormatter;
    private LineChartMarkerView mLineChartMarker;


    @Override
    public int getLayoutId(int i) {
        return R.layout.business_item_business_trend;
    }

    @Override
    protected boolean load(int cardId, @NonNull List<Integer> shopList, Condition condition, @NonNull CardCallback callback) {
        // The customer trend request is always made; the join lets a second request run alongside
        // it when needed.
        Join<CustomerRealtimeTrendResp> join = CommonModelHelper.join(c -> BusinessApi.get().getCustomerRealtimeTrend(cardId, shopList, new RetrofitCallbackAdapter<>(c)));
        // Without SaaS only customer flow is fetched, so the rate list stays empty.
        if (condition.hasSaas) {
            // Both results arrive together in one callback, so the rate is derived from a matching
            // pair of responses.
            join.<DealTrendResp>with(c -> BusinessApi.get().getDealRealtimeTrend(cardId, shopList, new RetrofitCallbackAdapter<>(c)))
                    .start((customer, deal) -> {
                        // A skipped callback means this load's result is no longer wanted, so
                        // nothing is written to the model.
                        if (callback.isSkip()) {
                            return;
                        }

                        // If either request failed, Utils.isMultiResultFailed handles the failure
                        // and no model update happens.
                        if (Utils.isMultiResultFailed(mPresenter, callback, customer.isSuccess(), deal.isSuccess())) {
                            return;
                        }

                        setupModel(getModel(), callback, customer.getResult(), deal.getResult());
                    });
        } else {
            join.start(new SingleCallbackAdapter<CustomerRealtimeTrendResp>() {
                @Override
                public void onResult(@Nullable CustomerRealtimeTrendResp resp) {
                    if (callback.isSkip()) {
                        return;
                    }

                    // A null response counts as a failure, because no chart data can be built from
                    // it.
                    if (resp == null) {
                        callback.onFail();
                        return;
                    }

                    // Passing null for deal leaves the transaction rate list empty.
                    setupModel(getModel(), callback, resp, null);
                }
            });
        }

        // true is returned once the request has been started; results come later through callback.
        return true;
    }

    /**
     * Builds both data sets on BackgroundExecutor and then posts them to handler, so the model is
     * only changed there. Slots are indexed 0..23 by the value Utils.encodeChartXAxisFloat gives
     * for each item's time.
     */
    private void setupModel(Model model, @NonNull CardCallback callback, CustomerRealtimeTrendResp customer, DealTrendResp deal) {
        BackgroundExecutor.execute(() -> {
            // Arrays indexed by slot; a slot that gets no item stays null.
            final ChartEntry[] customers = new ChartEntry[24];
            final ChartEntry[] orders = new ChartEntry[24];
            final List<ChartEntry> transactionRates = new ArrayList<>(24);

            if (customer != null) {
                for (CustomerRealtimeTrendResp.Item item : customer.getList()) {
                    long time = DateTimeUtils.parse("yyyy-MM-dd HH:mm:ss", item.getTime());
                    int index = Utils.encodeChartXAxisFloat(0, time);
                    // Only hours of the day are kept
                    if (index >= 0 && index < 24) {
                        // Customer flow in a slot is face count plus head count, e.g. 40 face and
                        // 12 head give a bar of 52.
                        float y = item.getEntryFaceCount() + item.getEntryHeadCount();
                        customers[index] = new ChartEntry(index, y, time);
                    }
                }

                if (deal != null) {
                    // Items from every shop go into the same orders array, so several shops can
                    // write to one slot through Utils.getAndUpdateEntry.
                    for (DealTrendResp.Shop shop : deal.getList()) {
                        for (DealTrendResp.Item item : shop.getList()) {
                            long time = DateTimeUtils.parse("yyyy-MM-dd HH:mm:ss", item.getTime());
                            int index = Utils.encodeChartXAxisFloat(0, time);
                            if (index >= 0 && index < 24) {
                                Utils.getAndUpdateEntry(orders, index, index, item.getOrderCount(), time);
                            }
                        }
                    }

                    // Rate entries are made only for slots that have orders, in ascending slot
                    // order. The rate is orders divided by customers, capped at 1, and 0 when
                    // there are no customers: 30 orders over 120 customers give 0.25, 150 over 100
                    // give 1, and 5 over 0 give 0.
                    for (int i = 0; i < 24; i++) {
                        ChartEntry cTemp = customers[i], oTemp = orders[i];
                        if (oTemp != null) {
                            float x = oTemp.getX();
                            float c = cTemp != null ? cTemp.getY() : 0;
                            float y = c > 0 ? Math.min(oTemp.getY() / c, 1f) : 0;
                            transactionRates.add(new ChartEntry(x, y, oTemp.getTime()));
                        }
                    }
                }
            }

            // isSkip is checked again after the hop, since the card may have been reloaded while
            // the background work ran.
            handler.post(() -> {
                if (callback.isSkip()) {
                    return;
                }

                // put replaces the lists held in dataSets rather than filling the existing ones.
                model.dataSets.put(TYPE_CUSTOMER, Utils.asNonNullList(customers));
                model.dataSets.put(TYPE_RATE, transactionRates);

                callback.onSuccess();
            });
        });
    }

    @Override
    protected void createView(@NonNull BaseViewHolder<Model> holder) {
        setupClick(holder);

        Context context = holder.getContext();
        LineChart lineChart = holder.getView(R.id.vBusinessLineChart);
        setupBarChart(context, holder.getView(R.id.vBusinessBarChart));
        setupLineChart(context, lineChart);
    }

    private void setupClick(BaseViewHolder<Model> holder) {
        // Clicks only switch Model.type; updateViews is skipped when the tapped tab is already
        // selected, so tapping it again neither redraws nor re-animates.
        holder.addOnClickListener(R.id.tvBusinessCustomer, (vh, model, pos) -> {
            if (model.type != TYPE_CUSTOMER) {
                model.type = TYPE_CUSTOMER;
                updateViews();
            }
        });
        holder.addOnClickListener(R.id.tvBusinessRate, (vh, model, pos) -> {
            if (model.type != TYPE_RATE) {
                model.type = TYPE_RATE;
                updateViews();
            }
        });
    }

    private void setupLineChart(Context context, LineChart chart) {
        mLineXAxisRenderer = new XAxisLabelRenderer(chart);
        // Both charts use period 0, the same value passed as the first argument to
        // Utils.getDataInfo and Utils.encodeChartXAxisFloat.
        mLineXAxisRenderer.setPeriod(0);
        chart.setXAxisRenderer(mLineXAxisRenderer);
        chart.setRendererLeftYAxis(new YAxisRateLabelRenderer(chart));

        Utils.setupLineChart(chart);

        chart.getXAxis().setValueFormatter(new XAxisLabelFormatter(context));
        chart.getAxisLeft().setValueFormatter(new YAxisRateLabelFormatter());
        // The rate axis is fixed to 0..1, which matches the cap applied to each rate in
        // setupModel.
        chart.getAxisLeft().setAxisMinimum(0);
        chart.getAxisLeft().setAxisMaximum(1);

        mLineMarkerFormatter = new TimeMarkerFormatter(context);
        mLineMarkerFormatter.setTimeType(2);
        mLineMarkerFormatter.setValueType(2);
        mLineChartMarker = new LineChartMarkerView(context, mLineMarkerFormatter);
        mLineChartMarker.setChartView(chart);
        mLineChartMarker.setTitle(R.string.business_var_transaction_rate);
        chart.setMarker(mLineChartMarker);
    }

    private void setupBarChart(Context context, BarChart chart) {
        mBarXAxisRenderer = new XAxisLabelRenderer(chart);
        mBarXAxisRenderer.setPeriod(0);
        // Kept in a field because setupBarData uses it to compute the Y axis maximum.
        mBarYAxisRenderer = new YAxisVolumeLabelsRenderer(chart);
        chart.setXAxisRenderer(mBarXAxisRenderer);
        chart.setRendererLeftYAxis(mBarYAxisRenderer);

        Utils.setupBarChart(chart);

        chart.getXAxis().setValueFormatter(new XAxisLabelFormatter(context));
        chart.getAxisLeft().setValueFormatter(new YAxisVolumeLabelFormatter(context));
        // Bars are drawn with 1dp rounded corners by the custom renderer.
        float radius = CommonHelper.dp2px(context, 1);
        BarChartRoundEdgeRenderer renderer = new BarChartRoundEdgeRenderer(chart, radius);
        chart.setRenderer(renderer);

        mBarMarkerFormatter = new TimeMarkerFormatter(context);
        mBarMarkerFormatter.setTimeType(2);
        mBarMarkerFormatter.setValueType(0);
        mBarMarkerFormatter.setUnit(context.getString(R.string.business_unit_pv));
        mBarChartMarker = new BarChartMarkerView(context, mBarMarkerFormatter);
        mBarChartMarker.setTitle(R.string.business_var_customer_flow);
        mBarChartMarker.setChartView(chart);
        chart.setMarker(mBarChartMarker);
    }

    @Override
    protected void setupView(@NonNull BaseViewHolder<Model> holder, Model model, int pos) {
        setupLabelState(holder, model);
        LineChart lineChart = holder.getView(R.id.vBusinessLineChart);
        BarChart barChart = holder.getView(R.id.vBusinessBarChart);
        // Only the chart for the selected type gets new data; the other keeps its last data while
        // hidden.
        if (model.type == TYPE_CUSTOMER) {
            setupBarData(barChart, model);
        } else {
            setupLineData(lineChart, model);
        }
    }

    private void setupLabelState(@NonNull BaseViewHolder<Model> holder, Model model) {
        TextView customer = holder.getView(R.id.tvBusinessCustomer);
        TextView rate = holder.getView(R.id.tvBusinessRate);
        LineChart lineChart = holder.getView(R.id.vBusinessLineChart);
        BarChart barChart = holder.getView(R.id.vBusinessBarChart);

        // The rate tab is hidden without SaaS, since no rate data is loaded in that case.
        rate.setVisibility(mCondition.hasSaas ? View.VISIBLE : View.GONE);
        // The hidden chart is INVISIBLE rather than GONE, so both charts keep their layout space
        // and switching tabs does not move the card's content.
        barChart.setVisibility(model.type == TYPE_CUSTOMER ? View.VISIBLE : View.INVISIBLE);
        lineChart.setVisibility(model.type == TYPE_RATE ? View.VISIBLE : View.INVISIBLE);
        customer.setSelected(model.type == TYPE_CUSTOMER);
        customer.setTypeface(null, model.type == TYPE_CUSTOMER ? Typeface.BOLD : Typeface.NORMAL);
        rate.setSelected(model.type == TYPE_RATE);
        rate.setTypeface(null, model.type == TYPE_RATE ? Typeface.BOLD : Typeface.NORMAL);
    }

    private void setupLineData(LineChart chart, Model model) {
        // The X axis range and the point to highlight come from Utils.getDataInfo over the
        // selected list.
        ChartDataInfo info = Utils.getDataInfo(0, model.dataSets.get(model.type));
        chart.getXAxis().setAxisMinimum(info.getXMin());
        chart.getXAxis().setAxisMaximum(info.getXMax());

        final int color = ContextCompat.getColor(chart.getContext(), R.color.common_orange);
        LineData data = chart.getData();
        List<ChartEntry> entries = model.dataSets.get(model.type);
        List<Entry> values = new ArrayList<>(entries);
        // An existing data set is reused and refreshed in place; only the first build applies the
        // orange line style.
        if (data != null && data.getDataSetCount() > 0) {
            LineDataSet dataSet = (LineDataSet) data.getDataSetByIndex(0);
            dataSet.setValues(values);
            data.notifyDataChanged();
            chart.notifyDataSetChanged();
        } else {
            LineDataSet dataSet = new LineDataSet(values, "data");
            Utils.setupLineChartDataSet(chart.getContext(), dataSet, color);
            data = new LineData(dataSet);
            chart.setData(data);
        }

        // The entry at info.getXLast() in data set 0 is highlighted, so its marker shows after
        // each refresh.
        chart.highlightValue(info.getXLast(), 0);
        chart.animateX(300);
    }

    private void setupBarData(BarChart chart, Model model) {
        ChartDataInfo info = Utils.getDataInfo(0, model.dataSets.get(model.type));
        chart.getXAxis().setAxisMinimum(info.getXMin());
        chart.getXAxis().setAxisMaximum(info.getXMax());
        // The Y maximum is whatever mBarYAxisRenderer.setMaxValue returns for the data's largest
        // value, so the axis labels and the range come from the same renderer.
        chart.getAxisLeft().setAxisMaximum(mBarYAxisRenderer.setMaxValue(info.getMaxY()));
        // A negative minimum lets the chart pick its own lower bound; otherwise the axis starts at
        // the data's smallest value.
        if (info.getMinY() < 0) {
            chart.getAxisLeft().resetAxisMinimum();
        } else {
            chart.getAxisLeft().setAxisMinimum(info.getMinY());
        }

        BarData data = chart.getData();
        List<ChartEntry> entries = model.dataSets.get(model.type);
        List<BarEntry> values = new ArrayList<>(entries);
        // Colors and bar width are applied again on reuse, so a reused data set always carries the
        // customer styling.
        if (data != null && data.getDataSetCount() > 0) {
            BarDataSet dataSet = (BarDataSet) data.getDataSetByIndex(0);
            dataSet.setColor(COLOR_CUSTOMER);
            dataSet.setHighLightColor(COLOR_CUSTOMER_HIGHLIGHT);
            dataSet.setValues(values);
            data.setBarWidth(0.5f);
            data.notifyDataChanged();
            chart.notifyDataSetChanged();
        } else {
            BarDataSet dataSet = new BarDataSet(values, "data");
            Utils.setupBarChartDataSet(dataSet, COLOR_CUSTOMER, COLOR_CUSTOMER_HIGHLIGHT);
            data = new BarData(dataSet);
            data.setBarWidth(0.5f);
            chart.setData(data);
        }

        chart.highlightValue(info.getXLast(), 0);
        chart.animateY(300, Easing.EaseOutCubic);
    }

    @Override
    protected void setupViewLoading(@NonNull BaseViewHolder<Model> holder, Model model, int pos) {
        // Only the selected type's list is emptied before redrawing, so the visible chart goes
        // blank while loading and the other list keeps its entries.
        model.dataSets.get(model.type).clear();
        setupView(holder, model, pos);
    }

    @Override
    protected void setupViewError(@NonNull BaseViewHolder<Model> holder, Model model, int pos) {
        // As with loading, the visible chart is drawn empty on error.
        model.dataSets.get(model.type).clear();
        setupView(holder, model, pos);
    }

    @NonNull
    @Override
    protected Model createModel() {
        return new Model();
    }

    public static class Model extends BaseModel {
        /**
         * Holds one list per type, keyed by TYPE_CUSTOMER and TYPE_RATE; both keys are filled at
         * construction and setupModel later replaces them.
         */
        private final SparseArray<List<ChartEntry>> dataSets = new SparseArray<>(2);
        private int type;

        public Model() {
            dataSets.put(TYPE_CUSTOMER, new ArrayList<>());
            dataSets.put(TYPE_RATE, new ArrayList<>());
        }

        @Override
        public void init() {
            // init returns to the customer tab and empties both lists.
            type = TYPE_CUSTOMER;
            clear();
        }

        @Override
        public void clear() {
            // Empties each list in place rather than removing keys, so both types stay present.
            for (int i = 0, size = dataSets.size(); i < size; i++) {
                dataSets.valueAt(i).clear();
            }
        }
    }
}
