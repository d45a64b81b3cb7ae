/*
 * Hosts the business screen: a shop title bar, a tab strip and a pager of pages that the presenter
 * supplies. Setup runs once the views are bound: sizes are measured, the pager is wired, and then
 * the presenter gets the shop list through init. The presenter calls back into setPermission,
 * setPages, loadComplete and loadFailed to choose between the content, no-permission and error
 * screens. Pages report their scroll through updateScrollPosition, which slides the shop bar away
 * and fades the tab strip from the dark to the light palette. Activity results and notifications
 * about shops are passed to the presenter, and auto-refresh runs only between onStart and onStop.
 */
package com.sunmi.business;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sunmi.business.page.BasePageContract;
import com.sunmi.business.util.Constants;
import com.sunmi.business.util.PageHost;
import com.sunmi.business.view.ScrollableViewPager;
import com.sunmi.ipc.config.IpcConstants;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseMvpFragment;
import sunmi.common.constant.CommonNotifications;
import sunmi.common.data.model.ShopItem;
import sunmi.common.notification.BaseNotification;
import sunmi.common.utils.CommonHelper;
import sunmi.common.utils.ShopManager;
import sunmi.common.utils.Utils;
import sunmi.common.utils.systembar.StatusBarUtil;
import sunmi.common.view.shop.ShopUtils;
import sunmi.common.view.tablayout.CommonTabLayout;
import sunmi.common.view.tablayout.listener.CustomTabEntity;
import sunmi.common.view.tablayout.listener.OnTabSelectListener;

@EFragment(resName = "fragment_business_main")
public class BusinessFragment extends BaseMvpFragment<BusinessMainPresenter> implements BusinessMainContract.View {

    @ViewById
    View vRefreshBg;
    @ViewById
    ImageView ivBack;
    @ViewById
    ViewGroup vTitleBar;
    @ViewById
    TextView tvTitle;
    @ViewById
    View vTitleMask;
    @ViewById
    ImageView ivTabBack;
    @ViewById
    FrameLayout vPageTabContainer;
    @ViewById
    CommonTabLayout vPageTab;
    @ViewById
    ScrollableViewPager vPager;
    @ViewById
    View vNoPermission;
    @ViewById
    View vError;

    /**
     * Defaults to an empty list so updateTitleName and the presenter have a list to read when no
     * argument was supplied.
     */
    @FragmentArg
    ArrayList<ShopItem> shops = new ArrayList<>(0);
    private PageAdapter pageAdapter;
    private PageListener pageListener;

    private int mStatusBarHeight;
    private int mShopMenuHeight;
    private int mTopPageTabHeight;
    /**
     * Total height of the top area (status bar, shop menu and tab strip), filled in by initDimens;
     * pages read it through getHeaderHeight, and it bounds the sticky-top math.
     */
    private int mTopHeaderHeight;
    private float stickyTopFraction;
    private int colorTop, colorOrange, colorWhite, colorWhite60a, colorTextMain, colorTextCaption;
    /**
     * isLoaded becomes true at the first loadComplete and is never cleared here; it decides
     * whether a later failure shows a toast or the full error screen.
     */
    private boolean isHasPermission, isLoaded;

    @Override
    protected BusinessMainPresenter initPresenter() {
        return new BusinessMainPresenter(this);
    }

    /**
     * Views must be bound before init runs, because initView writes to them and the presenter may
     * call back into the view methods right away.
     */
    @AfterViews
    void init() {
        initView();
        mPresenter.init(shops);
    }

    private void initView() {
        // The status bar is made transparent so the title bar can draw under it; initTopHeight
        // pads for that.
        StatusBarUtil.setStatusBarFullTransparent(mActivity);
        initDimens();
        initTopHeight();
        initTitleBar();
        initViewPager();
    }

