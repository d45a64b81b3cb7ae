/*
 * Shows a ranking card of the top five shops by customer entries, by entry rate and, when hasSaas
 * is set, by sales amount, with tabs to switch between them. load fetches the daily customer trend
 * and, with hasSaas, the daily deal trend, joins the results and hands them to setupModel.
 * setupModel builds the ranked lists on a background thread, then posts back to handler to swap
 * them into the Model and signal success. setupView renders the list of the tab stored in
 * Model.type through DetailListAdapter; the loading and error states flag the current rows and
 * reuse setupView.
 */
package com.sunmi.business.card;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;

import com.sunmi.business.R;
import com.sunmi.business.data.model.ConditionAndTime;
import com.sunmi.business.data.remote.BusinessApi;
import com.sunmi.business.data.response.CustomerShopResp;
import com.sunmi.business.data.response.DealTrendResp;
import com.sunmi.business.rank.PerformanceRankActivity_;
import com.sunmi.business.util.Utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.PriorityQueue;

import org.androidannotations.api.BackgroundExecutor;

import sunmi.common.base.adapter.CommonAdapter;
import sunmi.common.base.adapter.ViewHolder;
import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.data.CommonModelHelper;
import sunmi.common.data.RetrofitCallbackAdapter;
import sunmi.common.data.SingleCallbackAdapter;
import sunmi.common.data.join.Join;
import sunmi.common.view.BaseRefreshCard;

public class CustomerPerformanceCard extends BaseRefreshCard<CustomerPerformanceCard.Model, ConditionAndTime> {

    /**
     * Tab keys, used both as the SparseArray keys in Model and as the adapter's type switch (0, 1,
     * anything else).
     */
    private static final int TYPE_CUSTOMER = 0;
    private static final int TYPE_ENTER = 1;
    private static final int TYPE_SALES = 2;

    /**
     * A single adapter created in createView and reused by setupView, so createView must run
     * before setupView.
     */
    private DetailListAdapter mAdapter;

    @Override
    public void init(Context context) {

    }

    public static class Model extends BaseModel {
        /**
         * One list per tab, keyed by the TYPE constants; setupModel replaces these lists, while
         * clear empties them in place.
         */
        private final SparseArray<List<Item>> dataSets = new SparseArray<>(3);

        public Model() {
            dataSets.put(TYPE_CUSTOMER, new ArrayList<>(5));
            dataSets.put(TYPE_ENTER, new ArrayList<>(5));
            dataSets.put(TYPE_SALES, new ArrayList<>(5));
        }

        /**
         * The selected tab; the label clicks change it and setupView reads it.
         */
        private int type;

        @Override
        public void init() {
            type = TYPE_CUSTOMER;
            clear();
        }

        @Override
        public void clear() {
            final int size = dataSets.size();
            for (int i = 0; i < size; i++) {
                dataSets.valueAt(i).clear();
            }
        }
    }

    /**
     * One ranked row: the shop, the ranked value (a count, a fraction or an amount) and a display
     * state.
     */
    public static class Item {
        private static final int STATE_NORMAL = 0;
        private static final int STATE_LOADING = 1;
        private static final int STATE_ERROR = 2;

        private int shopId;
        private String shopName;
        private float value;

        private int state = STATE_NORMAL;

        /**
         * Used only for placeholder rows with no shop, which are added when a list is empty during
         * loading or error.
         */
        private Item() {
        }

        public Item(int shopId, String shopName, float value) {
            this.shopId = shopId;
            this.shopName = shopName;
            this.value = value;
        }

        private void setLoading() {
            state = STATE_LOADING;
        }

        private void setError() {
            state = STATE_ERROR;
        }

        @NonNull
        @Override
        public String toString() {
            return "Item{" + "shopId=" + shopId + ", shopName='" + shopName + '\'' + ", value="
                    + value + '}';
        }
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.business_item_performance;
    }

