/*
 * Shows the Template list for a shop, lets the user filter it by name in a separate search layout,
 * and opens the patrol page for the tapped template. init loads every template from PatrolApi once
 * at start, and again on refresh; the fetched templateList is what both the full list and each
 * search filter draw on. Search mode is a flag plus a ConstraintSet swap on vRoot: focusing
 * etSearch enters it, and Cancel or Back leaves it and restores the full list. A RESULT_OK from
 * the patrol page is handed to this activity's caller and the list closes.
 */
package com.sunmi.storepatrol.template;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sunmi.storepatrol.R;
import com.sunmi.storepatrol.constant.Constants;
import com.sunmi.storepatrol.data.model.LivePatrolDevice;
import com.sunmi.storepatrol.data.model.Template;
import com.sunmi.storepatrol.data.remote.PatrolApi;
import com.sunmi.storepatrol.data.remote.response.TemplateListResp;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseActivity;
import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.base.recycle.SimpleArrayAdapter;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.CommonHelper;
import sunmi.common.utils.SpUtils;
import sunmi.common.utils.Utils;
import sunmi.common.view.ClearableEditText;
import sunmi.common.view.SettingItemLayout;

@EActivity(resName = "activity_template_list")
public class TemplateListActivity extends BaseActivity {

    @ViewById ConstraintLayout vRoot;
    @ViewById ClearableEditText etSearch;
    @ViewById RecyclerView rvList;
    @ViewById View vError;
    @ViewById View vEmpty;
    @ViewById View tvSearchEmpty;

    /**
     * These extras are not used here except to be passed unchanged to the patrol page in
     * gotoPatrolPage.
     */
    @Extra int shopId;
    @Extra String shopName;
    @Extra ArrayList<LivePatrolDevice> deviceList;

    /**
     * Gates the text watcher, the error and empty views, and Back handling; only switchSearchMode
     * changes it.
     */
    private boolean isSearchMode = false;
    private SimpleArrayAdapter<Template> adapter;
    /**
     * Replaced whole on each successful load; search filters read it, and leaving search mode puts
     * it back in the adapter.
     */
    private List<Template> templateList = new ArrayList<>();
    /**
     * layoutNormal is copied from vRoot as inflated and layoutSearch from the search layout
     * resource; applying one or the other is how the screen moves between modes.
     */
    private final ConstraintSet layoutNormal = new ConstraintSet();
    private final ConstraintSet layoutSearch = new ConstraintSet();
    private TransitionSet layoutTransition = new AutoTransition();

    private int statusBarHeight;

    /**
     * initTitleBar must run before initSearchBar, because the status bar height it reads becomes
     * the search bar's top margin, and layoutNormal must be captured before any search layout is
     * applied.
     */
    @AfterViews
    void init() {
        initTitleBar();
        initList();
        initSearchBar();

        showLoadingDialog();
        loadTemplateList();
    }

    private void initTitleBar() {
        statusBarHeight = Utils.getStatusBarHeight(this);
        // Snapshot of the starting constraints, taken before anything changes them, so leaving
        // search can restore them.
        layoutNormal.clone(vRoot);
    }

    private void initList() {
        adapter = new TemplateListAdapter();
        adapter.setOnItemClickListener((holder, data, pos) -> gotoPatrolPage(data));
        rvList.setLayoutManager(new LinearLayoutManager(context));
        rvList.setAdapter(adapter);
        // Focus goes to the list rather than etSearch, since etSearch gaining focus switches to
        // search mode.
        rvList.requestFocus();
    }

