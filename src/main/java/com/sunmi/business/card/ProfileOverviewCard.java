/*
 * Shows a customer-count overview for the selected shops. It fetches customer profile data for two
 * intervals and sums the per-shop counts into a Model holding eight totals. load joins two
 * getCustomerProfile requests and hands both results to setupModel. setupModel sums the counts on
 * a background executor, then posts the totals through handler and calls callback.onSuccess. The
 * view methods switch between three states: loading, error ("--") and data. setupVisible restores
 * visibility and picks titles from the number of selected shops and from mCondition.period.
 */
package com.sunmi.business.card;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sunmi.business.R;
import com.sunmi.business.data.model.ConditionAndTime;
import com.sunmi.business.data.remote.BusinessApi;
import com.sunmi.business.data.response.CustomerProfileResp;
import com.sunmi.business.util.Utils;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.data.CommonModelHelper;
import sunmi.common.data.RetrofitCallbackAdapter;
import sunmi.common.view.BaseRefreshCard;

/**
 * @description 客户画像分析
 */
public class ProfileOverviewCard extends BaseRefreshCard<ProfileOverviewCard.Model, ConditionAndTime> {

    /**
     * Every view type uses the same layout, so the type argument is ignored.
     */
    @Override
    public int getLayoutId(int type) {
        return R.layout.business_item_profile_overview;
    }

    @Override
    protected boolean load(int period, @NonNull List<Integer> shops,
                           ConditionAndTime data, @NonNull CardCallback callback) {
        // p and lp come from data.period. Their first and second strings become the two interval
        // bounds for the two requests. The period argument passed to the API is the method
        // parameter, not data.period.
        Pair<String, String> p = Utils.getStrPassInterval(data.period);
        Pair<String, String> lp = Utils.getStrLastPassInterval(data.period);
        // join/with pairs the two requests, so start receives both results together. result comes
        // from interval p and lastResult from interval lp, and their order decides which totals
        // count as the main values and which as the sub values.
        CommonModelHelper.<CustomerProfileResp>join(cb -> BusinessApi.get()
                .getCustomerProfile(period, shops, p.first, p.second, new RetrofitCallbackAdapter<>(cb)))
                .<CustomerProfileResp>with(cb -> BusinessApi.get()
                        .getCustomerProfile(period, shops, lp.first, lp.second, new RetrofitCallbackAdapter<>(cb)))
                .start((result, lastResult) -> {
                    // When the callback reports skip, the results are dropped. The model is not
                    // touched and the callback gets no call.
                    if (callback.isSkip()) {
                        return;
                    }
                    // isMultiResultFailed looks at both success flags and is given mPresenter and
                    // the callback. When it returns true, this lambda stops without updating the
                    // model or calling onSuccess.
                    if (Utils.isMultiResultFailed(mPresenter, callback, result.isSuccess(), lastResult.isSuccess())) {
                        return;
                    }
                    setupModel(getModel(), callback, result.getResult(), lastResult.getResult());
                });
        // Returns true at once, before either request finishes. The data reaches the card later,
        // through the callback.
        return true;
    }