    @Override
    protected boolean load(int pourType, @NonNull List<Integer> shopIds, ConditionAndTime ct,
            @NonNull CardCallback callback) {
        // The period becomes a string start/end pair; both requests use it with day granularity.
        Pair<String, String> interval = Utils.getStrPassInterval(ct.period);

        // The customer trend request is always part of the join; the deal trend is added only with
        // hasSaas.
        Join<CustomerShopResp> joins = CommonModelHelper.join(
                callback1 -> BusinessApi.get().getCustomerHistoryTrend(pourType, shopIds,
                        interval.first, interval.second, "day",
                        new RetrofitCallbackAdapter<>(callback1)));
        if (ct.hasSaas) {
            joins.<DealTrendResp>with(callback1 -> BusinessApi.get().getDealHistoryTrend(pourType, shopIds,
                    interval.first, interval.second, "day",
                    new RetrofitCallbackAdapter<>(callback1)))
                    .start((result, result1) -> {
                        // A skipped result leaves the model untouched.
                        if (callback.isSkip()) {
                            return;
                        }
                        // Both success flags go to Utils.isMultiResultFailed, and nothing is built
                        // if it reports failure.
                        if (Utils.isMultiResultFailed(mPresenter, callback, result.isSuccess(),
                                result1.isSuccess())) {
                            return;
                        }
                        setupModel(getModel(), callback, result.getResult(), result1.getResult());
                    });
        } else {
            // Without hasSaas only the customer result is awaited; a null result is treated as
            // failure, and the sales list ends up empty.
            joins.start(new SingleCallbackAdapter<CustomerShopResp>() {
                @Override
                public void onResult(@Nullable CustomerShopResp resp) {
                    if (callback.isSkip()) {
                        return;
                    }
                    if (resp == null) {
                        callback.onFail();
                        return;
                    }
                    setupModel(getModel(), callback, resp, null);
                }
            });
        }
        return true;
    }

    private void setupModel(Model model, @NonNull CardCallback callback1,
            CustomerShopResp resp, DealTrendResp resp1) {
        // Ranking runs on a background executor. The finished lists are posted to handler, so the
        // model is only modified there, after the skip check.
        BackgroundExecutor.execute(() -> {
            // Each queue is a min-heap capped at five. While it holds fewer than five items, a new
            // one is added; otherwise it replaces the smallest only if strictly larger, so ties
            // keep the earlier shop. For values 3, 9, 1, 7, 5, 8 the heap ends with 3, 5, 7, 8, 9,
            // because 8 evicts 1.
            PriorityQueue<Item> queueCount =
                    new PriorityQueue<>(5, (o1, o2) ->
                            Float.compare(o1.value, o2.value));
            PriorityQueue<Item> queueRate =
                    new PriorityQueue<>(5, (o1, o2) ->
                            Float.compare(o1.value, o2.value));
            PriorityQueue<Item> queueSales =
                    new PriorityQueue<>(5, (o1, o2) ->
                            Float.compare(o1.value, o2.value));

            List<Item> countList = new LinkedList<>();
            List<Item> rateList = new LinkedList<>();
            List<Item> salesList = new LinkedList<>();

            if (resp != null) {
                CustomerShopResp.Shop shop;
                CustomerShopResp.Item cd;
                Item item4Queue;
                int temp;
                for (int i = 0, size1 = resp.getList().size(); i < size1; i++) {
                    shop = resp.getList().get(i);
                    temp = 0;
                    int temp2 = 0;
                    // Entries are face plus head counts, summed over all days; pass counts are
                    // summed separately for the rate.
                    for (int j = 0, size2 = shop.getCountList().size(); j < size2; j++) {
                        cd = shop.getCountList().get(j);
                        temp += cd.getEntryFaceCount() + cd.getEntryHeadCount();
                        temp2 += cd.getPassCount();
                    }

                    item4Queue = new Item(shop.getShopId(), shop.getShopName(), temp);
                    if (queueCount.size() < 5) {
                        queueCount.offer(item4Queue);
                    } else if (queueCount.peek().value < item4Queue.value) {
                        queueCount.poll();
                        queueCount.offer(item4Queue);
                    }

                    // The entry rate is entries over entries plus passes: for example, 30 entries
                    // and 70 passes give 0.3. With both at zero the rate is 0 rather than a
                    // division by zero.
                    item4Queue = new Item(shop.getShopId(), shop.getShopName(),
                            temp + temp2 > 0 ? (float) temp / (temp + temp2) : 0);
                    if (queueRate.size() < 5) {
                        queueRate.offer(item4Queue);
                    } else if (queueRate.peek().value < item4Queue.value) {
                        queueRate.poll();
                        queueRate.offer(item4Queue);
                    }
                }
                // Polling yields ascending order and each item goes to index 0, so the list ends
                // up descending: 3, 5, 7, 8, 9 becomes 9, 8, 7, 5, 3.
                while (!queueCount.isEmpty()) {
                    countList.add(0, queueCount.poll());
                }
                while (!queueRate.isEmpty()) {
                    rateList.add(0, queueRate.poll());
                }
            }

            if (resp1 != null) {
                DealTrendResp.Shop shop1;
                DealTrendResp.Item item;
                Item temp;
                double dd;
                for (int i = 0, size1 = resp1.getList().size(); i < size1; i++) {
                    shop1 = resp1.getList().get(i);
                    dd = 0;
                    for (int j = 0, size2 = shop1.getList().size(); j < size2; j++) {
                        item = shop1.getList().get(j);
                        // Sales sum each day's order amount as a double, then narrow to float for
                        // Item.value.
                        dd += item.getOrderAmount();
                    }
                    temp = new Item(shop1.getShopId(), shop1.getShopName(), (float) dd);
                    if (queueSales.size() < 5) {
                        queueSales.offer(temp);
                    } else if (queueSales.peek().value < temp.value) {
                        queueSales.poll();
                        queueSales.offer(temp);
                    }
                }
                while (!queueSales.isEmpty()) {
                    salesList.add(0, queueSales.poll());
                }
            }

            // The skip check is repeated here because the request may have been abandoned while
            // ranking ran. The lists are swapped in whole, which also drops the loading or error
            // flags on the old rows.
            handler.post(() -> {
                if (callback1.isSkip()) {
                    return;
                }
                model.dataSets.put(TYPE_CUSTOMER, countList);
                model.dataSets.put(TYPE_ENTER, rateList);
                model.dataSets.put(TYPE_SALES, salesList);

                callback1.onSuccess();
            });
        });
    }

