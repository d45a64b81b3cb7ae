/*
 * Shows the devices of one type across the given shops, grouped by shop, and returns the device
 * the user taps as the activity result. init loads the list once through CommonModelImpl.
 * loadDevice fills mDeviceShopList, which stays the full set and is the source for every search.
 * Focusing the search field enters search mode, where afterTextChanged filters that list by shop
 * or device name and highlights the match; cancel or back restores the full list. Switching
 * between the two modes animates by applying one of two ConstraintSets to vRoot.
 */
package com.sunmi.assistant.dashboard.page;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.util.Pair;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sunmi.assistant.R;
import com.sunmi.assistant.dashboard.data.model.DeviceShopModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseActivity;
import sunmi.common.data.Callback;
import sunmi.common.data.CommonModelImpl;
import sunmi.common.data.model.DeviceExtra;
import sunmi.common.data.model.DeviceShop;
import sunmi.common.data.model.ShopItem;
import sunmi.common.utils.CommonHelper;
import sunmi.common.utils.SpUtils;
import sunmi.common.utils.Utils;
import sunmi.common.utils.log.LogCat;
import sunmi.common.view.ClearableEditText;
import sunmi.common.view.shop.ShopUtils;

/**
 * <p>设备选择</p>
 *
 */
@EActivity(R.layout.activity_device_select)
public class DeviceSelectActivity extends BaseActivity {

    /**
     * Intent extra key under which the chosen device is returned with RESULT_OK.
     */
    public static final String EXTRA_DEVICE = "extra_device";

    @ViewById
    RecyclerView rvList;
    @ViewById
    ClearableEditText etSearch;
    @ViewById
    View vError;
    @ViewById
    View tvSearchEmpty;
    @ViewById
    View vSearchBar;
    @ViewById
    View vTitleBar;
    @ViewById
    ConstraintLayout vRoot;

    @Extra
    String deviceType;
    @Extra
    ArrayList<ShopItem> shops;
    private DeviceSelectAdapter mAdapter;
    /**
     * True while the search layout is applied; afterTextChanged ignores edits while it is false.
     */
    private boolean isSearchMode = false;
    /**
     * 所有设备列表
     */
    private final List<DeviceShopModel> mDeviceShopList = new ArrayList<>(0);
    /**
     * Constraints of the normal layout, captured from vRoot in initTitleBar; layoutSearch holds
     * the constraints read from the search layout file.
     */
    private final ConstraintSet layoutNormal = new ConstraintSet();
    private final ConstraintSet layoutSearch = new ConstraintSet();
    private final TransitionSet layoutTransition = new AutoTransition();
    private int mHighlightColor;

    /**
     * Runs once the views are bound. initTitleBar must come before any mode switch, because it
     * captures the constraint sets that switchSearchMode applies.
     */
    @AfterViews
    void init() {
        mHighlightColor = ContextCompat.getColor(this, R.color.common_orange);
        initTitleBar();
        initSearchBar();
        initDeviceShopList();
        showLoadingDialog();
        load();
    }

    private void initTitleBar() {
        final int statusHeight = Utils.getStatusBarHeight(this);
        // Must run before any other constraints are applied, so that it records the normal layout.
        layoutNormal.clone(vRoot);
        layoutSearch.clone(this, R.layout.activity_device_select_search);
        // Offsets the search bar's top in the search layout by the status bar height.
        layoutSearch.setMargin(R.id.vSearchBar, ConstraintSet.TOP, statusHeight);
        // Runs all parts of the transition at the same time rather than one after another.
        layoutTransition.setOrdering(TransitionSet.ORDERING_TOGETHER);
    }

