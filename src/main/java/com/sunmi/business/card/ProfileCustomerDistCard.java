/*
 * Shows a pie-chart card of customer distribution by role, gender or age for the selected shops
 * over a chosen period. load requests per-shop counts, and setupModel sums them on a background
 * thread into three entry lists held in Model, then posts them back and reports success through
 * the callback. setupView draws the list chosen by Model.type, picks the palette whose size
 * matches that tab and highlights the largest slice. OnPieSelectedListener writes the centre text
 * for the selected slice or the total. Tab clicks change Model.type and redraw, while the loading
 * and error states show a single grey ring.
 */
package com.sunmi.business.card;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Pair;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.sunmi.business.R;
import com.sunmi.business.data.model.ConditionAndTime;
import com.sunmi.business.data.remote.BusinessApi;
import com.sunmi.business.data.response.CustomerProfileDistResp;
import com.sunmi.business.rank.CustomerDistributionActivity_;
import com.sunmi.business.util.Utils;
import com.sunmi.business.view.chart.ChartPieEntry;
import com.sunmi.business.view.chart.PieChartMarkerView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.data.CommonModelImpl;
import sunmi.common.data.RetrofitSingleCallbackAdapter;
import sunmi.common.utils.CommonHelper;
import sunmi.common.view.BaseRefreshCard;

public class ProfileCustomerDistCard extends BaseRefreshCard<ProfileCustomerDistCard.Model, ConditionAndTime> {

