/*
 * Lets the user pick one staff member of a shop for a given patrol service and returns that choice
 * to the caller. init sets up the list and calls load, which asks PatrolApi for the staff holding
 * the service's permission and stores the reply in total. A search filters total into current on a
 * background thread, then updateList shows it on the UI thread. Clearing the search box shows
 * total again. Tapping a row returns the Staff under "extra_staff" with RESULT_OK and closes the
 * screen.
 */
package com.sunmi.storepatrol.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sunmi.storepatrol.R;
import com.sunmi.storepatrol.constant.Constants;
import com.sunmi.storepatrol.data.model.Staff;
import com.sunmi.storepatrol.data.remote.PatrolApi;
import com.sunmi.storepatrol.data.remote.response.PatrolPeopleListResp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.jetbrains.annotations.Nullable;

import sunmi.common.base.BaseActivity;
import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.base.recycle.SimpleArrayAdapter;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.CommonHelper;
import sunmi.common.utils.SpUtils;
import sunmi.common.view.ClearableEditText;
import sunmi.common.view.SettingItemLayout;
import sunmi.common.view.TitleBarView;

@EActivity(resName = "activity_patrol_staff_list")
public class PatrolStaffListActivity extends BaseActivity implements TextWatcher,
        TextView.OnEditorActionListener {

    /**
     * Starts as the stored company id and is replaced only when the launching intent carries a
     * companyId extra.
     */
    @Extra
    int companyId = SpUtils.getCompanyId();
    @Extra
    int shopId;
    /**
     * Decides the title in init and which permission code load sends; an unmatched value stops
     * load before any request.
     */
    @Extra
    int service;
    /**
     * Id of the staff member already chosen; the adapter shows that row as checked.
     */
    @Extra
    long staffId;

    @ViewById(resName = "layoutTitleBar")
    TitleBarView titleBar;
    @ViewById(resName = "rvList")
    RecyclerView rvList;
    @ViewById(resName = "layoutError")
    View layoutError;
    @ViewById(resName = "etSearch")
    ClearableEditText etSearch;
    @ViewById(resName = "tvSearch")
    TextView tvSearch;
    @ViewById(resName = "tvNone")
    TextView tvNone;

    private Adapter adapter;

    /**
     * Full list from the latest successful load.
     */
    private List<Staff> total = new ArrayList<>();
    /**
     * Filtered result of the latest non-empty search; it is written on the background thread and
     * read on the UI thread in updateList.
     */
    private List<Staff> current = new ArrayList<>();

    @AfterViews
    void init() {
        // Only the snapshot service gets its own title; every other value keeps the layout's
        // title.
        if (service == Constants.TYPE_SNAPSHOT) {
            titleBar.setAppTitle(R.string.str_choose_notifier);
        }
        adapter = new Adapter(staffId);
        // Returns the tapped Staff, which must be storable as an Intent extra, and finishes right
        // away; the caller reads it in its result handler.
        adapter.setOnItemClickListener((holder, staff, pos) -> {
            Intent intent = new Intent();
            intent.putExtra("extra_staff", staff);
            setResult(Activity.RESULT_OK, intent);
            finish();
        });
        etSearch.addTextChangedListener(this);
        etSearch.setOnEditorActionListener(this);
        // Stays disabled until afterTextChanged sees text, so an empty query can't be submitted by
        // tapping.
        tvSearch.setEnabled(false);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setAdapter(adapter);
        // load shows the dialog again; each exit path of load hides it.
        showLoadingDialog();
        load();
    }

    private void load() {
        List<Integer> shops = Collections.singletonList(shopId);
        List<String> permissions = getPermissions();
        // No permission code for this service, so no request is made and the list stays empty.
        if (permissions.isEmpty()) {
            hideLoadingDialog();
            shortTip(R.string.patrol_tip_service_unsupported);
            return;
        }
        showLoadingDialog();
        PatrolApi.getInstance().getPatrolStaffList(companyId, shops, permissions, new RetrofitCallback<PatrolPeopleListResp>() {
            @Override
            public void onSuccess(int code, String msg, PatrolPeopleListResp resp) {
                // A reply without a list is handled like a network failure: the error layout is
                // shown.
                if (resp == null || resp.getList() == null) {
                    onFail(code, msg, resp);
                    return;
                }
                // total is the unfiltered list, replaced on each load. Search filters it, and
                // clearing the search field shows it again.
                total.clear();
                total.addAll(resp.getList());
                // Shows the full list even if a search filter was active, so a refresh resets what
                // the user sees.
                adapter.setData(total);
                layoutError.setVisibility(View.GONE);
                hideLoadingDialog();
            }

            @Override
            public void onFail(int code, String msg, PatrolPeopleListResp resp) {
                layoutError.setVisibility(View.VISIBLE);
                hideLoadingDialog();
            }
        });
    }

    @Nullable
    private List<String> getPermissions() {
        // Maps each service type to one permission code; any other value gives an empty list,
        // which load treats as unsupported.
        switch (service) {
            case Constants.TYPE_SNAPSHOT:
                return Collections.singletonList("02.02.06.00.01");
            case Constants.TYPE_TEMPLATE:
                return Collections.singletonList("02.02.07.00.01");
            case Constants.TYPE_LIVE:
                return Collections.singletonList("02.02.05.00.01");
            case Constants.TYPE_PLAN:
                return Collections.singletonList("02.02.02.00.01");
            case Constants.TYPE_TODO:
                return Collections.singletonList("02.02.08.00.01");
            default:
                return Collections.emptyList();
        }
    }

    @Click(resName = "btn_refresh")
    void clickRefresh() {
        // Dark overlay for the tap; load then shows and hides its own loading dialog.
        showDarkLoading();
        load();
    }

    @Click(resName = "tvSearch")
    void searchClick() {
        showDarkLoading();
        search();
        // search() returns at once because it runs in the background, so the keyboard hides before
        // filtering ends.
        CommonHelper.hideSoftKeyboard(this);
    }

    @Background
    void search() {
        String query = etSearch.getText().toString().trim();
        // A blank or whitespace-only query changes nothing: the list on screen stays and only the
        // dialog is hidden.
        if (TextUtils.isEmpty(query)) {
            hideLoadingDialog();
            return;
        }
        // current is rebuilt on each search. A staff member matches when the query is a
        // case-sensitive substring of their name, phone or email; a missing phone or email
        // matches nothing.
        current.clear();
        for (Staff staff : total) {
            if (staff.getName().contains(query)
                    || (staff.getPhone() != null && staff.getPhone().contains(query))
                    || (staff.getEmail() != null && staff.getEmail().contains(query))) {
                current.add(staff);
            }
        }
        // Posts the result to the UI thread; the list must not be touched from this background
        // thread.
        updateList();
    }

    @UiThread
    void updateList() {
        hideLoadingDialog();
        // No match: the list is emptied and the "none" hint shown. Otherwise the hint is hidden
        // and the matches replace the list.
        if (current.isEmpty()) {
            adapter.clear();
            tvNone.setVisibility(View.VISIBLE);
        } else {
            tvNone.setVisibility(View.GONE);
            adapter.setData(current);
        }
    }

    private static class Adapter extends SimpleArrayAdapter<Staff> {

        /**
         * Fixed when the adapter is built; a later change to the activity's staffId does not reach
         * it.
         */
        private long staffId;

        public Adapter(long id) {
            staffId = id;
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_patrol_staff;
        }

        @Override
        public void setupView(@NonNull BaseViewHolder<Staff> h, Staff item, int pos) {
            SettingItemLayout nameView = h.getView(R.id.silItem);
            // Checked only when the row's user id equals the preselected id; with staffId 0 no row
            // is checked unless a user has id 0.
            nameView.setChecked(item.getUserId() == staffId);
            nameView.setTitle(item.getName());
            nameView.setMiddleContent(TextUtils.isEmpty(item.getPhone()) ? item.getEmail() : item.getPhone());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // do nothing
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Clearing the field, including with the clear button, drops the filter and shows the full
        // list without a new request.
        if (TextUtils.isEmpty(s)) {
            tvNone.setVisibility(View.GONE);
            adapter.setData(total);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Keeps the search button enabled only while the field has text.
        tvSearch.setEnabled(!TextUtils.isEmpty(s));
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The keyboard's search action does the same as tapping tvSearch.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchClick();
            CommonHelper.hideSoftKeyboard(this);
        }
        // Returning false reports the action as not handled, so the editor may still apply its
        // default handling.
        return false;
    }
}