    private void initSearchBar() {
        final DeviceSelectActivity activity = this;
        etSearch.setOnFocusChangeListener((v, hasFocus) -> {
            LogCat.d(TAG, "Focus change: " + hasFocus + "; is search mode: " + activity.isSearchMode);
            // Only gaining focus enters search mode; losing focus does not leave it, which is done
            // by cancel or back.
            if (!isSearchMode && hasFocus) {
                activity.switchSearchMode(true);
            }
        });
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                CommonHelper.hideSoftKeyboard(activity);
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
                // This also covers the setText("") in switchSearchMode when leaving search mode,
                // so the full list restored there is not replaced.
                if (!isSearchMode) {
                    return;
                }
                // Blank or whitespace-only input clears the results rather than listing
                // everything.
                if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(s.toString().trim())) {
                    // Matching is case-insensitive on the trimmed keyword. For example, " Cam "
                    // becomes "Cam"; in "Front camera" the lower-case index is 6, so
                    // createHighlight colours characters 6 to 9.
                    final String keyword = s.toString().trim();
                    final List<DeviceShopModel> searchList = new ArrayList<>();
                    for (DeviceShopModel shop : mDeviceShopList) {
                        // Resets the shop before matching, so spans from the previous keyword are
                        // not carried over.
                        shop.clearHighlight();
                        DeviceShopModel searchShop = null;
                        // 查找店铺名称
                        int index = shop.getShopName().toString().toLowerCase().indexOf(keyword.toLowerCase());
                        final boolean isShopContains = index >= 0;
                        // A matching shop is added as it is, with its whole device list. Its
                        // matching devices are still highlighted below but are not collected
                        // separately.
                        if (isShopContains) {
                            shop.setShopName(createHighlight(shop.getShopName(), index, keyword.length()));
                            searchList.add(shop);
                        }
                        // 查找店下设备名称
                        for (DeviceShopModel.DeviceItem device : shop.getDeviceList()) {
                            index = device.getName().toString().toLowerCase().indexOf(keyword.toLowerCase());
                            if (index >= 0) {
                                device.setName(createHighlight(device.getName(), index, keyword.length()));
                                // For a shop whose name did not match, the first matching device
                                // creates a new DeviceShopModel from the shop, and each matching
                                // device is added to it.
                                if (!isShopContains && searchShop == null) {
                                    searchShop = new DeviceShopModel(shop);
                                }
                                if (searchShop != null) {
                                    searchShop.addDevice(device);
                                }
                            }
                        }
                        if (searchShop != null) {
                            searchList.add(searchShop);
                        }
                    }
                    // The highlights were set on the models in mDeviceShopList itself, so they
                    // stay until the next search or until search mode is left.
                    mAdapter.setData(searchList);
                    tvSearchEmpty.setVisibility(searchList.isEmpty() ? View.VISIBLE : View.GONE);
                } else {
                    mAdapter.clear();
                    tvSearchEmpty.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Colours the range from start up to, but not including, start + length with the highlight
     * colour; the span flags are 0.
     */
    private CharSequence createHighlight(CharSequence content, int start, int length) {
        final SpannableStringBuilder span = new SpannableStringBuilder(content);
        span.setSpan(new ForegroundColorSpan(mHighlightColor), start, start + length, 0);
        return span;
    }

    private void initDeviceShopList() {
        mAdapter = new DeviceSelectAdapter();
        final DeviceSelectActivity activity = this;
        // Tapping a device returns its getDevice() under EXTRA_DEVICE with RESULT_OK and closes
        // the page.
        mAdapter.setListener(device -> {
            final Intent data = new Intent();
            data.putExtra(EXTRA_DEVICE, device.getDevice());
            activity.setResult(RESULT_OK, data);
            activity.finish();
        });
        rvList.setLayoutManager(new LinearLayoutManager(context));
        rvList.addItemDecoration(new Divider(this));
        rvList.setAdapter(mAdapter);
        // Puts focus on the list; the search field enters search mode whenever it gains focus.
        rvList.requestFocus();
    }

    private void load() {
        loadDevice();
    }

    private void loadDevice() {
        // Requests devices of deviceType only, for the stored company id and the ids of the shops
        // passed in.
        CommonModelImpl.get().getDeviceList(SpUtils.getCompanyId(),
                ShopUtils.getShopIds(shops),
                Collections.singletonList(deviceType),
                false,
                new Callback<Pair<List<DeviceShop>, DeviceExtra>>() {

                    @Override
                    public void onLoaded(Pair<List<DeviceShop>, DeviceExtra> data) {
                        // Replaces the previous result, so a refresh does not duplicate shops.
                        mDeviceShopList.clear();
                        for (DeviceShop shop : data.first) {
                            // Shops with a null or empty device list are dropped, so each listed
                            // shop has at least one device.
                            if (shop.getDeviceList() != null && !shop.getDeviceList().isEmpty()) {
                                mDeviceShopList.add(new DeviceShopModel(shop));
                            }
                        }
                        mAdapter.setData(mDeviceShopList);
                        showContent();
                        hideLoadingDialog();
                    }

                    @Override
                    public void onFail(@Nullable Pair<List<DeviceShop>, DeviceExtra> errorData) {
                        // On failure the error view replaces the list and hides the search bar;
                        // mDeviceShopList is left unchanged.
                        showError();
                        hideLoadingDialog();
                    }
                });
    }

    @Click(resName = "tvCancel")
    void clickCancelSearch() {
        switchSearchMode(false);
    }

    @Click(resName = "btn_refresh")
    void clickRefresh() {
        // Reloads through the same path as the first load.
        showDarkLoading();
        load();
    }

    private void switchSearchMode(boolean searchMode) {
        LogCat.d(TAG, "switchSearchMode:" + searchMode);
        // Repeated calls, such as a focus event while already searching, return here without
        // touching the layout or the text.
        if (isSearchMode == searchMode) {
            LogCat.d(TAG, "switchSearchMode skip...");
            return;
        }
        // Set before setText("") so that afterTextChanged sees the new mode. On entering, it
        // clears the list until the user types; on leaving, it returns early.
        isSearchMode = searchMode;
        // Must come before applyTo so the constraint change is animated rather than applied at
        // once.
        TransitionManager.beginDelayedTransition(vRoot, layoutTransition);
        etSearch.setText("");
        if (isSearchMode) {
            layoutSearch.applyTo(vRoot);
        } else {
            CommonHelper.hideSoftKeyboard(this);
            layoutNormal.applyTo(vRoot);
            // Removes search highlights from the shared models before the full list is shown
            // again.
            for (DeviceShopModel shop : mDeviceShopList) {
                shop.clearHighlight();
            }
            mAdapter.setData(mDeviceShopList);
            // Clearing focus matters because only a later gain of focus re-enters search mode.
            etSearch.clearFocus();
            tvSearchEmpty.setVisibility(View.GONE);
        }
    }

    private void showContent() {
        vError.setVisibility(View.GONE);
        rvList.setVisibility(View.VISIBLE);
        vSearchBar.setVisibility(View.VISIBLE);
    }

    private void showError() {
        vError.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the list's space in the layout, while the search bar is removed
        // entirely.
        rvList.setVisibility(View.INVISIBLE);
        vSearchBar.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves search mode; only in normal mode does it close the page.
        if (isSearchMode) {
            switchSearchMode(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Spaces the shop cards with 16dp on each side and 12dp below every card, plus 12dp above the
     * first card only.
     */
    private static class Divider extends RecyclerView.ItemDecoration {
        private final int dp12, dp16;

        public Divider(Context context) {
            // getDimension returns pixels as a float; adding 0.5 before the int cast rounds to the
            // nearest pixel, so 33.0 px stays 33 and 33.6 px becomes 34.
            dp12 = (int) (context.getResources().getDimension(R.dimen.dp_12) + 0.5);
            dp16 = (int) (context.getResources().getDimension(R.dimen.dp_16) + 0.5);
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // A view that is being removed may report NO_POSITION (-1); it then gets the offsets
            // used for later items.
            final int position = parent.getChildAdapterPosition(view);
            if (position == 0) {
                outRect.set(dp16, dp12, dp16, dp12);
            } else {
                outRect.set(dp16, 0, dp16, dp12);
            }
        }
    }
}