    private void setupModel(Model model, @NonNull CardCallback callback,
                            CustomerProfileResp resp, CustomerProfileResp lastResp) {
        // The summing runs off the calling thread, and only the final model writes are posted back
        // through handler. The lambda captures model and callback, so the totals are written into
        // the model object fetched when the load was issued.
        BackgroundExecutor.execute(() -> {
            int customer = 0,
                    newCustomer = 0,
                    oldCustomer = 0,
                    memberCustomer = 0,
                    lastCustomer = 0,
                    lastNewCustomer = 0,
                    lastOldCustomer = 0,
                    lastMemberCustomer = 0;
            // A null response leaves its four totals at zero rather than failing the whole card.
            if (resp != null) {
                for (CustomerProfileResp.Shop shop : resp.getShopList()) {
                    CustomerProfileResp.Customer countList = shop.getCountList();
                    // The overall count is female plus male unique counts, not the sum of the
                    // stranger, regular and member counts. For example, shop A (female 3, male 2)
                    // and shop B (female 1, male 4) give customer = 10, whatever the other counts
                    // are.
                    customer = customer + (countList.getFemaleUniqCount() + countList.getMaleUniqCount());
                    // Stranger, regular and member unique counts go into the new, old and member
                    // totals. Each is summed across shops independently.
                    newCustomer += countList.getStrangerUniqCount();
                    oldCustomer += countList.getRegularUniqCount();
                    memberCustomer += countList.getMemberUniqCount();
                }
            }
            if (lastResp != null) {
                // Same summation as above, applied to the second response so the sub values line
                // up field by field with the main values.
                for (CustomerProfileResp.Shop shop : lastResp.getShopList()) {
                    CustomerProfileResp.Customer countList = shop.getCountList();
                    lastCustomer = lastCustomer + (countList.getFemaleUniqCount() + countList.getMaleUniqCount());
                    lastNewCustomer += countList.getStrangerUniqCount();
                    lastOldCustomer += countList.getRegularUniqCount();
                    lastMemberCustomer += countList.getMemberUniqCount();
                }
            }
            // 供主线程回调使用的最终值
            final int customerTotal = customer;
            final int newCustomerTotal = newCustomer;
            final int oldCustomerTotal = oldCustomer;
            final int memberCustomerTotal = memberCustomer;
            final int lastCustomerTotal = lastCustomer;
            final int lastNewCustomerTotal = lastNewCustomer;
            final int lastOldCustomerTotal = lastOldCustomer;
            final int lastMemberCustomerTotal = lastMemberCustomer;
            // The model writes happen inside the posted runnable, on the thread behind handler,
            // rather than on the background executor.
            handler.post(() -> {
                // Skip is checked again here because a newer load can start while the background
                // summing runs. Without this check, stale totals could overwrite the model.
                if (callback.isSkip()) {
                    return;
                }
                model.customer = customerTotal;
                model.newCustomer = newCustomerTotal;
                model.oldCustomer = oldCustomerTotal;
                model.memberCustomer = memberCustomerTotal;
                model.lastCustomer = lastCustomerTotal;
                model.lastNewCustomer = lastNewCustomerTotal;
                model.lastOldCustomer = lastOldCustomerTotal;
                model.lastMemberCustomer = lastMemberCustomerTotal;
                // onSuccess is called only after all eight fields are assigned, so whatever it
                // triggers sees a complete model.
                callback.onSuccess();
            });
        });
    }

    @Override
    protected void createView(@NonNull BaseViewHolder<Model> holder) {
        // Runs when the view is created and gives the item a white background.
        holder.itemView.setBackgroundResource(R.color.c_white);
    }

    @Override
    protected void setupView(@NonNull BaseViewHolder<Model> holder, Model model, int position) {
        Context context = holder.getContext();
        // setupVisible must run first. The loading state left the four blocks INVISIBLE and the
        // loading image VISIBLE.
        setupVisible(holder, model);
        TextView tvBusinessMainValue = holder.getView(R.id.tvBusinessMainValue);
        TextView tvBusinessMainSubValue = holder.getView(R.id.tvBusinessMainSubValue);
        TextView tvCustomerNewValue = holder.getView(R.id.tvCustomerNewValue);
        TextView tvCustomerNewSubValue = holder.getView(R.id.tvCustomerNewSubValue);
        TextView tvCustomerOldValue = holder.getView(R.id.tvCustomerOldValue);
        TextView tvCustomerOldSubValue = holder.getView(R.id.tvCustomerOldSubValue);
        TextView tvCustomerMemberValue = holder.getView(R.id.tvCustomerMemberValue);
        TextView tvCustomerMemberSubValue = holder.getView(R.id.tvCustomerMemberSubValue);
        // 主要数据
        tvBusinessMainValue.setText(model.getCustomer(context));
        tvBusinessMainSubValue.setText(model.getLastCustomer(context));
        // 新客
        tvCustomerNewValue.setText(model.getNewCustomer(context));
        tvCustomerNewSubValue.setText(model.getLastNewCustomer(context));
        // 老客
        tvCustomerOldValue.setText(model.getOldCustomer(context));
        tvCustomerOldSubValue.setText(model.getLastOldCustomer(context));
        // 会员
        tvCustomerMemberValue.setText(model.getMemberCustomer(context));
        tvCustomerMemberSubValue.setText(model.getLastMemberCustomer(context));
    }