    /**
     * Each palette's length is what setupView's switch keys on: 3 for role, 2 for gender, 8 for
     * age and 1 for the empty placeholder.
     */
    private static final int[] PIE_COLORS_ROLE = {
            0xFF5A97FC, 0xFFFF8000, 0xFFFFCC33,
    };
    private static final int[] PIE_COLORS_GENDER = {
            0xFF4B7AFA, 0xFFFF6666,
    };
    private static final int[] PIE_COLORS_AGE = {
            0xFFFADD4B, 0xFF45E6B0, 0xFF4BC0FA, 0xFF4B85FA,
            0xFF7A62F5, 0xFFB87AF5, 0xFFFF6680, 0xFFFF884D,
    };
    private static final int[] PIE_COLORS_EMPTY = {
            0xFFCED2D9,
    };
    /**
     * Chart from the latest createView; setupView draws into the holder's chart but sets the
     * centre-text offset through this field.
     */
    private PieChart mChart;
    private String mNewLabel;
    private String mOldLabel;
    private String mMemberLabel;
    private String mMaleLabel;
    private String mFemaleLabel;
    /**
     * Age labels keyed by age code, resolved in init; setupModel looks slices up here by code and
     * does nothing while it is null.
     */
    private SparseArray<String> mAgeList;
    /**
     * Created in createView and fed the total by setupView before any highlight, so percentages
     * have a denominator.
     */
    private OnPieSelectedListener mOnSelectedListener;

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.business_item_profile_distribution;
    }

    @Override
    public void init(Context context) {
        mNewLabel = context.getString(R.string.business_var_customer_new);
        mOldLabel = context.getString(R.string.business_var_customer_old);
        mMemberLabel = context.getString(R.string.business_var_customer_member);
        mMaleLabel = context.getString(R.string.business_var_male);
        mFemaleLabel = context.getString(R.string.business_var_female);

        // Each entry maps an age code to a string resource id, resolved here into text keyed by
        // the same code.
        SparseIntArray ageList = CommonModelImpl.get().getAgeRange();
        mAgeList = new SparseArray<>(ageList.size());
        for (int i = 0, s = ageList.size(); i < s; i++) {
            int key = ageList.keyAt(i);
            int res = ageList.valueAt(i);
            mAgeList.put(key, context.getString(res));
        }
    }

    @Override
    protected boolean load(final int pagePosition, @NonNull List<Integer> ids,
            final ConditionAndTime condition,
            @NonNull final CardCallback callback) {
        // The condition's period becomes a start and end string pair used as the query window.
        Pair<String, String> time = Utils.getStrPassInterval(condition.period);
        BusinessApi.get().getCustomerProfileDist(pagePosition, ids, time.first, time.second, new
                RetrofitSingleCallbackAdapter<CustomerProfileDistResp>() {
                    @Override
                    public void onResult(@Nullable CustomerProfileDistResp resp) {
                        // The response is dropped whenever the callback reports skip, and a null
                        // response counts as a failure.
                        if (callback.isSkip()) {
                            return;
                        }
                        if (resp == null) {
                            callback.onFail();
                            return;
                        }
                        // Results go into the card's current model, fetched when the response
                        // arrives.
                        setupModel(getModel(), callback, resp);
                    }
                });
        return true;
    }

    private void setupModel(final Model model, @NonNull final CardCallback callback,
            final CustomerProfileDistResp resp) {
        // Until init has filled the age labels, no aggregation is done.
        if (mAgeList == null) {
            return;
        }
        // Summing runs off the main thread; the model lists are only replaced later, inside the
        // handler post.
        BackgroundExecutor.execute(() -> {
            // Slot layout: role 0 new (stranger), 1 old (regular), 2 member; gender 0 male, 1
            // female; age uses the age code as the slot.
            ChartPieEntry[] typeEntries = new ChartPieEntry[3];
            ChartPieEntry[] genderEntries = new ChartPieEntry[2];
            ChartPieEntry[] ageEntries = new ChartPieEntry[9];
            for (CustomerProfileDistResp.Shop item : resp.getShopList()) {
                for (CustomerProfileDistResp.Item count : item.getCountList()) {
                    int female = count.getFemaleStrangerUniqCount() + count
                            .getFemaleRegularUniqCount() + count.getFemaleMemberUniqCount();
                    int male = count.getMaleStrangerUniqCount() + count.getMaleRegularUniqCount() +
                            count.getMaleMemberUniqCount();
                    // Every count item of every shop adds into the same slots, so totals span all
                    // shops. Example: female strangers 4 and 6 with male strangers 1 and 0 give
                    // slot 0 the value 11.
                    getAndUpdateEntry(typeEntries, 0, mNewLabel,
                            count.getFemaleStrangerUniqCount() + count
                                    .getMaleStrangerUniqCount());
                    getAndUpdateEntry(typeEntries, 1, mOldLabel,
                            count.getFemaleRegularUniqCount() + count
                                    .getMaleRegularUniqCount());
                    getAndUpdateEntry(typeEntries, 2, mMemberLabel,
                            count.getFemaleMemberUniqCount() + count
                                    .getMaleMemberUniqCount());

                    getAndUpdateEntry(genderEntries, 0, mMaleLabel, male);
                    getAndUpdateEntry(genderEntries, 1, mFemaleLabel, female);

                    // Age codes below 4 are merged into the first age bucket.
                    int type = count.getAgeRangeCode();
                    // Example: code 2 with 3 female and 4 male adds 7 to slot 0; code 6 adds to
                    // slot 6; codes above 8 are dropped, and slots 1 to 3 stay null.
                    if (type < 4) {
                        getAndUpdateEntry(ageEntries, 0, mAgeList.get(0), female + male);
                    } else if (type <= 8) {
                        getAndUpdateEntry(ageEntries, type, mAgeList.get(type), female + male);
                    }
                }
            }

            // Skip is checked again on the handler's thread because it can change while the
            // background work runs; lists are swapped only if it still passes.
            handler.post(() -> {
                if (callback.isSkip()) {
                    return;
                }
                // Keys 0, 1 and 2 match the values Model.type takes from the tabs.
                model.dataSets.put(0, Utils.asNonNullList(typeEntries));
                model.dataSets.put(1, Utils.asNonNullList(genderEntries));
                model.dataSets.put(2, Utils.asNonNullList(ageEntries));
                callback.onSuccess();
            });

        });

    }

    /**
     * The first call for a slot creates an entry whose x is the slot index and whose label is
     * fixed; later calls only add to its value and ignore their label. Example: adding 5 then 3 at
     * index 1 leaves one entry with x 1 and value 8.
     */
    public static void getAndUpdateEntry(ChartPieEntry[] entries, int index, String label,
            float y) {
        ChartPieEntry entry = entries[index];
        if (entry == null) {
            entries[index] = new ChartPieEntry(index, y, label);
        } else {
            entries[index].setY(entries[index].getValue() + y);
        }
    }

    @Override
    protected void createView(@NonNull BaseViewHolder<Model> holder) {
        Context context = holder.getContext();
        // getDimension returns pixels, so dividing by density gives dp-scale sizes for the chart,
        // plus 0.5. Example: a 40 px dimension at density 2 becomes 20.5.
        float density = context.getResources().getDisplayMetrics().density;
        final float holdRadius = 0.5f + context.getResources().getDimension(R.dimen.sp_20) /
                density;
        float offsetX = 0.5f + context.getResources().getDimension(R.dimen.dp_10) / density;
        float offsetY = 0.5f + context.getResources().getDimension(R.dimen.dp_15) / density;

        mChart = holder.getView(R.id.vChart);
        mChart.setTouchEnabled(true);
        mChart.setRotationEnabled(true);

        final Description description = mChart.getDescription();
        description.setEnabled(false);

        final Legend legend = mChart.getLegend();
        legend.setEnabled(false);

        // Slice labels and legend are hidden; names and shares appear only in the centre text and
        // value markers.
        mChart.setDrawEntryLabels(false);
        mChart.setUsePercentValues(true);
        mChart.setDrawHoleEnabled(true);
        mChart.setHoleRadius(75f);
        mChart.setTransparentCircleRadius(0);
        mChart.setExtraOffsets(offsetX, offsetY, offsetX, offsetY);
        mChart.setCenterTextSize(holdRadius);
        mChart.setCenterTextColor(ContextCompat.getColor(context, R.color.text_normal));

        // One listener per created view, kept so setupView can pass it each redraw's total.
        mOnSelectedListener = new OnPieSelectedListener(mChart);
        mChart.setOnChartValueSelectedListener(mOnSelectedListener);

        // Each tab writes its type (0 role, 1 gender, 2 age) into the model and calls updateViews,
        // which redraws through setupView.
        holder.addOnClickListener(R.id.tvCustomerRole, (h, m, pos) -> {
            m.type = 0;
            updateViews();
        });
        holder.addOnClickListener(R.id.tvCustomerGender, (h, m, pos) -> {
            m.type = 1;
            updateViews();
        });
        holder.addOnClickListener(R.id.tvCustomerAge, (h, m, pos) -> {
            m.type = 2;
            updateViews();
        });
        // Opens the detail screen with the current condition, the selected tab type and the shop
        // ids.
        holder.addOnClickListener(R.id.btnMore, (h, m, pos) -> CustomerDistributionActivity_
                .intent(h.getContext())
                .condition(mCondition)
                .dataType(m.type)
                .shopIds(getShopIds())
                .start());
    }

    @Override
    protected void setupView(@NonNull BaseViewHolder<Model> holder, Model model, int pos) {
        // The more button appears only when more than one shop is selected.
        holder.getView(R.id.btnMore).setVisibility(mShops.size() > 1 ? View.VISIBLE : View.GONE);
        TextView tvCustomerRole = holder.getView(R.id.tvCustomerRole);
        TextView tvCustomerGender = holder.getView(R.id.tvCustomerGender);
        TextView tvCustomerAge = holder.getView(R.id.tvCustomerAge);

        final PieChart chart = holder.getView(R.id.vChart);
        // An angle of 270 degrees starts the first slice at the top of the ring.
        chart.setRotationAngle(270);


        tvCustomerRole.setSelected(model.type == 0);
        tvCustomerRole.setTypeface(null, model.type == 0 ? Typeface.BOLD : Typeface.NORMAL);

        tvCustomerGender.setSelected(model.type == 1);
        tvCustomerGender.setTypeface(null, model.type == 1 ? Typeface.BOLD : Typeface.NORMAL);

        tvCustomerAge.setSelected(model.type == 2);
        tvCustomerAge.setTypeface(null, model.type == 2 ? Typeface.BOLD : Typeface.NORMAL);

        int pies;
        boolean empty;
        List<ChartPieEntry> dataSet = model.dataSets.get(model.type);
        float max = 0;
        int index = -1;
        float total = 0;
        // Strict less-than keeps the first of equal maxima. Example: values 5, 9, 9 give total 23,
        // max 9 and index 1.
        for (int i = 0, s = dataSet.size(); i < s; i++) {
            float v = dataSet.get(i).getValue();
            total += v;
            if (max < v) {
                index = i;
                max = v;
            }
        }
        // Must run before highlightValue below, which calls the listener and computes the share
        // from this total; the float total is truncated to int.
        mOnSelectedListener.setMax((int) total);

        // Empty when there are no entries or every value is zero or less.
        if (dataSet.isEmpty() || max <= 0) {
            pies = PIE_COLORS_EMPTY.length;
            empty = true;
        } else {
            pies = model.type == 0 ? PIE_COLORS_ROLE.length : model.type == 1 ? PIE_COLORS_GENDER
                    .length : PIE_COLORS_AGE.length;
            if (pies < 1) {
                pies = 1;
            }
            empty = false;
        }
        int[] piesList;
        // Trace: type 0 gives 3, which falls to default and the role palette; type 1 gives 2,
        // gender; type 2 gives 8, age; empty gives 1, the grey palette.
        switch (pies) {
            case 1:
                piesList = PIE_COLORS_EMPTY;
                break;
            default:
            case 2:
                piesList = model.type == 0 ? PIE_COLORS_ROLE : PIE_COLORS_GENDER;
                break;
            case 8:
                piesList = PIE_COLORS_AGE;
                break;
        }

        // In the empty state the centre shows a zero percentage and taps are disabled so the
        // placeholder slice cannot be selected.
        if (empty) {
            chart.setCenterText(Utils.formatPercent(holder.getContext(), 0, false,
                    R.dimen.sp_12));
            chart.setHighlightPerTapEnabled(false);
            mChart.setCenterTextOffset(0, 0);
        } else {
            chart.setHighlightPerTapEnabled(true);
            mChart.setCenterTextOffset(0, -5);
        }

        PieData data = chart.getData();
        // An empty tab is drawn as one placeholder slice of value 1 so a full grey ring appears.
        ArrayList<PieEntry> entries = new ArrayList<>(dataSet);
        if (empty) {
            entries.clear();
            entries.add(new PieEntry(1));
        }
        // An existing data set is updated in place; only the first time is a new one built with
        // full styling.
        if (data != null && data.getDataSetCount() > 0) {
            PieDataSet dataSet0 = (PieDataSet) data.getDataSetByIndex(0);
            dataSet0.setColors(piesList);
            dataSet0.setDrawValues(!empty);
            dataSet0.setValues(entries);
            // Value text is lifted by 0.05 for role and age but not for gender.
            dataSet0.setDrawValuesAbove(model.type == 1 ? 0 : 0.05f);

            data.notifyDataChanged();
            chart.notifyDataSetChanged();
        } else {
            PieDataSet dataSet0 = new PieDataSet(entries, "data");
            setupDataSet(chart, dataSet0, piesList, empty);
            dataSet0.setDrawValuesAbove(model.type == 1 ? 0 : 0.05f);
            data = new PieData(dataSet0);
            chart.setData(data);
        }
        chart.animateY(300, Easing.EaseOutCubic);
        // When the largest slice is highlighted, the listener puts its label and share in the
        // centre; otherwise any highlight is cleared.
        if (index < 0 || empty) {
            chart.highlightValues(null);
        } else {
            chart.highlightValue(index, 0);
        }

    }

    @Override
    protected void setupViewLoading(@NonNull BaseViewHolder<Model> holder, Model model, int pos) {
        // Loading shows a single grey ring with no values, a blank centre and no highlight.
        final PieChart chart = holder.getView(R.id.vChart);
        chart.setCenterText("");
        PieData data = chart.getData();
        ArrayList<PieEntry> entries = new ArrayList<>();
        entries.add(new PieEntry(1));
        if (data != null && data.getDataSetCount() > 0) {
            PieDataSet dataSet0 = (PieDataSet) data.getDataSetByIndex(0);
            dataSet0.setColors(PIE_COLORS_EMPTY);
            dataSet0.setDrawValues(false);
            dataSet0.setValues(entries);

            data.notifyDataChanged();
            chart.notifyDataSetChanged();
        } else {
            PieDataSet dataSet0 = new PieDataSet(entries, "data");
            setupDataSet(chart, dataSet0, PIE_COLORS_EMPTY, true);
            data = new PieData(dataSet0);
            chart.setData(data);
        }
        chart.highlightValues(null);
    }

    @Override
    protected void setupViewError(@NonNull BaseViewHolder<Model> holder, Model model, int pos) {
        // Error draws the same grey placeholder ring as loading.
        final PieChart chart = holder.getView(R.id.vChart);
        chart.setCenterText("");
        PieData data = chart.getData();
        ArrayList<PieEntry> entries = new ArrayList<>();
        entries.add(new PieEntry(1));
        if (data != null && data.getDataSetCount() > 0) {
            PieDataSet dataSet0 = (PieDataSet) data.getDataSetByIndex(0);
            dataSet0.setColors(PIE_COLORS_EMPTY);
            dataSet0.setDrawValues(false);
            dataSet0.setValues(entries);

            data.notifyDataChanged();
            chart.notifyDataSetChanged();
        } else {
            PieDataSet dataSet0 = new PieDataSet(entries, "data");
            setupDataSet(chart, dataSet0, PIE_COLORS_EMPTY, true);
            data = new PieData(dataSet0);
            chart.setData(data);
        }
        chart.highlightValues(null);
    }


    /**
     * Full styling applied only when a chart first gets data; later redraws change only colors,
     * value visibility, values and value lift.
     */
    private void setupDataSet(PieChart chart, PieDataSet dataSet, int[] piesList, boolean empty) {
        dataSet.setColors(piesList);
        dataSet.setDrawValues(!empty);
        dataSet.setDrawIcons(false);

        dataSet.setUsingSliceColorAsValueLineColor(true);
        dataSet.setSliceSpace(0);
        dataSet.setSelectionShift(5);
        dataSet.setSelectionInnerShift(5);
        dataSet.setUsingSliceColorAsHighlightShadowColor(true);
        dataSet.setHighlightShadowColorAlpha(0.4f);
        dataSet.setHighlightShadow(8, 0, 4);

        dataSet.setValueLineStartDrawCircles(true);
        dataSet.setValueLineStartDrawCircleHole(true);
        dataSet.setValueLineStartCircleHoleRadius(1);
        dataSet.setValueLineStartCircleRadius(2);

        dataSet.setValueLinePart1OffsetPercentage(160);
        dataSet.setValueLinePart1Length(0.45f);
        dataSet.setValueLinePart2Offset(0);
        dataSet.setValueLineAlignParent(true);
        // Values sit outside the slices, joined by value lines in the slice color with circles at
        // their start.
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        // A marker view bound to this chart is attached to the data set.
        PieChartMarkerView markerView = new PieChartMarkerView(chart.getContext());
        markerView.setChartView(chart);
        dataSet.setValueMarker(markerView);


    }

    @NonNull
    @Override
    protected Model createModel() {
        return new Model();
    }

    /**
     * Holds the three aggregated entry lists and the selected tab type for one card.
     */
    public static class Model extends BaseModel {
        /**
         * Keys 0 role, 1 gender, 2 age; all three are put in the constructor so setupView's lookup
         * by type finds a list.
         */
        private final SparseArray<List<ChartPieEntry>> dataSets = new SparseArray<>(3);
        private int type = 0;

        public Model() {
            dataSets.put(0, new ArrayList<>());
            dataSets.put(2, new ArrayList<>());
            dataSets.put(1, new ArrayList<>());
        }

        @Override
        public void init() {
            // Resets to the role tab and empties all lists.
            type = 0;
            clear();
        }

        @Override
        public void clear() {
            // Empties each list but keeps its key in place.
            for (int i = 0, s = dataSets.size(); i < s; i++) {
                dataSets.valueAt(i).clear();
            }
        }
    }

    /**
     * Writes the pie's centre text: the selected slice's label and share, or the total count when
     * nothing is selected.
     */
    public static class OnPieSelectedListener implements OnChartValueSelectedListener {
        private final PieChart chart;
        private final String totalTitle;
        private int total;

        public OnPieSelectedListener(PieChart chart) {
            this.chart = chart;
            totalTitle = chart.getContext().getString(R.string.str_num_people_total);
        }

        /**
         * Total people across the shown tab's slices; it is the denominator for every share.
         */
        public void setMax(int max) {
            this.total = max;
        }

        @Override
        public void onValueSelected(Entry entry, Highlight highlight) {
            // Entries in this chart are PieEntry instances, so the cast holds for both real and
            // placeholder slices.
            PieEntry e = (PieEntry) entry;
            this.chart.setCenterText(createCenterText(this.chart.getContext(), e.getLabel(),
                    e.getValue()));
        }

        @Override
        public void onNothingSelected() {
            this.chart.setCenterText(createTotalText(this.chart.getContext(), total));
        }

        private SpannableString createCenterText(Context context, String label,
                float value) {
            // An entry with no label, such as the placeholder, gets empty centre text.
            if (label == null) {
                return new SpannableString("");
            }
            // Share is value over total, or 0 when total is 0. Example: value 30 with total 120
            // passes 0.25.
            CharSequence percent = Utils.formatPercent(context,
                    total > 0 ? (value / total) : 0, false, R.dimen.sp_12);
            SpannableString s = new SpannableString(new StringBuilder()
                    .append(label).append("\n")
                    .append(percent)
            );
            // The label line is drawn at 0.6 size in normal grey style; everything after it is
            // bold in a second color.
            s.setSpan(new RelativeSizeSpan(0.6f), 0, label.length(), 0);
            s.setSpan(new StyleSpan(Typeface.NORMAL), 0, label.length(), 0);
            s.setSpan(new ForegroundColorSpan(0xFF777E8C), 0, label.length(), 0);

            s.setSpan(new StyleSpan(Typeface.BOLD), label.length(), s
                    .length(), 0);
            s.setSpan(new ForegroundColorSpan(0xFF526866), label.length(), s.length(), 0);

            // The last character is drawn smaller and normal weight.
            s.setSpan(new RelativeSizeSpan(0.6f), s.length() - 1, s.length(), 0);
            s.setSpan(new StyleSpan(Typeface.NORMAL), s.length() - 1, s.length(), 0);
            return s;
        }

        private SpannableString createTotalText(Context context, float value) {
            // Uses the stored total, formatted as a count rather than a percentage.
            CharSequence percent = Utils.formatNumber(context, total, false);
            // Large totals outside Google Play carry a one-character unit suffix.
            boolean pct = CommonHelper.isGooglePlay() || total <= 10000;
            SpannableString s = new SpannableString(new StringBuilder()
                    .append(totalTitle).append("\n")
                    .append(percent)
            );
            s.setSpan(new RelativeSizeSpan(0.6f), 0, totalTitle.length(), 0);
            s.setSpan(new StyleSpan(Typeface.NORMAL), 0, totalTitle.length(), 0);
            s.setSpan(new ForegroundColorSpan(0xFF777E8C), 0, totalTitle.length(), 0);

            // The bold span stops one character short when pct is false. Example: total 25000
            // outside Google Play leaves the last character out of bold, and it is then shrunk to
            // 0.6 size.
            s.setSpan(new StyleSpan(Typeface.BOLD), totalTitle.length(), s.length() - (pct ? 0 :
                    1), 0);
            s.setSpan(new ForegroundColorSpan(0xFF526866), totalTitle.length(), s.length(), 0);

            if (!pct) {
                s.setSpan(new RelativeSizeSpan(0.6f), s.length() - 1, s.length(), 0);
                s.setSpan(new StyleSpan(Typeface.NORMAL), s.length() - 1, s.length(), 0);
            }
            return s;
        }
    }
}
