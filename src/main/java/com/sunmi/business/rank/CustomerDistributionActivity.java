/*
 * Screen that ranks shops by customer distribution in three views, new versus old customers,
 * gender, and age, chosen by dataType. The presenter delivers all three lists together;
 * loadSuccess copies and sorts them, and a single RecyclerView adapter shows whichever list
 * dataType selects. Sort order depends on static fields of the Comparable model classes: the
 * isDesc flags and the chosen filter code or flag are written before each Collections.sort.
 * Because these fields are static, every instance shares them. Radio buttons switch the view, the
 * dropdown picks which count to sort by, and the sort control flips the direction.
 */
package com.sunmi.business.rank;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sunmi.business.R;
import com.sunmi.business.data.model.AgeCustomer;
import com.sunmi.business.data.model.ConditionAndTime;
import com.sunmi.business.data.model.GenderCustomer;
import com.sunmi.business.data.model.NewOldCustomer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseMvpActivity;
import sunmi.common.data.CommonModelImpl;
import sunmi.common.model.FilterItem;
import sunmi.common.view.DropdownAdapterNew;
import sunmi.common.view.DropdownMenuNew;
import sunmi.common.view.SmRecyclerView;

/**
 * 顾客分布
 */

@EActivity(resName = "activity_customer_distribution")
public class CustomerDistributionActivity extends BaseMvpActivity<CustomerDistributionPresenter>
        implements CustomerDistributionContract.View {

    @ViewById(resName = "dm_motion_customer")
    DropdownMenuNew dmMotionSale;
    @ViewById(resName = "dropdown_title")
    TextView dropdownTitle;
    @ViewById(resName = "dropdown_img")
    ImageView dropdownImg;
    @ViewById(resName = "rv_customer")
    SmRecyclerView rvCustomer;
    @ViewById(resName = "rb_new_old")
    RadioButton rbNewOld;
    @ViewById(resName = "rb_gender")
    RadioButton rbGender;
    @ViewById(resName = "rb_age")
    RadioButton rbAge;
    @ViewById(resName = "layout_error")
    View layoutError;

    /**
     * Filled from the launching intent's extras; a missing key leaves the field at its default.
     */
    @Extra
    ArrayList<Integer> shopIds;
    @Extra
    ConditionAndTime condition;
    /**
     * 0: 新老顾客
     * 1: 性别
     * 2: 年龄
     */
    @Extra
    int dataType;

    private Adapter adapter;

    /**
     * Each list is cleared and refilled by loadSuccess rather than replaced, so the adapter keeps
     * reading the same list objects.
     */
    private final List<NewOldCustomer> newOldCustomers = new ArrayList<>();
    private final List<GenderCustomer> genderCustomers = new ArrayList<>();
    private final List<AgeCustomer> ageCustomers = new ArrayList<>();

    private DropdownAdapterNew dropdownAdapter;
    private List<FilterItem> newOldFilters;
    private List<FilterItem> genderFilters;
    private List<FilterItem> ageFilters;

    @Override
    protected CustomerDistributionPresenter initPresenter() {
        return new CustomerDistributionPresenter(this);
    }

    @AfterViews
    void init() {
        // Checks the radio button that matches dataType; setChecked does not fire the click
        // handlers, so no switch happens here.
        initRadioButton();
        // Every view starts descending; otherwise the static flags would keep the direction left
        // by an earlier visit to this screen.
        NewOldCustomer.isDesc = true;
        GenderCustomer.isDesc = true;
        AgeCustomer.isDesc = true;
        // Hands the extras to the presenter and shows the loading dialog, which loadSuccess and
        // loadFail hide.
        mPresenter.init(condition, shopIds);
        showLoadingDialog();

        rvCustomer.init(R.drawable.shap_line_divider);
        adapter = new Adapter();
        rvCustomer.setAdapter(adapter);
        // initFilterData must run before initFilters, because setFilterData hands the prepared
        // filter lists to the dropdown.
        initFilterData();
        initFilters();
    }

    private void initRadioButton() {
        switch (dataType) {
            case 0:
                rbNewOld.setChecked(true);
                break;
            case 1:
                rbGender.setChecked(true);
                break;
            case 2:
                rbAge.setChecked(true);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the direction label and selects the arrow image only when ascending, so a selected
     * arrow means ascending order.
     */
    private void initSort(boolean desc) {
        if (desc) {
            dropdownTitle.setText(R.string.str_sort_desc);
        } else {
            dropdownTitle.setText(R.string.str_sort_asce);
        }
        dropdownImg.setSelected(!desc);
    }

    private void initFilters() {
        dropdownAdapter = new DropdownAdapterNew(this);
        // Choosing a filter stores its id in the active model class's static sort key and re-sorts
        // only the active list; for gender, id 1 means sort by male count. The other lists keep
        // their order until they are next sorted.
        dropdownAdapter.setOnItemClickListener((adapter, item, position) -> {
            switch (dataType) {
                case 0:
                    NewOldCustomer.customerCode = item.getId();
                    Collections.sort(newOldCustomers);
                    break;
                case 1:
                    GenderCustomer.isSortByMale = item.getId() == 1;
                    Collections.sort(genderCustomers);
                    break;
                case 2:
                    AgeCustomer.ageCode = item.getId();
                    Collections.sort(ageCustomers);
                    break;
                default:
                    break;
            }
            this.adapter.notifyDataSetChanged();
        });
        dmMotionSale.setAdapter(dropdownAdapter);
        setFilterData();
    }

    private void initFilterData() {
        // Filter ids start at 1, and the new-count item is checked by default with customerCode
        // set to match, so the first sort agrees with the checked item.
        newOldFilters = new ArrayList<>(2);
        newOldFilters.add(new FilterItem(1, getString(R.string.business_var_new_count), true));
        newOldFilters.add(new FilterItem(2, getString(R.string.business_var_old_count)));
        newOldFilters.add(new FilterItem(3, getString(R.string.business_var_customer_member)));
        NewOldCustomer.customerCode = 1;

        genderFilters = new ArrayList<>(2);
        genderFilters.add(new FilterItem(1, getString(R.string.business_var_male_count), true));
        genderFilters.add(new FilterItem(2, getString(R.string.business_var_female_count)));
        GenderCustomer.isSortByMale = true;

        ageFilters = new ArrayList<>(6);
        // One age filter per entry of the shared age range, in the SparseIntArray's ascending key
        // order; each value is used as a string resource id.
        SparseIntArray ageRange = CommonModelImpl.get().getAgeRange();
        for (int i = 0; i < ageRange.size(); i++) {
            ageFilters.add(new FilterItem(ageRange.keyAt(i), getString(ageRange.valueAt(i))));
        }
        // Requires at least one age range entry; the first entry is checked and its code becomes
        // the initial ageCode.
        ageFilters.get(0).setChecked(true);
        AgeCustomer.ageCode = ageFilters.get(0).getId();
    }

    private void setFilterData() {
        switch (dataType) {
            case 0:
                dropdownAdapter.setData(newOldFilters);
                break;
            case 1:
                dropdownAdapter.setData(genderFilters);
                break;
            case 2:
                if (ageFilters != null) {
                    dropdownAdapter.setData(ageFilters);
                }
                break;
            default:
                break;
        }
    }

    private void switchType(int newType) {
        // Clicking the active tab again does nothing, which avoids closing the dropdown and
        // rebinding needlessly.
        if (dataType == newType) {
            return;
        }
        // Closes any open dropdown before its content is swapped to the new type's filters.
        dmMotionSale.dismiss(false);
        dataType = newType;
        setFilterData();
        adapter.notifyDataSetChanged();
    }

    @Click(resName = "rb_new_old")
    void newOldClick() {
        // The label is set to the new view's own direction before switching, because each model
        // class keeps its own isDesc. Example: after flipping gender to ascending, returning to
        // gender shows ascending while new/old still shows descending.
        initSort(NewOldCustomer.isDesc);
        switchType(0);
    }

    @Click(resName = "rb_gender")
    void genderClick() {
        initSort(GenderCustomer.isDesc);
        switchType(1);
    }

    @Click(resName = "rb_age")
    void ageClick() {
        initSort(AgeCustomer.isDesc);
        switchType(2);
    }

    @Click(resName = "dm_motion_sort")
    void sortClick() {
        // Flips only the active view's direction, updates the label and re-sorts that list; the
        // age view is skipped while ageFilters is unset.
        switch (dataType) {
            case 0:
                NewOldCustomer.isDesc = !NewOldCustomer.isDesc;
                initSort(NewOldCustomer.isDesc);
                Collections.sort(newOldCustomers);
                break;
            case 1:
                GenderCustomer.isDesc = !GenderCustomer.isDesc;
                initSort(GenderCustomer.isDesc);
                Collections.sort(genderCustomers);
                break;
            case 2:
                if (ageFilters != null) {
                    AgeCustomer.isDesc = !AgeCustomer.isDesc;
                    initSort(AgeCustomer.isDesc);
                    Collections.sort(ageCustomers);
                }
                break;
            default:
                break;
        }
        // Rebinds even for an unknown dataType, in which case the adapter reports no rows.
        adapter.notifyDataSetChanged();
    }

    @Click(resName = "btn_refresh")
    void refresh() {
        // Reloads through the presenter; layoutError is hidden again only when loadSuccess
        // arrives.
        mPresenter.load();
        showLoadingDialog();
    }

    @Override
    public void loadSuccess(List<NewOldCustomer> newOldCustomers,
                            List<GenderCustomer> genderCustomers,
                            List<AgeCustomer> ageCustomers) {
        hideLoadingDialog();
        layoutError.setVisibility(View.GONE);
        // All three lists are refreshed at once, so switching tabs later needs no new request.
        this.newOldCustomers.clear();
        this.newOldCustomers.addAll(newOldCustomers);
        Collections.sort(this.newOldCustomers);
        this.genderCustomers.clear();
        this.genderCustomers.addAll(genderCustomers);
        Collections.sort(this.genderCustomers);
        this.ageCustomers.clear();
        this.ageCustomers.addAll(ageCustomers);
        Collections.sort(this.ageCustomers);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void loadFail(int error, String msg) {
        hideLoadingDialog();
        // The error layout appears only when the active list is empty; a failed refresh over
        // existing rows keeps them visible. For example, a gender tab showing five rows stays
        // unchanged.
        switch (dataType) {
            case 0:
                if (this.newOldCustomers.isEmpty()) {
                    layoutError.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                if (this.genderCustomers.isEmpty()) {
                    layoutError.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                if (this.ageCustomers.isEmpty()) {
                    layoutError.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * One adapter serves all three views, and dataType picks the list for both the item count and
     * each bound row, so the adapter must be notified after dataType changes.
     */
    private class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_performance_rank, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            switch (dataType) {
                case 0:
                    NewOldCustomer newOldCustomer = newOldCustomers.get(position);
                    holder.tvShopName.setText(newOldCustomer.getShopName());
                    holder.tvCount.setText(String.valueOf(newOldCustomer.getCount()));
                    break;
                case 1:
                    GenderCustomer genderCustomer = genderCustomers.get(position);
                    holder.tvShopName.setText(genderCustomer.getShopName());
                    holder.tvCount.setText(String.valueOf(genderCustomer.getCount()));
                    break;
                case 2:
                    AgeCustomer ageCustomer = ageCustomers.get(position);
                    holder.tvShopName.setText(ageCustomer.getShopName());
                    // Age rows show getAgeCount rather than getCount.
                    holder.tvCount.setText(String.valueOf(ageCustomer.getAgeCount()));
                    break;
                default:
                    break;
            }
        }

        @Override
        public int getItemCount() {
            switch (dataType) {
                case 0:
                    return newOldCustomers.size();
                case 1:
                    return genderCustomers.size();
                case 2:
                    return ageCustomers.size();
                default:
                    // An unknown type renders an empty list.
                    return 0;
            }
        }

        private class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvShopName;
            TextView tvCount;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                tvShopName = itemView.findViewById(R.id.tv_shop_name);
                tvCount = itemView.findViewById(R.id.tv_count);
                itemView.setOnClickListener(v -> {

                });
            }
        }
    }
}