    private void initDimens() {
        mStatusBarHeight = Utils.getStatusBarHeight(mActivity);
        mShopMenuHeight = (int) mActivity.getResources().getDimension(R.dimen.dp_54);
        mTopPageTabHeight = (int) mActivity.getResources().getDimension(R.dimen.dp_44);
        // With a 24 px status bar, 54 px menu and 44 px tab strip, this gives 122 px, the value
        // updateScrollPosition compares against.
        mTopHeaderHeight = mStatusBarHeight + mShopMenuHeight + mTopPageTabHeight;
        colorTop = ContextCompat.getColor(mActivity, R.color.text_main);
        colorOrange = ContextCompat.getColor(mActivity, R.color.common_orange);
        colorWhite = ContextCompat.getColor(mActivity, R.color.c_white);
        colorWhite60a = ContextCompat.getColor(mActivity, R.color.white_60a);
        colorTextMain = ContextCompat.getColor(mActivity, R.color.text_main);
        colorTextCaption = ContextCompat.getColor(mActivity, R.color.text_caption);
    }

    private void initTopHeight() {
        // The bar is made tall enough to cover the transparent status bar, and the top padding
        // keeps its content below it; the mask under it gets the same height so the two stay
        // aligned when they are translated.
        vTitleBar.getLayoutParams().height = mShopMenuHeight + mStatusBarHeight;
        vTitleBar.setPadding(0, mStatusBarHeight, 0, 0);
        vTitleMask.getLayoutParams().height = mShopMenuHeight + mStatusBarHeight;
    }

    private void initTitleBar() {
        updateTitleName();
        // Google Play builds hide the top-level back arrow.
        if (CommonHelper.isGooglePlay()) {
            ivBack.setVisibility(View.GONE);
        } else {
            ivBack.setVisibility(View.VISIBLE);
        }
    }

    private void initViewPager() {
        pageAdapter = new PageAdapter(getChildFragmentManager());
        pageListener = new PageListener();
        vPager.setAdapter(pageAdapter);
        vPager.addOnPageChangeListener(pageListener);
        // Up to two pages on each side of the current one are kept alive, so switching to a nearby
        // tab does not rebuild it.
        vPager.setOffscreenPageLimit(2);
        vPageTab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tab taps drive the pager; the reverse link, pager to tab, is in
                // PageListener.onPageSelected.
                vPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
    }

    @Override
    public void setPermission(boolean hasPermission) {
        this.isHasPermission = hasPermission;
        // Without permission nothing else will load, so the no-permission screen is shown at once;
        // with permission the screen waits for the presenter's own loadComplete.
        if (!hasPermission) {
            loadComplete();
        }
    }

    @Override
    public void setPages(List<PageHost> pages) {
        ArrayList<CustomTabEntity> tabs = new ArrayList<>(pages.size());
        for (PageHost page : pages) {
            // Each entry reads the page's title and icon lazily; the same icon serves as both the
            // selected and the unselected icon.
            tabs.add(new CustomTabEntity() {
                @Override
                public String getTabTitle() {
                    return getString(page.getTitle());
                }

                @Override
                public int getTabSelectedIcon() {
                    return page.getIcon();
                }

                @Override
                public int getTabUnselectedIcon() {
                    return page.getIcon();
                }
            });
        }
        // The listener gets the new list before the adapter so that any page-selected callback
        // fired by notifyDataSetChanged or setCurrentItem(0) indexes the new pages, not the old
        // ones.
        pageListener.setPages(pages);
        pageAdapter.setPages(pages);
        vPager.setCurrentItem(0);
        // The tab strip is reset to the first tab only when it already holds tabs, that is, on a
        // reload, before its data is replaced.
        if (vPageTab.getTabCount() != 0) {
            vPageTab.setCurrentTab(0);
        }
        vPageTab.setTabData(tabs);
    }

    @Override
    public void switchShop(@NonNull List<ShopItem> shopList) {
        // A copy is stored, so later edits to the caller's list do not change the shops shown
        // here.
        shops = new ArrayList<>(shopList);
        updateTitleName();
    }

    @Override
    public void loadComplete() {
        isLoaded = true;
        if (isHasPermission) {
            showContent();
        } else {
            showNoPermission();
        }
    }

