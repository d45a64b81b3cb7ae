/*
 * Shows a vertical list of mixed service cards (banners, icons, one-, two- and three-page
 * scrollers, an error card and a footer) whose data comes from SupportPresenter. Once views are
 * bound, init sets up the title, pull-to-refresh and the multi-type adapter, shows a loading
 * dialog and asks the presenter to load. The presenter answers through loadResult, which clears
 * the dialog and refresh header and replaces the adapter data. Card clicks hand the tapped model
 * back through mPresenter.onItemClick, while pull-down, the error card's button and a company
 * switch each start another load.
 */
package com.sunmi.sunmiservice;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.sunmi.contract.SupportContract;
import com.sunmi.presenter.SupportPresenter;
import com.sunmi.sunmiservice.model.BannerModel;
import com.sunmi.sunmiservice.model.BannerType;
import com.sunmi.sunmiservice.model.BottomType;
import com.sunmi.sunmiservice.model.DoubleScrollModel;
import com.sunmi.sunmiservice.model.DoubleScrollType;
import com.sunmi.sunmiservice.model.ErrorType;
import com.sunmi.sunmiservice.model.IconModel;
import com.sunmi.sunmiservice.model.IconType;
import com.sunmi.sunmiservice.model.SingleScrollModel;
import com.sunmi.sunmiservice.model.SingleScrollType;
import com.sunmi.sunmiservice.model.TripleScrollModel;
import com.sunmi.sunmiservice.model.TripleScrollType;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseMvpFragment;
import sunmi.common.base.recycle.BaseArrayAdapter;
import sunmi.common.base.recycle.ItemType;
import sunmi.common.constant.CommonNotifications;
import sunmi.common.utils.SpUtils;
import sunmi.common.view.TitleBarView;

