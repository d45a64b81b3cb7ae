/*
 * A dashboard card that shows, as a bar chart, how many customers visited a store a given number
 * of times, with four customer groups selectable by tabs. load asks the API for the distribution
 * over the period's interval, and setupModel turns the items into one bar list per group on a
 * background thread. It then posts back to the handler, fills the model and reports success.
 * createView wires the tabs and builds the chart renderers, formatters and marker once. setupView
 * then redraws from the selected group's list, switching axis range, tick labels, bar width and
 * the "above" threshold by whether the period is grouped by day.
 */
package com.sunmi.business.card;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.SparseArray;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.sunmi.business.R;
import com.sunmi.business.data.model.ConditionAndTime;
import com.sunmi.business.data.remote.BusinessApi;
import com.sunmi.business.data.response.FrequencyDistResp;
import com.sunmi.business.util.Utils;
import com.sunmi.business.view.chart.BarChartMarkerView;
import com.sunmi.business.view.chart.BarChartRoundEdgeRenderer;
import com.sunmi.business.view.chart.ChartDataInfo;
import com.sunmi.business.view.chart.IMarkerFormatter;
import com.sunmi.business.view.chart.YAxisVolumeLabelFormatter;
import com.sunmi.business.view.chart.YAxisVolumeLabelsRenderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.androidannotations.api.BackgroundExecutor;

import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.model.Interval;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.CommonHelper;
import sunmi.common.view.BaseRefreshCard;

/**
 * 顾客档案 - 到店频次分布
 */
public class ProfileFrequencyDistCard extends BaseRefreshCard<ProfileFrequencyDistCard.Model, ConditionAndTime> {
    /**
     * Keys for Model.dataSets and the values Model.type takes; each tab click sets one of them.
     */
    private static final int TYPE_ALL = 0;
    private static final int TYPE_NEW = 1;
    private static final int TYPE_OLD = 2;
    private static final int TYPE_MEMBER = 3;

    private static final int COLOR_ALL = 0xFF00BC7D;
    private static final int COLOR_NEW = 0xFF5A97FC;
    private static final int COLOR_OLD = 0xFFFF8000; // 老顾客和会员重复
    private static final int COLOR_MEMBER = 0xFFFF8000;

    /**
     * These five fields are created in createView and reconfigured in every setupView call, so
     * createView must run before setupView uses them.
     */
    private MarkerFormatter markerFormatter;
    private BarChartMarkerView marker;
    private XAxisLabelFormatter xAxisFormatter;
    private YAxisVolumeLabelsRenderer yAxisRenderer;
    private XAxisLabelRenderer xAxisRenderer;

    @Override
    public int getLayoutId(int cardType) {
        return R.layout.business_item_profile_frequency;
    }

    @Override
    protected boolean load(int storeId, @NonNull List<Integer> brandIds,
                           ConditionAndTime condition, @NonNull BaseRefreshCard<Model, ConditionAndTime>.CardCallback callback) {
        // The interval comes from the condition passed in, while the day-grouping check reads
        // mCondition.
        Interval interval = Utils.getPassInterval(condition.period);
        // The cap sent to the API is the same 10 or 4 that setupView gives the marker and x-axis
        // formatters, which label any frequency above it as "above max".
        int maxVisitCount = Utils.isGroupByDay(mCondition.period) ? 10 : 4;
        BusinessApi.get().getFrequencyDist(storeId, brandIds, interval.start, interval.end, maxVisitCount,
                new RetrofitCallback<FrequencyDistResp>() {
                    @Override
                    public void onSuccess(int code, String msg, FrequencyDistResp data) {
                        // If the callback says to skip, the response is dropped and neither the
                        // model nor the callback is touched.
                        if (callback.isSkip()) {
                            return;
                        }
                        // A null response or an empty count list is reported as a failure, so the
                        // card shows its error state instead of an empty chart.
                        if (data == null || data.getCountList().isEmpty()) {
                            callback.onFail();
                            return;
                        }
                        setupModel(getModel(), callback, data);
                    }

                    @Override
                    public void onFail(int code, String msg, FrequencyDistResp data) {
                        if (callback.isSkip()) {
                            return;
                        }
                        callback.onFail();
                    }
                });
        return true;
    }