    @Override
    protected void createView(@NonNull BaseViewHolder<Model> holder) {
        Context context = holder.getContext();

        // Each label switches the tab only when it differs from the current one, then updateViews
        // re-renders with the other list without a new request.
        holder.addOnClickListener(R.id.tvBusinessCustomer, (h, model, pos) -> {
            if (model.type != TYPE_CUSTOMER) {
                model.type = TYPE_CUSTOMER;
                updateViews();
            }
        });
        holder.addOnClickListener(R.id.tvBusinessEnter, (h, model, pos) -> {
            if (model.type != TYPE_ENTER) {
                model.type = TYPE_ENTER;
                updateViews();
            }
        });
        holder.addOnClickListener(R.id.tvBusinessSales, (h, model, pos) -> {
            if (model.type != TYPE_SALES) {
                model.type = TYPE_SALES;
                updateViews();
            }
        });
        // The more button opens the full ranking with the same shop ids and condition.
        holder.addOnClickListener(R.id.btn_more, (h, model, pos) ->
                PerformanceRankActivity_.intent(context).shopIds(getShopIds()).mCondition(mCondition).start());

        ListView listView = holder.getView(R.id.lvList);
        mAdapter = new DetailListAdapter(context);
        // A transparent divider of dp_8 height serves as spacing between rows.
        listView.setDivider(ContextCompat.getDrawable(context, R.color.transparent));
        listView.setDividerHeight(((int) context.getResources().getDimension(R.dimen.dp_8)));
        listView.setAdapter(mAdapter);
    }

    @Override
    protected void setupView(@NonNull BaseViewHolder<Model> holder, Model model, int pos) {
        setupLabelState(holder, model);
        View itemView = holder.itemView;
        List<Item> items = model.dataSets.get(model.type);

        // The type is set before the data, so convert picks the matching formatter.
        mAdapter.setType(model.type);
        mAdapter.setDatas(items);
        mAdapter.notifyDataSetChanged();
        // The notify is repeated and the list is re-laid out after the current pass, so the
        // ListView inside the card is measured again with the new rows.
        itemView.post(() -> {
            mAdapter.notifyDataSetChanged();
            holder.getView(R.id.lvList).requestLayout();
        });
    }