    @Override
    public void loadFailed() {
        // After a successful load, a failed refresh keeps the current content and shows only a
        // toast; a failure before any load replaces the screen with the error view.
        if (isLoaded) {
            hideLoadingDialog();
            shortTip(R.string.toast_network_error);
        } else {
            showError();
        }
    }

    @Override
    public BasePageContract.ParentPresenter getPresenter() {
        return mPresenter;
    }

    @Override
    public int getHeaderHeight() {
        return mTopHeaderHeight;
    }

    @Override
    public void updateScrollPosition(int dy) {
        float fraction;
        // Maps the offset to a fraction: 0 means fully expanded and 1 means the shop bar is
        // hidden. With a header of 122 and a menu of 54, dy 122 or more gives 0, dy 68 or less
        // gives 1, and dy 95 gives (122-95)/54 = 0.5.
        if (dy >= mTopHeaderHeight) {
            fraction = 0F;
        } else if (dy <= mTopHeaderHeight - mShopMenuHeight) {
            fraction = 1F;
        } else {
            fraction = (float) (mTopHeaderHeight - dy) / mShopMenuHeight;
        }
        stickyTopFraction = fraction;
        updateStickyTop(fraction);
    }

    @Override
    public void resetTop() {
        StatusBarUtil.setStatusBarFullTransparent(mActivity);
        stickyTopFraction = 0F;
        vTitleBar.setVisibility(View.VISIBLE);
        vTitleBar.setTranslationY(0F);
        vTitleMask.setTranslationY(0F);
        vTitleMask.setAlpha(0F);
        ivTabBack.setVisibility(View.INVISIBLE);
        vPageTabContainer.setVisibility(View.VISIBLE);
        vPageTabContainer.setTranslationY(0F);
        vPageTabContainer.setBackgroundColor(colorTextMain);
        vPageTab.setTextSelectColor(colorWhite);
        vPageTab.setTextUnselectColor(colorWhite60a);
        vPageTab.setIndicatorColor(colorWhite);

    }

    @Click(resName = "vTitleBar")
    void clickShopMenu() {
        // Handles taps on the whole title bar and starts shop switching; the result comes back to
        // onChooseShopResult.
        mPresenter.gotoShopSwitch(this);
    }

    @Click(resName = "btn_refresh")
    void clickReload() {
        showLoadingDialog();
        mPresenter.load();
    }