@EFragment(resName = "fragment_support")
public class SupportFragment extends BaseMvpFragment<SupportPresenter> implements
        SupportContract.View, BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * These three fields are set after the view is created and cleared when it is destroyed, so
     * they are null outside that window.
     */
    @ViewById(resName = "title_bar")
    TitleBarView titleBar;
    @ViewById(resName = "bgaRefresh")
    BGARefreshLayout refreshLayout;
    @ViewById(resName = "rvService")
    RecyclerView rvService;

    /**
     * Maps each registered model class to the ItemType that renders it; loadResult swaps its whole
     * list.
     */
    private BaseArrayAdapter<Object> serviceAdapter;

    @Override
    protected SupportPresenter initPresenter() {
        return new SupportPresenter(this);
    }

    @AfterViews
    void init() {
        initTitleBar();
        initRefresh();
        initRecyclerView();
        // Only the first load shows this dialog; later pull-to-refresh loads rely on the refresh
        // header instead.
        showLoadingDialog();
        mPresenter.load();
    }

    private void initTitleBar() {
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the pixel value from getDimension is applied
        // as-is rather than scaled again as sp.
        titleBar.getAppTitle().setTextSize(0, mActivity.getResources().getDimension(R.dimen.sp_18));
        // Re-run from didReceivedNotification so the title follows company switches and renames.
        titleBar.setAppTitle(SpUtils.getCompanyName());
    }

    private void initRefresh() {
        refreshLayout.setDelegate(this);
        // The false argument disables the load-more footer, which matches
        // onBGARefreshLayoutBeginLoadingMore refusing to load more.
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(mActivity,
                false);
        refreshViewHolder.setRefreshingText(getString(R.string.str_refresh_loading));
        refreshViewHolder.setPullDownRefreshText(getString(R.string.str_refresh_pull));
        refreshViewHolder.setReleaseRefreshText(getString(R.string.str_refresh_release));
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
    }

    private void initRecyclerView() {
        rvService.setLayoutManager(new LinearLayoutManager(mActivity));
        // Each item except the first gets a dp_24 gap below it (see Divider).
        rvService.addItemDecoration(new Divider((int) mActivity.getResources().getDimension(R.dimen.dp_24)));
        serviceAdapter = new BaseArrayAdapter<>();
        serviceAdapter.register(BannerModel.class, getBannerType());
        serviceAdapter.register(IconModel.class, getIconType());
        serviceAdapter.register(TripleScrollModel.class, getTripleScrollType());
        serviceAdapter.register(SingleScrollModel.class, getSingleScrollType());
        serviceAdapter.register(DoubleScrollModel.class, getDoubleScrollType());
        serviceAdapter.register(ErrorType.Model.class, getErrorType());
        // The footer card needs no listeners, so it is registered without a factory method.
        serviceAdapter.register(BottomType.Model.class, new BottomType());
        rvService.setAdapter(serviceAdapter);
    }

    private ItemType<BannerModel, ?> getBannerType() {
        BannerType bannerType = new BannerType(this);
        // Click lambdas pass only the tapped model to the presenter; the position argument is
        // ignored.
        bannerType.setListener((data, p) -> mPresenter.onItemClick(data));
        return bannerType;
    }

    private ItemType<IconModel, ?> getIconType() {
        IconType iconType = new IconType();
        iconType.setOnIconListener((viewHolder, data, p) -> mPresenter.onItemClick(data));
        return iconType;
    }

    private ItemType<SingleScrollModel, ?> getSingleScrollType() {
        SingleScrollType scrollType = new SingleScrollType(this);
        scrollType.setOnBannerListener((data, p) -> mPresenter.onItemClick(data));
        // A subtitle tap opens the first subtitle entry, so getSubTitle must be non-empty for
        // these cards.
        scrollType.addOnViewClickListener(R.id.tvSubtitle,
                (holder, data, p) -> mPresenter.onItemClick(data.getSubTitle().get(0)));
        return scrollType;
    }

    private ItemType<DoubleScrollModel, ?> getDoubleScrollType() {
        DoubleScrollType doubleScrollType = new DoubleScrollType();
        doubleScrollType.setOnPageClickListener((viewHolder, data, position) ->
                mPresenter.onItemClick(data));
        doubleScrollType.addOnViewClickListener(R.id.tvSubtitle,
                (holder, data, p) -> mPresenter.onItemClick(data.getSubTitle().get(0)));
        return doubleScrollType;
    }

    private ItemType<TripleScrollModel, ?> getTripleScrollType() {
        TripleScrollType tripleScrollType = new TripleScrollType();
        tripleScrollType.setTripleClickListener((holder, data, p) -> mPresenter.onItemClick(data));
        tripleScrollType.addOnViewClickListener(R.id.tvSubtitle,
                (holder, data, p) -> mPresenter.onItemClick(data.getSubTitle().get(0)));
        return tripleScrollType;
    }

    private ItemType<ErrorType.Model, ?> getErrorType() {
        ErrorType type = new ErrorType();
        type.addOnViewClickListener(R.id.btn_refresh,
                (holder, data, p) -> refreshLayout.beginRefreshing());
        return type;
    }

    /**
     * In SupportFragment_ this call is posted to the main thread, so the presenter may deliver
     * results from any thread.
     */
    @UiThread
    @Override
    public void loadResult(List<Object> dataList) {
        hideLoadingDialog();
        // Stops the refresh header whether the load came from a pull or from init.
        refreshLayout.endRefreshing();
        serviceAdapter.setData(dataList);
    }

    @Override
    public void refreshPage() {
        // Rebinds every current item without replacing the list.
        serviceAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        mPresenter.load();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false means load-more never starts.
        return false;
    }

    @Override
    public int[] getStickNotificationId() {
        // Notification ids this fragment receives in didReceivedNotification.
        return new int[]{
                CommonNotifications.companySwitch,
                CommonNotifications.companyNameChanged
        };
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // A company switch changes both the title and the data, so both are reloaded; a rename
        // only affects the title.
        if (id == CommonNotifications.companySwitch) {
            initTitleBar();
            mPresenter.load();
        } else if (id == CommonNotifications.companyNameChanged) {
            initTitleBar();
        }
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    /**
     * Adds a fixed bottom gap under list items.
     */
    private static class Divider extends RecyclerView.ItemDecoration {

        private int bottom;

        public Divider(int bottom) {
            this.bottom = bottom;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                   @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Position 0, the first adapter item, gets no gap. Example with bottom = 48px: item 0
            // gets 0 and items 1 and 2 each get 48px below. A view whose position is NO_POSITION
            // (-1) is not 0, so it also gets the gap.
            if (parent.getChildAdapterPosition(view) != 0) {
                outRect.set(0, 0, 0, bottom);
            }
        }
    }
}