    @Override
    protected void setupViewLoading(@NonNull BaseViewHolder<Model> holder, Model model, int pos) {
        // An empty list gets one placeholder so that at least one skeleton row shows; otherwise
        // the existing rows are flagged, keeping their count. Only the current tab's list is
        // flagged.
        List<Item> items = model.dataSets.get(model.type);
        if (items.isEmpty()) {
            items.add(new Item());
        }
        for (Item item : items) {
            item.setLoading();
        }
        setupView(holder, model, pos);
    }

    @Override
    protected void setupViewError(@NonNull BaseViewHolder<Model> holder, Model model, int pos) {
        // Works the same way as loading, but the rows show dashes; the flags stay until setupModel
        // replaces the lists.
        List<Item> items = model.dataSets.get(model.type);
        if (items.isEmpty()) {
            items.add(new Item());
        }
        for (Item item : items) {
            item.setError();
        }
        setupView(holder, model, pos);
    }

    private void setupLabelState(@NonNull BaseViewHolder<Model> holder, Model model) {
        TextView tvCustomer = holder.getView(R.id.tvBusinessCustomer);
        TextView tvEnter = holder.getView(R.id.tvBusinessEnter);
        TextView tvSales = holder.getView(R.id.tvBusinessSales);

        // The sales tab is hidden without hasSaas; the selected tab is shown selected and in bold.
        tvSales.setVisibility(mCondition.hasSaas ? View.VISIBLE : View.GONE);
        tvCustomer.setSelected(model.type == TYPE_CUSTOMER);
        tvCustomer.setTypeface(null,
                model.type == TYPE_CUSTOMER ? Typeface.BOLD : Typeface.NORMAL);
        tvEnter.setSelected(model.type == TYPE_ENTER);
        tvEnter.setTypeface(null, model.type == TYPE_ENTER ? Typeface.BOLD : Typeface.NORMAL);
        tvSales.setSelected(model.type == TYPE_SALES);
        tvSales.setTypeface(null, model.type == TYPE_SALES ? Typeface.BOLD : Typeface.NORMAL);
    }

    @NonNull
    @Override
    protected Model createModel() {
        return new Model();
    }

    private static class DetailListAdapter extends CommonAdapter<Item> {
        private int type;

        private DetailListAdapter(Context context) {
            super(context, R.layout.business_item_performance_item);
        }

        public void setType(int type) {
            this.type = type;
        }

        @Override
        public void convert(ViewHolder holder, Item item) {
            // Loading rows show only the skeleton and clear any click listener on the row view.
            if (item.state == Item.STATE_LOADING) {
                showLoading(holder);
                return;
            }

            showContent(holder);

            TextView tvRank = holder.getView(R.id.tv_rank);
            TextView tvTitle = holder.getView(R.id.tv_title);
            TextView tvValue = holder.getView(R.id.tv_value);

            // Only the top row gets the selected state, on all three texts.
            tvRank.setSelected(holder.getPosition() == 0);
            tvTitle.setSelected(holder.getPosition() == 0);
            tvValue.setSelected(holder.getPosition() == 0);

            if (item.state == Item.STATE_ERROR) {
                tvRank.setText("--");
                tvTitle.setText("--");
                tvValue.setText("--");
            } else {
                tvRank.setText(String.valueOf(holder.getPosition() + 1));
                tvTitle.setText(item.shopName);
                // Type 0 shows a plain count, type 1 a percentage of the 0..1 rate, and any other
                // type the number format with the flag set to true, as for sales.
                if (type == 0) {
                    tvValue.setText(Utils.formatNumber(mContext, item.value, false, R.dimen.sp_12));
                } else if (type == 1) {
                    tvValue.setText(Utils.formatPercent(mContext, item.value, true, R.dimen.sp_12));
                } else {
                    tvValue.setText(Utils.formatNumber(mContext, item.value, true, R.dimen.sp_12));
                }
            }
        }

        private void showContent(ViewHolder holder) {
            Group group = holder.getView(R.id.group_content);
            View skeleton = holder.getView(R.id.view_skeleton);
            group.setVisibility(View.VISIBLE);
            skeleton.setVisibility(View.INVISIBLE);
        }

        private void showLoading(ViewHolder holder) {
            Group group = holder.getView(R.id.group_content);
            View skeleton = holder.getView(R.id.view_skeleton);
            group.setVisibility(View.INVISIBLE);
            skeleton.setVisibility(View.VISIBLE);
            holder.getConvertView().setOnClickListener(null);
        }
    }
}
