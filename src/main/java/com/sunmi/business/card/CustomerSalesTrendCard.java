/*
 * Shows deal trends for the chosen shops and period as either a sales-amount line chart or an
 * order-count bar chart, switched by two tab labels. load requests the trend from BusinessApi, and
 * setupModel bins every returned item into fixed-size arrays on a background executor, then posts
 * both series into the Model on the handler before signalling success. createView configures both
 * charts once, keeping renderers, formatters and the line marker in fields. setupView and its
 * helpers later reuse those fields to fill only the chart for the selected type. mCondition.period
 * drives the request, the binning and the axis setup, so all of them read the same condition.
 */
package com.sunmi.business.card;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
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

public class CustomerSalesTrendCard
    extends BaseRefreshCard<CustomerSalesTrendCard.Model, ConditionAndTime> {

  /**
   * 销售额趋势
   */
  public static final int TYPE_SALES = 0;

  /**
   * 订单量趋势
   */
  public static final int TYPE_VOLUME = 1;

  /**
   * Renderers are kept so each data refresh can pass the current period and maximum value to the
   * chart that is being filled.
   */
  private YAxisVolumeLabelsRenderer mLineYAxisRenderer;
  private YAxisVolumeLabelsRenderer mBarYAxisRenderer;
  private XAxisLabelRenderer mLineXAxisRenderer;
  private XAxisLabelRenderer mBarXAxisRenderer;
  /**
   * One formatter serves both charts, so the start time set by whichever data setup ran last
   * applies to both x axes.
   */
  private XAxisLabelFormatter xAxisFormatter;
  private TimeMarkerFormatter mLineMarkerFormatter;
  private TimeMarkerFormatter mBarMarkerFormatter;
  /**
   * Kept as a field because its point colour is set only when the line data set is first created
   * in setupLineData.
   */
  private LineChartMarkerView mLineChartMarker;

  @Override
  public int getLayoutId(int viewType) {
    return R.layout.business_item_sales_trend;
  }

  @Override
  protected boolean load(int channel, @NonNull List<Integer> shops,
      ConditionAndTime condition, @NonNull CardCallback callback) {
    // The period yields a start and end string for the request interval, plus the grouping unit
    // sent as groupBy.
    Pair<String, String> pair = Utils.getStrPassInterval(condition.period);
    String groupBy = Utils.getGroupBy(condition.period);
    BusinessApi.get().getDealHistoryTrend(channel, shops, pair.first, pair.second, groupBy,
        new RetrofitSingleCallbackAdapter<DealTrendResp>() {
          @Override
          public void onResult(@Nullable DealTrendResp model) {
            // A skipped callback means this response is stale, so the model is left untouched.
            if (callback.isSkip()) {
              return;
            }
            // A null response reports failure without touching the model's lists.
            if (model == null) {
              callback.onFail();
              return;
            }
            setupModel(getModel(), callback, model);
          }
        });
    return true;
  }

  private void setupModel(Model model, @NonNull CardCallback callback, DealTrendResp resp) {
    // Parsing and binning run off the main thread; only the model update is posted back through
    // handler.
    BackgroundExecutor.execute(() -> {
      int maxEntryCount = Utils.getMaxEntryCount(mCondition.period);
      int startOfX = Utils.getStartOfX(mCondition.period);
      // Each array slot is addressed by x - startOfX; for example, with startOfX 1 and
      // maxEntryCount 24, an item at x 5 lands in slot 4. Slots that no item reaches stay null.
      ChartEntry[] saleEntries = new ChartEntry[maxEntryCount];
      ChartEntry[] volumeEntries = new ChartEntry[maxEntryCount];
      for (DealTrendResp.Shop shop : resp.getList()) {
        for (DealTrendResp.Item item : shop.getList()) {
          long time = DateTimeUtils.parse("yyyy-MM-dd HH:mm:ss", item.getTime());
          int x = Utils.encodeChartXAxisFloat(mCondition.period, time);

          int index = x - startOfX;
          // Points outside the expected range would index past the arrays, so they are dropped
          // instead.
          if (index < 0 || index >= maxEntryCount) {
            // 跳过异常数据点
            continue;
          }
          float saleValue = (float) item.getOrderAmount();
          float volumeValue = item.getOrderCount();

          // Several shops can map to the same slot, so the slot's entry is passed to
          // Utils.getAndUpdateEntry rather than assigned here; sales and volume use the same index
          // so the two series line up.
          Utils.getAndUpdateEntry(saleEntries, index, x, saleValue, time);
          Utils.getAndUpdateEntry(volumeEntries, index, x, volumeValue, time);
        }
      }
      // isSkip is checked again because a newer load may have started while the background work
      // ran.
      handler.post(() -> {
        if (callback.isSkip()) {
          return;
        }

        // put replaces the lists created in the Model constructor with lists derived from the
        // arrays, which may contain null gaps.
        model.dataSets
            .put(TYPE_SALES, Utils.asNonNullList(saleEntries));
        model.dataSets
            .put(TYPE_VOLUME, Utils.asNonNullList(volumeEntries));
        callback.onSuccess();
      });
    });
  }

  @Override
  protected void createView(@NonNull BaseViewHolder<Model> holder) {
    // Only static chart configuration happens here; data is applied later by setupView.
    setupClick(holder);

    @NonNull
    Context context = holder.getContext();

    LineChart lineChart = holder.getView(R.id.vBusinessLineChart);
    BarChart barChart = holder.getView(R.id.vBusinessBarChart);

    setupLineChart(context, lineChart);
    setupBarChart(context, barChart);
  }

  private void setupClick(BaseViewHolder<Model> holder) {
    // Clicking the tab that is already selected does nothing; otherwise the type changes and
    // updateViews redraws with the other series.
    holder.addOnClickListener(R.id.tvBusinessSales, (holder1, model, pos) -> {
      if (model.type != TYPE_SALES) {
        model.type = TYPE_SALES;
        // 再次更新图表
        updateViews();
      }
    });
    holder.addOnClickListener(R.id.tvBusinessVolume, (holder1, model, pos) -> {
      if (model.type != TYPE_VOLUME) {
        model.type = TYPE_VOLUME;
        // 再次更新图表
        updateViews();
      }
    });
  }

  private void setupLineChart(Context context, LineChart lineChart) {
    mLineXAxisRenderer = new XAxisLabelRenderer(lineChart);
    mLineYAxisRenderer = new YAxisVolumeLabelsRenderer(lineChart);
    lineChart.setXAxisRenderer(mLineXAxisRenderer);
    lineChart.setRendererLeftYAxis(mLineYAxisRenderer);

    Utils.setupLineChart(lineChart);
    // setupBarChart reuses this formatter, so setupLineChart must run before it, as createView
    // does.
    xAxisFormatter = new XAxisLabelFormatter(context);
    lineChart.getXAxis().setValueFormatter(xAxisFormatter);
    lineChart.getAxisLeft()
        .setValueFormatter(new YAxisVolumeLabelFormatter(context));

    // 添加MarkerView环节
    mLineMarkerFormatter = new TimeMarkerFormatter(context);
    // This time type is only an initial value; setupLineData resets it to 4 or 2 on every refresh,
    // depending on Utils.isGroupByDay.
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
    mBarYAxisRenderer = new YAxisVolumeLabelsRenderer(barChart);
    barChart.setXAxisRenderer(mBarXAxisRenderer);
    barChart.setRendererLeftYAxis(mBarYAxisRenderer);

    Utils.setupBarChart(barChart);
    barChart.getXAxis().setValueFormatter(xAxisFormatter);
    barChart.getAxisLeft()
        .setValueFormatter(new YAxisVolumeLabelFormatter(context));

    // A 1dp corner radius, converted to pixels, for the rounded bar tops.
    float mTopRadius = CommonHelper.dp2px(context, 1f);
    barChart.setRenderer(new BarChartRoundEdgeRenderer(barChart, mTopRadius));

    mBarMarkerFormatter = new TimeMarkerFormatter(context);
    mBarMarkerFormatter.setTimeType(2);
    mBarMarkerFormatter.setValueType(0);
    mBarMarkerFormatter.setUnit(context.getString(R.string.unit_order));
    // Unlike the line marker, this marker needs no later changes, so it is not kept in a field.
    BarChartMarkerView longpressMarker = new BarChartMarkerView(context, mBarMarkerFormatter);
    longpressMarker.setTitle(R.string.business_var_volume);
    longpressMarker.setChartView(barChart);
    barChart.setMarker(longpressMarker);
  }

  @Override
  protected void setupView(@NonNull BaseViewHolder<Model> holder, Model model, int position) {
    // Only the chart for the selected type receives data; the hidden chart keeps whatever it
    // showed last.
    setupLabelState(holder, model);
    LineChart lineChart = holder.getView(R.id.vBusinessLineChart);
    BarChart barChart = holder.getView(R.id.vBusinessBarChart);
    if (model.type == TYPE_SALES) {
      setupLineData(lineChart, model);
    } else {
      setupBarData(barChart, model);
    }
  }

  private void setupLabelState(@NonNull BaseViewHolder<Model> holder, Model model) {
    TextView tvSales = holder.getView(R.id.tvBusinessSales);
    TextView tvVolume = holder.getView(R.id.tvBusinessVolume);

    LineChart lineChart = holder.getView(R.id.vBusinessLineChart);
    BarChart barChart = holder.getView(R.id.vBusinessBarChart);

    // INVISIBLE rather than GONE keeps both charts laid out in the same space while one is hidden.
    lineChart.setVisibility(model.type == TYPE_SALES ? View.VISIBLE : View.INVISIBLE);
    barChart.setVisibility(model.type != TYPE_SALES ? View.VISIBLE : View.INVISIBLE);

    tvSales.setSelected(model.type == TYPE_SALES);
    tvSales.setTypeface(null, model.type == TYPE_SALES ? Typeface.BOLD : Typeface.NORMAL);
    tvVolume.setSelected(model.type == TYPE_VOLUME);
    tvVolume.setTypeface(null, model.type == TYPE_VOLUME ? Typeface.BOLD : Typeface.NORMAL);
  }

  private void setupLineData(LineChart lineChart, Model model) {
    int period = mCondition.period;
    // Axis bounds, the start time and the last x value are all derived from the currently selected
    // series.
    ChartDataInfo info = Utils.getDataInfo(period, model.dataSets.get(model.type));
    mLineXAxisRenderer.setPeriod(period);
    xAxisFormatter.setStartTime(info.getStartTime());
    lineChart.getXAxis().setAxisMinimum(info.getXMin());
    lineChart.getXAxis().setAxisMaximum(info.getXMax());
    // setMaxValue both records the maximum in the renderer and returns the value used as the axis
    // maximum.
    lineChart.getAxisLeft().setAxisMaximum(mLineYAxisRenderer.setMaxValue(info.getMaxY()));
    // A negative minimum hands the lower bound back to the chart's automatic range; otherwise the
    // axis starts at the smallest value.
    if (info.getMinY() < 0) {
      lineChart.getAxisLeft().resetAxisMinimum();
    } else {
      lineChart.getAxisLeft().setAxisMinimum(info.getMinY());
    }
    mLineMarkerFormatter.setTimeType(Utils.isGroupByDay(period) ? 4 : 2);

    @ColorInt int mainColor = ContextCompat.getColor(lineChart.getContext(), R.color.common_orange);

    LineData lineData = lineChart.getData();
    List<ChartEntry> entries = model.dataSets.get(model.type);
    //必须复制该list以避免重用数据列表
    List<Entry> values = new ArrayList<>(entries);
    // An existing data set is updated in place and both the data and the chart are notified; only
    // the first fill creates the data set, applies its styling and sets the marker colour.
    if (lineData != null && lineData.getDataSetCount() > 0) {
      LineDataSet lineDataSet = (LineDataSet) lineData.getDataSetByIndex(0);
      Utils.setupLineChartFillColor(lineDataSet, mainColor);
      lineDataSet.setValues(values);
      lineData.notifyDataChanged();
      lineChart.notifyDataSetChanged();
    } else {
      LineDataSet lineDataSet = new LineDataSet(values, "data");
      Utils.setupLineChartDataSet(lineChart.getContext(), lineDataSet, mainColor);
      Utils.setupLineChartFillColor(lineDataSet, mainColor);
      mLineChartMarker.setPointColor(mainColor);
      LineData data = new LineData(lineDataSet);
      lineChart.setData(data);
    }
    // Highlighting the last x value on data set 0 makes the marker show the latest point after
    // every refresh.
    lineChart.highlightValue(info.getXLast(), 0);
    lineChart.animateX(300);
  }

  private void setupBarData(BarChart barChart, Model model) {
    int period = mCondition.period;
    ChartDataInfo info = Utils.getDataInfo(period, model.dataSets.get(model.type));
    mBarXAxisRenderer.setPeriod(period);
    xAxisFormatter.setStartTime(info.getStartTime());
    barChart.getXAxis().setAxisMinimum(info.getXMin());
    barChart.getXAxis().setAxisMaximum(info.getXMax());
    barChart.getAxisLeft().setAxisMaximum(mBarYAxisRenderer.setMaxValue(info.getMaxY()));
    if (info.getMinY() < 0) {
      barChart.getAxisLeft().resetAxisMinimum();
    } else {
      barChart.getAxisLeft().setAxisMinimum(info.getMinY());
    }
    mBarMarkerFormatter.setTimeType(Utils.isGroupByDay(period) ? 4 : 2);

    // 周期为 2 时使用较窄的柱宽
    float barWidth = 0.5f;
    if (period == 2) {
      barWidth = 0.3f;
    }

    @ColorInt int secondColor = ContextCompat.getColor(barChart.getContext(), R.color.color_FFD0B3);
    @ColorInt int highLightColor = ContextCompat
        .getColor(barChart.getContext(), R.color.common_orange);

    BarData barData = barChart.getData();
    List<ChartEntry> entries = model.dataSets.get(model.type);
    //必须复制该list以避免重用数据列表
    List<BarEntry> values = new ArrayList<>(entries);
    // Colours and bar width are reapplied on every refresh because the period, and with it the
    // width, can change between loads.
    if (barData != null && barData.getDataSetCount() > 0) {
      BarDataSet barDataSet = (BarDataSet) barData.getDataSetByIndex(0);
      barDataSet.setColor(secondColor);
      barDataSet.setHighLightColor(highLightColor);
      barDataSet.setValues(values);
      barData.setBarWidth(barWidth);
      barData.notifyDataChanged();
      barChart.notifyDataSetChanged();
    } else {
      BarDataSet barDataSet = new BarDataSet(values, "data");
      Utils.setupBarChartDataSet(barDataSet, secondColor, highLightColor);
      BarData data = new BarData(barDataSet);
      data.setBarWidth(barWidth);
      barChart.setData(data);
    }
    barChart.highlightValue(info.getXLast(), 0);
    // Bars grow vertically, while the line chart animates along x.
    barChart.animateY(300, Easing.EaseOutCubic);
  }

  @Override
  protected void setupViewLoading(@NonNull BaseViewHolder<Model> holder, Model model, int position) {
    // Only the selected type's list is emptied, so the chart redraws empty while the other series
    // keeps its entries.
    model.dataSets.get(model.type).clear();
    setupView(holder, model, position);
  }

  @Override
  protected void setupViewError(@NonNull BaseViewHolder<Model> holder, Model model, int position) {
    // 删除特定类型的数据
    model.dataSets.get(model.type).clear();
    // Redrawing after the clear leaves the selected chart empty on error.
    setupView(holder, model, position);
  }

  @NonNull
  @Override
  protected Model createModel() {
    return new Model();
  }

  /**
   * Holds the selected type and one entry list per type in a SparseArray keyed by TYPE_SALES and
   * TYPE_VOLUME.
   */
  public static class Model extends BaseModel {

    private int type;
    private final SparseArray<List<ChartEntry>> dataSets = new SparseArray<>(2);

    public Model() {
      dataSets.put(TYPE_SALES, new ArrayList<>());
      dataSets.put(TYPE_VOLUME, new ArrayList<>());
    }

    @Override
    public void init() {
      // Re-initialising selects sales and empties both series.
      type = TYPE_SALES;
      clear();
    }

    @Override
    public void clear() {
      // Lists are emptied in place, so the keys stay mapped and later get calls still find a list.
      for (int i = 0, size = dataSets.size(); i < size; i++) {
        dataSets.valueAt(i).clear();
      }
    }
  }
}