    private void setupModel(final Model model, @NonNull final BaseRefreshCard<Model, ConditionAndTime>.CardCallback callback,
                            final FrequencyDistResp data) {
        // The entries are built on a background thread; the model is only changed in the posted
        // block on the handler.
        BackgroundExecutor.execute(() -> {
            boolean isGroupByDay = Utils.isGroupByDay(mCondition.period);
            // There are 12 slots for day grouping (frequencies 0 to 11) and 6 otherwise (0 to 5).
            // A frequency outside that range would index past the arrays. For example, frequency
            // 11 under day grouping lands in the last slot, and the formatters treat it as "above
            // 10".
            final int size = isGroupByDay ? 12 : 6;
            final BarEntry[] entriesAll = new BarEntry[size];
            final BarEntry[] entriesNew = new BarEntry[size];
            final BarEntry[] entriesOld = new BarEntry[size];
            final BarEntry[] entriesMember = new BarEntry[size];
            for (FrequencyDistResp.Item item : data.getCountList()) {
                // Frequency serves as both the array slot and the bar's x value. A second item
                // with the same frequency overwrites the first in all four arrays.
                int order = item.getFrequency();
                float x = order;
                entriesAll[order] = new BarEntry(x, item.getTotalCount());
                entriesNew[order] = new BarEntry(x, item.getStrangerUniqCount());
                entriesOld[order] = new BarEntry(x, item.getRegularUniqCount());
                entriesMember[order] = new BarEntry(x, item.getMemberUniqCount());
            }
            handler.post(() -> {
                // Checked again after the background work, since the result may no longer be
                // wanted by the time this runs.
                if (callback.isSkip()) {
                    return;
                }
                // SparseArray.put replaces the list stored under each key rather than filling the
                // existing one.
                model.dataSets.put(TYPE_ALL, Utils.asNonNullList(entriesAll));
                model.dataSets.put(TYPE_NEW, Utils.asNonNullList(entriesNew));
                model.dataSets.put(TYPE_OLD, Utils.asNonNullList(entriesOld));
                model.dataSets.put(TYPE_MEMBER, Utils.asNonNullList(entriesMember));
                callback.onSuccess();
            });
        });
    }

    @Override
    protected void createView(@NonNull final BaseViewHolder<Model> holder) {
        final Context context = holder.getContext();

        // Each tab changes the type only when it differs from the current one, so tapping the
        // active tab does not re-render or replay the animation.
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

        BarChart chart = holder.getView(R.id.vChart);
        Utils.setupBarChart(chart);

        yAxisRenderer = new YAxisVolumeLabelsRenderer(chart);
        xAxisRenderer = new XAxisLabelRenderer(chart);
        xAxisFormatter = new XAxisLabelFormatter(context);

        chart.setRendererLeftYAxis(yAxisRenderer);
        chart.setXAxisRenderer(xAxisRenderer);
        // This minimum is overwritten by setupView on every render.
        chart.getXAxis().setAxisMinimum(0f);
        chart.getXAxis().setValueFormatter(xAxisFormatter);
        chart.getAxisLeft().setValueFormatter(new YAxisVolumeLabelFormatter(context));
        chart.getAxisLeft().setAxisMinimum(0f);

        // The corner radius for the rounded bars is 2dp converted to pixels.
        float round = CommonHelper.dp2px(context, 2f);
        chart.setRenderer(new BarChartRoundEdgeRenderer(chart, round));

        markerFormatter = new MarkerFormatter(context);
        marker = new BarChartMarkerView(context, markerFormatter);
        // This is the initial title; setupView replaces it according to the selected group.
        marker.setTitle(R.string.business_var_customer_count2);
        marker.setChartView(chart);
        chart.setMarker(marker);
    }