    @Click(resName = {"ivBack", "ivTabBack"})
    void clickBack() {
        // The fragment may already be detached when the click arrives, so the activity is checked
        // for null.
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /**
     * The three show methods differ only in which views they show; each first resets the top, so
     * the header never stays half-collapsed when the screen changes.
     */
    private void showContent() {
        resetTop();
        vRefreshBg.setVisibility(View.VISIBLE);
        vPager.setVisibility(View.VISIBLE);
        vPageTabContainer.setVisibility(View.VISIBLE);
        vNoPermission.setVisibility(View.GONE);
        vError.setVisibility(View.GONE);
        hideLoadingDialog();
    }

    private void showNoPermission() {
        resetTop();
        vRefreshBg.setVisibility(View.GONE);
        vPager.setVisibility(View.GONE);
        vPageTabContainer.setVisibility(View.GONE);
        vNoPermission.setVisibility(View.VISIBLE);
        vError.setVisibility(View.GONE);
        hideLoadingDialog();
    }

    private void showError() {
        resetTop();
        vRefreshBg.setVisibility(View.GONE);
        vPager.setVisibility(View.GONE);
        vPageTabContainer.setVisibility(View.GONE);
        vNoPermission.setVisibility(View.GONE);
        vError.setVisibility(View.VISIBLE);
        hideLoadingDialog();
    }

    private void updateStickyTop(float fraction) {
        // Three states: fully collapsed (dark status bar, title bar hidden, light tab strip),
        // fully expanded (transparent status bar, dark tab strip with white text), and a blend
        // between them.
        if (fraction >= 1F) {
            StatusBarUtil.setStatusBarColorDark(mActivity);
            vTitleBar.setVisibility(View.INVISIBLE);
            vTitleBar.setTranslationY(-mShopMenuHeight);
            vTitleMask.setTranslationY(-mShopMenuHeight);
            vTitleMask.setAlpha(1F);
            ivTabBack.setVisibility(CommonHelper.isGooglePlay() ? View.INVISIBLE : View.VISIBLE);
            ivTabBack.setImageAlpha(255);
            vPageTabContainer.setTranslationY(-mShopMenuHeight);
            vPageTabContainer.setBackgroundColor(colorWhite);
            vPageTab.setTextSelectColor(colorTextMain);
            vPageTab.setTextUnselectColor(colorTextCaption);
            vPageTab.setIndicatorColor(colorOrange);
        } else if (fraction <= 0F) {
            StatusBarUtil.setStatusBarFullTransparent(mActivity);
            vTitleBar.setVisibility(View.VISIBLE);
            vTitleBar.setTranslationY(0F);
            vTitleMask.setTranslationY(0F);
            vTitleMask.setAlpha(0F);
            ivTabBack.setVisibility(View.INVISIBLE);
            vPageTabContainer.setTranslationY(0F);
            vPageTabContainer.setBackgroundColor(colorTextMain);
            vPageTab.setTextSelectColor(colorWhite);
            vPageTab.setTextUnselectColor(colorWhite60a);
            vPageTab.setIndicatorColor(colorWhite);
        } else {
            StatusBarUtil.setStatusBarFullTransparent(mActivity);
            // Everything in the header moves up by the same amount. For example, fraction 0.75
            // with a 54 px menu gives -40 after truncation.
            int dy = (int) (-fraction * mShopMenuHeight);
            // Colors and the back arrow change only over the second half of the collapse. Fraction
            // 0.75 gives middleFraction 0.5, so the arrow alpha becomes 127; any fraction up to
            // 0.5 keeps the expanded palette while the bars slide.
            float middleFraction = fraction > 0.5F ? (fraction * 2F - 1F) : 0F;
            vTitleBar.setVisibility(View.VISIBLE);
            vTitleBar.setTranslationY(dy);
            vTitleMask.setTranslationY(dy);
            vTitleMask.setAlpha(middleFraction);
            ivTabBack.setVisibility(CommonHelper.isGooglePlay() ? View.INVISIBLE : View.VISIBLE);
            ivTabBack.setImageAlpha((int) (middleFraction * 255));
            vPageTabContainer.setTranslationY(dy);
            vPageTabContainer.setBackgroundColor(com.sunmi.business.util.Utils.getGradientColor(colorTextMain,
                    colorWhite, middleFraction));
            vPageTab.setTextSelectColor(com.sunmi.business.util.Utils.getGradientColor(colorWhite, colorTextMain,
                    middleFraction));
            vPageTab.setTextUnselectColor(com.sunmi.business.util.Utils.getGradientColor(colorWhite60a,
                    colorTextCaption, middleFraction));
            vPageTab.setIndicatorColor(com.sunmi.business.util.Utils.getGradientColor(colorWhite, colorOrange,
                    middleFraction));
        }
    }

    private void updateTitleName() {
        // A single shop shows its own name; any other count, zero included, shows the multi-shop
        // text with the count.
        if (shops.size() == 1) {
            tvTitle.setText(shops.get(0).getShopName());
        } else {
            tvTitle.setText(getString(R.string.title_multi_shop_selected, shops.size()));
        }
    }

    /**
     * Static, so it holds no reference to the fragment. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
     * only the visible page is resumed, and pages kept offscreen stay started but not resumed.
     */
    private static class PageAdapter extends FragmentStatePagerAdapter {
        private List<PageHost> pages;

        public PageAdapter(@NonNull FragmentManager fm) {
            super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        public void setPages(@NonNull List<PageHost> pages) {
            this.pages = pages;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Each call returns the fragment that the PageHost supplies, so PageHost controls
            // whether a fragment is reused or created again.
            return pages.get(position).getFragment();
        }

        @Override
        public int getCount() {
            // Before setPages runs, pages is null and the pager shows nothing.
            return pages == null ? 0 : pages.size();
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        private List<PageHost> pages = new ArrayList<>();

        public void setPages(@NonNull List<PageHost> pages) {
            this.pages = pages;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Ignores positions past the end of the list, which can happen while the pager and the
            // list are being swapped.
            if (pages.size() <= position) {
                return;
            }
            vPageTab.setCurrentTab(position);
            // Keeps the tab strip in step with swipes and tells the presenter which page type is
            // now visible.
            mPresenter.switchPage(pages.get(position).getType());
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    @Override
    public int[] getStickNotificationId() {
        // Google Play builds also subscribe to 100002 and shopSwitched; didReceivedNotification
        // reads the payload of 100002 below.
        return CommonHelper.isGooglePlay() ? new int[]{
                CommonNotifications.shopNameChanged,
                CommonNotifications.shopSaasDock,
                IpcConstants.refreshIpcList,
                100002,
                CommonNotifications.shopSwitched,
        } : new int[]{
                CommonNotifications.shopNameChanged,
                CommonNotifications.shopSaasDock,
                IpcConstants.refreshIpcList,
        };
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Every notification reaches the presenter first; the branches below add only view-side
        // updates.
        mPresenter.didReceiveNotify(id, args);
        if (id == CommonNotifications.shopNameChanged && args != null && args.length >= 2) {
            // The payload is expected to be the shop id, then the new name. Each matching shop in
            // the local list is renamed in place before the title is redrawn.
            int shopId = (int) args[0];
            String shopName = (String) args[1];
            for (ShopItem shop : shops) {
                if (shop.getShopId() == shopId) {
                    shop.setShopName(shopName);
                }
            }
            updateTitleName();
        } else if (id == 100002) {
            // The first argument is compared with the data tab's title. On that tab, loading is
            // enabled and auto-refresh resumes; on any other tab, auto-refresh stops.
            boolean isFirstPage = TextUtils.equals((String) args[0], getString(R.string.str_tab_data));
            setLoadingEnable(isFirstPage);
            if (isFirstPage) {
                StatusBarUtil.setStatusBarFullTransparent(mActivity);
                mPresenter.startAutoRefresh();
            } else {
                mPresenter.stopAutoRefresh();
            }
        }
    }

    @OnActivityResult(Constants.REQUEST_BIND_SAAS)
    public void onBindSaasResult(int resultCode, @Nullable Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            mPresenter.load();
        }
    }

    @OnActivityResult(100)
    public void onChooseShopResult(int resultCode, @Nullable Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            // Google Play builds store the selection in ShopManager and broadcast shopSwitched, so
            // every subscriber (this fragment included) reacts; other builds give the selection
            // straight to the presenter.
            ArrayList<ShopItem> selected = ShopUtils.getMultiSelected(getContext(), data);
            if (null != selected) {
                if (CommonHelper.isGooglePlay()) {
                    ShopManager.getInstance().put(selected);
                    BaseNotification.newInstance().postNotificationName(CommonNotifications.shopSwitched, selected);
                } else {
                    mPresenter.onShopSwitchResult(selected);
                }
            }
        }
    }

    @OnActivityResult(101)
    public void onShopChooseForAddFs(int resultCode, @Nullable Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Both the result code and a non-null selected shop are needed before the presenter
            // continues.
            ShopItem shopItem = ShopUtils.getSingleSelected(mActivity, data);
            if (shopItem != null) {
                mPresenter.onShopChooseResult(this, shopItem);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Auto-refresh is paired with the visible lifecycle: started here and stopped in onStop,
        // so it does not run in the background.
        mPresenter.startAutoRefresh();
    }

    @Override
    public void onStop() {
        super.onStop();
        mPresenter.stopAutoRefresh();
    }
}