    @Override
    protected void setupViewLoading(@NonNull BaseViewHolder<Model> holder, Model model, int position) {
        // INVISIBLE keeps the four blocks' layout space, so the card keeps its size while only the
        // loading image shows.
        holder.getView(R.id.vBusinessMain).setVisibility(View.INVISIBLE);
        holder.getView(R.id.vCustomerNew).setVisibility(View.INVISIBLE);
        holder.getView(R.id.vCustomerOld).setVisibility(View.INVISIBLE);
        holder.getView(R.id.vCustomerMember).setVisibility(View.INVISIBLE);
        holder.getView(R.id.ivBusinessLoading).setVisibility(View.VISIBLE);
    }

    @Override
    protected void setupViewError(@NonNull BaseViewHolder<Model> holder, Model model, int position) {
        // The error state still calls setupVisible, so titles and sub titles are shown normally.
        // All eight value fields get "--" instead of numbers, and the model is not read.
        setupVisible(holder, model);
        TextView tvBusinessMainValue = holder.getView(R.id.tvBusinessMainValue);
        TextView tvBusinessMainSubValue = holder.getView(R.id.tvBusinessMainSubValue);
        TextView tvCustomerNewValue = holder.getView(R.id.tvCustomerNewValue);
        TextView tvCustomerNewSubValue = holder.getView(R.id.tvCustomerNewSubValue);
        TextView tvCustomerOldValue = holder.getView(R.id.tvCustomerOldValue);
        TextView tvCustomerOldSubValue = holder.getView(R.id.tvCustomerOldSubValue);
        TextView tvCustomerMemberValue = holder.getView(R.id.tvCustomerMemberValue);
        TextView tvCustomerMemberSubValue = holder.getView(R.id.tvCustomerMemberSubValue);
        tvBusinessMainValue.setText("--");
        tvBusinessMainSubValue.setText("--");
        tvCustomerNewValue.setText("--");
        tvCustomerNewSubValue.setText("--");
        tvCustomerOldValue.setText("--");
        tvCustomerOldSubValue.setText("--");
        tvCustomerMemberValue.setText("--");
        tvCustomerMemberSubValue.setText("--");
    }

    private void setupVisible(@NonNull BaseViewHolder<Model> holder, Model model) {
        // This reads the period from mCondition, not the period argument that load used for the
        // request.
        int period = mCondition.period;
        holder.getView(R.id.vBusinessMain).setVisibility(View.VISIBLE);
        holder.getView(R.id.vCustomerNew).setVisibility(View.VISIBLE);
        holder.getView(R.id.vCustomerOld).setVisibility(View.VISIBLE);
        holder.getView(R.id.vCustomerMember).setVisibility(View.VISIBLE);
        holder.getView(R.id.ivBusinessLoading).setVisibility(View.GONE);
        // More than one selected shop switches all four titles to the "total" strings. One shop,
        // or an empty list, uses the plain titles.
        boolean isTotal = mShops.size() > 1;
        TextView tvBusinessMainTitle = holder.getView(R.id.tvBusinessMainTitle);
        TextView tvCustomerNewTitle = holder.getView(R.id.tvCustomerNewTitle);
        TextView tvCustomerOldTitle = holder.getView(R.id.tvCustomerOldTitle);
        TextView tvCustomerMemberTitle = holder.getView(R.id.tvCustomerMemberTitle);
        // 设定顶部标题，多店铺是总计 单店铺没有
        tvBusinessMainTitle.setText(isTotal ? R.string.business_var_customer_count_total : R.string.business_var_customer_count);
        tvCustomerNewTitle.setText(isTotal ? R.string.business_var_new_count_total : R.string.business_var_new_count);
        tvCustomerOldTitle.setText(isTotal ? R.string.business_var_old_count_total : R.string.business_var_old_count);
        tvCustomerMemberTitle.setText(isTotal ? R.string.business_var_member_count_total : R.string.business_var_member_count);
        // 副主要设定文字
        TextView tvBusinessMainSubTitle = holder.getView(R.id.tvBusinessMainSubTitle);
        TextView tvCustomerNewSubTitle = holder.getView(R.id.tvCustomerNewSubTitle);
        TextView tvCustomerOldSubTitle = holder.getView(R.id.tvCustomerOldSubTitle);
        TextView tvCustomerMemberSubTitle = holder.getView(R.id.tvCustomerMemberSubTitle);
        // Period 3 picks the 30-day label and 2 picks the 7-day label. Any other value, including
        // unexpected ones, falls back to the 1-day label. The same label is applied to all four
        // sub titles.
        if (period == 3) {
            tvBusinessMainSubTitle.setText(R.string.business_time_last_30days);
            tvCustomerNewSubTitle.setText(R.string.business_time_last_30days);
            tvCustomerOldSubTitle.setText(R.string.business_time_last_30days);
            tvCustomerMemberSubTitle.setText(R.string.business_time_last_30days);
        } else if (period == 2) {
            tvBusinessMainSubTitle.setText(R.string.business_time_last_7days);
            tvCustomerNewSubTitle.setText(R.string.business_time_last_7days);
            tvCustomerOldSubTitle.setText(R.string.business_time_last_7days);
            tvCustomerMemberSubTitle.setText(R.string.business_time_last_7days);
        } else {
            tvBusinessMainSubTitle.setText(R.string.business_time_last_1day);
            tvCustomerNewSubTitle.setText(R.string.business_time_last_1day);
            tvCustomerOldSubTitle.setText(R.string.business_time_last_1day);
            tvCustomerMemberSubTitle.setText(R.string.business_time_last_1day);
        }
    }