    @Override
    protected void setupView(@NonNull BaseViewHolder<Model> holder, Model model, int position) {
        // Redraws the chart from the list of the selected group. The axes, labels and marker are
        // switched between day and non-day layouts on every call, because the period can change
        // between renders.
        setupLabelState(holder, model);
        BarChart chart = holder.getView(R.id.vChart);
        List<BarEntry> dataSet = model.dataSets.get(model.type);
        // The data info gives the largest y value, which sets the left axis maximum through the
        // volume renderer, and the x of that bar, which is highlighted below.
        ChartDataInfo info = Utils.getDataInfo(mCondition.period, dataSet);
        float axisMax = yAxisRenderer.setMaxValue(info.getMaxY());
        chart.getAxisLeft().setAxisMaximum(axisMax);

        int markerTitle;
        if (model.type == TYPE_NEW) {
            markerTitle = R.string.business_var_customer_new;
        } else if (model.type == TYPE_OLD) {
            markerTitle = R.string.business_var_customer_old;
        } else if (model.type == TYPE_MEMBER) {
            markerTitle = R.string.business_var_customer_member;
        } else {
            markerTitle = R.string.business_var_customer_count2;
        }

        boolean isGroupByDay = Utils.isGroupByDay(mCondition.period);
        // With day grouping the axis runs from -1 to 12, so bars at x 0 and x 11 (width 0.45) sit
        // inside the range. Otherwise it runs from 0 to 6 with narrower 0.25 bars.
        chart.getXAxis().setAxisMinimum(isGroupByDay ? -1f : 0f);
        chart.getXAxis().setAxisMaximum(isGroupByDay ? 12f : 6f);
        xAxisRenderer.setStyle(isGroupByDay);
        xAxisFormatter.setStyle(isGroupByDay);
        marker.setTitle(markerTitle);
        markerFormatter.setMax(isGroupByDay ? 10 : 4);
        float barWidth = isGroupByDay ? 0.45f : 0.25f;

        BarData data = chart.getData();
        // The chart gets its own copy, so clearing the model's list in the loading or error state
        // does not change values the chart still holds.
        final List<BarEntry> entryList = new ArrayList<>(dataSet);
        // The existing data set is reused when there is one, so its colours and settings are set
        // only once. The first render creates it.
        if (data != null && data.getDataSetCount() > 0) {
            BarDataSet entrySet = (BarDataSet) data.getDataSetByIndex(0);
            entrySet.setValues(entryList);
            data.setBarWidth(barWidth);
            data.notifyDataChanged();
            chart.notifyDataSetChanged();
        } else {
            BarDataSet entrySet = new BarDataSet(entryList, "data");
            entrySet.setDrawValues(false);
            entrySet.setColor(ContextCompat.getColor(holder.getContext(), R.color.color_FFD0B3));
            entrySet.setHighLightColor(ContextCompat.getColor(holder.getContext(), R.color.common_orange));
            data = new BarData(entrySet);
            data.setBarWidth(barWidth);
            chart.setData(data);
        }
        // Highlights the tallest bar on data set 0, so the marker shows its value without a tap.
        chart.highlightValue(info.getMaxX(), 0);
        chart.animateY(300, Easing.EaseOutCubic);
    }

    /**
     * Marks the selected tab as selected and bold and resets the other three, so exactly one tab
     * is highlighted.
     */
    private void setupLabelState(@NonNull BaseViewHolder<Model> holder, Model model) {
        TextView tvAll = holder.getView(R.id.tvCustomerAll);
        TextView tvNew = holder.getView(R.id.tvCustomerNew);
        TextView tvOld = holder.getView(R.id.tvCustomerOld);
        TextView tvMember = holder.getView(R.id.tvCustomerMember);
        tvAll.setSelected(model.type == TYPE_ALL);
        tvAll.setTypeface(null, model.type == TYPE_ALL ? Typeface.BOLD : Typeface.NORMAL);
        tvNew.setSelected(model.type == TYPE_NEW);
        tvNew.setTypeface(null, model.type == TYPE_NEW ? Typeface.BOLD : Typeface.NORMAL);
        tvOld.setSelected(model.type == TYPE_OLD);
        tvOld.setTypeface(null, model.type == TYPE_OLD ? Typeface.BOLD : Typeface.NORMAL);
        tvMember.setSelected(model.type == TYPE_MEMBER);
        tvMember.setTypeface(null, model.type == TYPE_MEMBER ? Typeface.BOLD : Typeface.NORMAL);
    }

    @Override
    protected void setupViewLoading(@NonNull BaseViewHolder<Model> holder, Model model, int position) {
        // Only the current group's list is emptied before the normal render, which draws an empty
        // chart. The other groups keep their data.
        model.dataSets.get(model.type).clear();
        setupView(holder, model, position);
    }

    @Override
    protected void setupViewError(@NonNull BaseViewHolder<Model> holder, Model model, int position) {
        model.dataSets.get(model.type).clear();
        setupView(holder, model, position);
    }

    @Override
    protected @NonNull
    Model createModel() {
        return new Model();
    }