    private void initSearchBar() {
        layoutSearch.clone(this, R.layout.activity_template_list_search);
        // Push the search bar below the status bar
        layoutSearch.setMargin(R.id.vSearchBar, ConstraintSet.TOP, statusBarHeight);
        // All changes of a layout swap animate at once rather than one after another.
        layoutTransition.setOrdering(TransitionSet.ORDERING_TOGETHER);

        // Only a gain of focus outside search mode switches; losing focus never leaves search
        // mode, which is left to Cancel or Back.
        etSearch.setOnFocusChangeListener((v, hasFocus) -> {
            if (!isSearchMode && hasFocus) {
                switchSearchMode(true);
            }
        });
        // The search key only hides the keyboard, since filtering already runs on each text
        // change; returning true consumes the action.
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                CommonHelper.hideSoftKeyboard(this);
                return true;
            }
            return false;
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // switchSearchMode sets the flag before clearing the text, so on leaving search
                // the cleared text lands here and returns without wiping the list restored just
                // after.
                if (!isSearchMode) {
                    return;
                }
                // A blank or whitespace-only query shows no rows at all rather than every
                // template, and hides the no-match message.
                if (TextUtils.isEmpty(s) || TextUtils.isEmpty(s.toString().trim())) {
                    adapter.clear();
                    tvSearchEmpty.setVisibility(View.GONE);
                } else {
                    String name = s.toString().trim();
                    List<Template> tempList = new ArrayList<>();
                    for (Template item : templateList) {
                        // Case-sensitive substring match on the trimmed query: with names "Daily
                        // check" and "Weekly", the query " check " keeps only the first.
                        if (item.getName().contains(name)) {
                            tempList.add(item);
                        }
                    }
                    adapter.setData(tempList);
                    // The no-match message shows only for a non-blank query with zero hits.
                    tvSearchEmpty.setVisibility(tempList.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    @Click(resName = "tvCancel")
    void clickCancelSearch() {
        switchSearchMode(false);
    }

    @Click(resName = "btn_refresh")
    void clickRefresh() {
        // The error view stays as it is until the reload answers; only success hides it.
        showDarkLoading();
        loadTemplateList();
    }

    @Click(resName = "ivBack")
    void clickBack() {
        onBackPressed();
    }

    private void switchSearchMode(boolean isSearch) {
        // Asking for the current mode does nothing, so a repeated request can't replay the
        // transition or clear the text again.
        if (isSearchMode == isSearch) {
            return;
        }
        isSearchMode = isSearch;
        // Has to come before the constraint change so that change is what gets animated.
        TransitionManager.beginDelayedTransition(vRoot, layoutTransition);
        etSearch.setText("");
        if (isSearch) {
            layoutSearch.applyTo(vRoot);
            // Search starts with an empty list until something is typed.
            adapter.clear();
        } else {
            CommonHelper.hideSoftKeyboard(this);
            adapter.setData(templateList);
            rvList.requestFocus();
            etSearch.clearFocus();
            tvSearchEmpty.setVisibility(View.GONE);
            // Restoring the constraints last, after the list, focus and message are reset, lets
            // the same transition cover all of it.
            layoutNormal.applyTo(vRoot);
        }
    }

    private void loadTemplateList() {
        // Asks for page 1 with Integer.MAX_VALUE as the page size, so every template arrives in
        // one call.
        PatrolApi.getInstance().getTemplateList(SpUtils.getCompanyId(),
                1, Integer.MAX_VALUE, -1, new RetrofitCallback<TemplateListResp>() {
                    @Override
                    public void onSuccess(int code, String msg, TemplateListResp data) {
                        // A null body or null list is treated as a failure and goes through
                        // onFail.
                        if (data != null && data.getList() != null) {
                            templateList = data.getList();
                            vError.setVisibility(View.GONE);
                            adapter.setData(templateList);
                            updateEmpty();
                            hideLoadingDialog();
                        } else {
                            onFail(code, msg, null);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, TemplateListResp data) {
                        // The error view is shown only outside search mode; templateList and the
                        // adapter keep what they held before.
                        vError.setVisibility(isSearchMode ? View.GONE : View.VISIBLE);
                        hideLoadingDialog();
                    }
                });
    }

    /**
     * The empty view appears only outside search mode and only when the adapter holds no rows, so
     * a search with no hits relies on tvSearchEmpty instead.
     */
    private void updateEmpty() {
        vEmpty.setVisibility(!isSearchMode && adapter.getItemCount() <= 0 ? View.VISIBLE : View.GONE);
    }

    private void gotoPatrolPage(Template template) {
        // onResult below takes this request code. A RESULT_OK there is passed up with
        // its data, and this list closes.
        TemplatePatrolActivity_.intent(this)
                .shopId(shopId).shopName(shopName).deviceList(deviceList).template(template)
                .startForResult(Constants.REQUEST_PATROL);
    }

    @OnActivityResult(Constants.REQUEST_PATROL)
    void onResult(int resultCode, @Nullable Intent data) {
        // Any other result code keeps this list open.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // In search mode the first Back only leaves search; a second Back closes the screen.
        if (isSearchMode) {
            switchSearchMode(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Rows use the shared arrow item layout and show only the template's name as the title.
     */
    private static class TemplateListAdapter extends SimpleArrayAdapter<Template> {
        @Override
        public int getLayoutId() {
            return R.layout.item_common_arrow;
        }

        @Override
        public void setupView(@NonNull BaseViewHolder<Template> holder, Template data, int pos) {
            SettingItemLayout sil = (SettingItemLayout) holder.getView(R.id.sil_item);
            sil.setTitle(data.getName());
        }
    }
}