    @NonNull
    @Override
    protected Model createModel() {
        // A fresh Model starts with all eight counts at zero, the same state clear() produces.
        return new Model();
    }

    /**
     * Holds four totals from the first response and four matching totals from the second. The
     * Context-taking getters turn these into display text.
     */
    public static class Model extends BaseModel {

        private int customer, newCustomer, memberCustomer, oldCustomer;
        private int lastCustomer, lastNewCustomer, lastMemberCustomer, lastOldCustomer;

        /**
         * Resets all eight counts to zero. A card whose next load fails or is skipped therefore
         * shows zero-based values rather than the previous totals.
         */
        @Override
        public void clear() {
            customer = 0;
            lastCustomer = 0;

            memberCustomer = 0;
            lastMemberCustomer = 0;

            newCustomer = 0;
            lastNewCustomer = 0;

            oldCustomer = 0;
            lastOldCustomer = 0;
        }

        private CharSequence getCustomer(Context context) {
            // The first-response getters pass R.dimen.sp_12 to Utils.formatNumber. The
            // second-response getters use the overload without that argument. All eight use the
            // unit_people string and false for the fourth argument.
            return Utils.formatNumber(context, customer, context.getString(R.string.unit_people), false, R.dimen.sp_12);
        }

        private CharSequence getLastCustomer(Context context) {
            return Utils.formatNumber(context, lastCustomer, context.getString(R.string.unit_people), false);
        }

        public CharSequence getMemberCustomer(Context context) {
            return Utils.formatNumber(context, memberCustomer, context.getString(R.string.unit_people), false, R.dimen.sp_12);
        }

        public CharSequence getLastMemberCustomer(Context context) {
            return Utils.formatNumber(context, lastMemberCustomer, context.getString(R.string.unit_people), false);
        }

        public CharSequence getNewCustomer(Context context) {
            return Utils.formatNumber(context, newCustomer, context.getString(R.string.unit_people), false, R.dimen.sp_12);
        }

        public CharSequence getLastNewCustomer(Context context) {
            return Utils.formatNumber(context, lastNewCustomer, context.getString(R.string.unit_people), false);
        }

        public CharSequence getOldCustomer(Context context) {
            return Utils.formatNumber(context, oldCustomer, context.getString(R.string.unit_people), false, R.dimen.sp_12);
        }

        public CharSequence getLastOldCustomer(Context context) {
            return Utils.formatNumber(context, lastOldCustomer, context.getString(R.string.unit_people), false);
        }
    }
}