    public static class Model extends BaseModel {
        /**
         * The lists are keyed by the TYPE constants and created up front, so dataSets.get(type)
         * does not return null for those keys before data arrives.
         */
        private final SparseArray<List<BarEntry>> dataSets = new SparseArray<>(4);
        private int type;

        public Model() {
            dataSets.put(TYPE_ALL, new ArrayList<>());
            dataSets.put(TYPE_NEW, new ArrayList<>());
            dataSets.put(TYPE_OLD, new ArrayList<>());
            dataSets.put(TYPE_MEMBER, new ArrayList<>());
        }

        @Override
        public void init() {
            type = TYPE_ALL;
            clear();
        }

        @Override
        public void clear() {
            for (int i = 0, size = dataSets.size(); i < size; i++) {
                dataSets.valueAt(i).clear();
            }
        }
    }

    /**
     * Puts tick labels at fixed x positions instead of the positions the chart library would
     * compute.
     */
    private static class XAxisLabelRenderer extends XAxisRenderer {
        private float[] labels;

        private XAxisLabelRenderer(BarLineChartBase<?> chart) {
            super(chart.getViewPortHandler(), chart.getXAxis(), chart.getTransformer(YAxis.AxisDependency.LEFT));
        }

        /**
         * Ticks run from 1 to 11 for day grouping and from 1 to 5 otherwise, so the bar at x 0
         * gets no label.
         */
        private void setStyle(boolean isGroupByDay) {
            this.labels = isGroupByDay ?
                    new float[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11} :
                    new float[]{1, 2, 3, 4, 5};
        }

        @Override
        protected void computeAxisValues(float min, float max) {
            // Until setStyle has run, the library's own tick computation is used.
            if (labels == null) {
                super.computeAxisValues(min, max);
                return;
            }

            // Centred labels are turned off so each label sits under its bar, and computeSize is
            // called after replacing the entries so label sizes are measured for the new set.
            this.mAxis.mEntryCount = labels.length;
            this.mAxis.mEntries = labels;
            this.mAxis.setCenterAxisLabels(false);
            computeSize();
        }
    }

    /**
     * Labels ticks with the plain integer. Any tick above max gets the "above" string built from
     * max, for example tick 11 with max 10, or tick 5 with max 4 without day grouping.
     */
    public static class XAxisLabelFormatter extends ValueFormatter {
        private final Context context;
        private int max;

        public XAxisLabelFormatter(Context context) {
            this.context = context;
        }

        public void setStyle(boolean isGroupByDay) {
            // max stays 0 until this is called, so every positive tick would be labelled as
            // "above".
            this.max = isGroupByDay ? 10 : 4;
        }

        @Override
        public String getAxisLabel(float value, AxisBase axis) {
            if (value > max) {
                return context.getString(R.string.business_unit_frequency_count_above_abbr, max);
            } else {
                return String.valueOf((int) value);
            }
        }
    }

    private static class MarkerFormatter implements IMarkerFormatter {
        private final String valueFormat;
        private final String labelFormat;
        private final String labelAboveFormat;
        private int max;

        private MarkerFormatter(Context context) {
            this.valueFormat = context.getString(R.string.str_num_people);
            this.labelFormat = context.getString(R.string.business_unit_frequency_count);
            this.labelAboveFormat = context.getString(R.string.business_unit_frequency_count_above);
        }

        private void setMax(int max) {
            this.max = max;
        }

        @Override
        public CharSequence valueFormat(Context context, float value) {
            // The count is shown as an integer in the people format string, and the last character
            // is shrunk to 60% size.
            String string = String.format(Locale.getDefault(), valueFormat, (int) value);
            SpannableString ss = new SpannableString(string);
            ss.setSpan(new RelativeSizeSpan(0.6f), ss.length() - 1, ss.length(), 0);
            return ss;
        }

        @Override
        public CharSequence xAxisFormat(Context context, float value) {
            // A value at or below max is shown as an exact frequency. Above it, value minus 1 goes
            // into the "above" format: bar 11 with max 10 becomes "above 10", and bar 5 with max 4
            // becomes "above 4", matching the axis label.
            if (value <= max) {
                return String.format(Locale.getDefault(), labelFormat, (int) value);
            } else {
                return String.format(Locale.getDefault(), labelAboveFormat, (int) value - 1);
            }
        }

        @Override
        public CharSequence timeFormat(Context context, long time) {
            // The bars are frequency buckets, not points in time, so no time text is shown.
            return "";
        }
    }
}
