/*
 * Hosts one page as a pull-to-refresh RecyclerView of card models and bridges it to the parent
 * fragment. onViewCreated resolves the parent and sets up the refresh layout and list, then hands
 * the parent presenter to this page's presenter. The presenter later calls setCards and
 * scrollToTop. Scroll offsets flow up to the parent through updateScrollPosition, and a pull-down
 * makes the parent presenter reload. Cards that launch activities are tracked in mRequestMap by a
 * per-class request code, so results can be routed back to them.
 */
package com.sunmi.business.page;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.sunmi.business.R;
import com.sunmi.business.view.refresh.RefreshLayout;
import com.sunmi.business.view.refresh.RefreshViewHolder;

import java.util.ArrayList;
import java.util.List;

import sunmi.common.base.BaseMvpFragment;
import sunmi.common.base.BasePresenter;
import sunmi.common.base.recycle.BaseArrayAdapter;
import sunmi.common.view.BaseRefreshCard;

public abstract class BasePageFragment<V extends BasePageContract.PageView,
        P extends BasePresenter<V> & BasePageContract.PagePresenter> extends BaseMvpFragment<P>
        implements BasePageContract.PageView, BaseRefreshCard.Host, RefreshLayout.RefreshLayoutDelegate {

    /**
     * Set in onViewCreated and nulled in onDestroyView, so every callback that checks it does
     * nothing once the view is gone.
     */
    private BasePageContract.ParentView mParent;
    private BaseArrayAdapter<Object> mAdapter;
    private LinearLayoutManager mLayoutManager;
    private ItemStickyListener mStickyListener;
    /**
     * Maps each encoded request code to the card that started the activity; an entry is removed
     * when its result arrives.
     */
    protected final SparseArray<BaseRefreshCard<?, ?>> mRequestMap = new SparseArray<>();

    private RefreshLayout vRefreshLayout;
    private RecyclerView rvList;
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The parent fragment must implement ParentView, or this cast throws ClassCastException.
        mParent = (BasePageContract.ParentView) getParentFragment();
        vRefreshLayout = view.findViewById(R.id.vRefreshLayout);
        rvList = view.findViewById(R.id.rvList);
        initRefreshLayout();
        initRecycler();

        // Runs last because the presenter's init builds cards right away, and setCards needs
        // mParent, mAdapter and rvList to exist already.
        mPresenter.init(mParent.getPresenter());
    }

    private void initRefreshLayout() {
        RefreshViewHolder refreshViewHolder = new RefreshViewHolder(getContext(), false);
        refreshViewHolder.setRefreshingText(getString(R.string.str_refresh_loading));
        refreshViewHolder.setPullDownRefreshText(getString(R.string.str_refresh_pull));
        refreshViewHolder.setReleaseRefreshText(getString(R.string.str_refresh_release));
        vRefreshLayout.setDelegate(this);
        // Uses the parent's header height so the refresh indicator lines up with the header the
        // parent draws above the list.
        vRefreshLayout.setRefreshViewHolder(refreshViewHolder, mParent.getHeaderHeight());
        vRefreshLayout.setPullDownRefreshEnable(true);
        vRefreshLayout.setIsShowLoadingMoreView(false);
    }

    private void initRecycler() {
        RecyclerView.ItemAnimator itemAnimator = rvList.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {// 解决刷新闪烁问题
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        mAdapter = new BaseArrayAdapter<>();
        mLayoutManager = new LinearLayoutManager(getContext());
        mStickyListener = new ItemStickyListener();
        rvList.setLayoutManager(mLayoutManager);
        rvList.addOnScrollListener(mStickyListener);
        rvList.setAdapter(mAdapter);
    }

    @Override
    public void setCards(List<BaseRefreshCard<?, ?>> cards) {
        // Clears the cached first item before the early return, so the next scroll measures a view
        // from the new card set.
        mStickyListener.reset();
        if (mParent == null || mAdapter == null || cards == null || cards.isEmpty()) {
            return;
        }
        int paddingPx = (int) getResources().getDimension(R.dimen.dp_36);
        // Only the first model's top margin (set to the header height) and the last model's bottom
        // padding (36dp) get values here; the other sides are passed -1.
        cards.get(0).getModel().setMargin(-1, mParent.getHeaderHeight(), -1, -1);
        cards.get(cards.size() - 1).getModel().setPadding(-1, -1, -1, paddingPx);
        List<Object> datas = new ArrayList<>(cards.size());
        for (BaseRefreshCard<?, ?> card : cards) {
            // Each card is bound to the shared adapter and to this host, so it can update its own
            // items and launch activities through startActivityForResult below.
            card.registerAdapter(mAdapter);
            card.setHostView(this);
            datas.addAll(card.getModels());
        }
        mAdapter.setData(datas);
        // After new data the list jumps to the top, and resetTop lets the parent realign its
        // header.
        rvList.scrollToPosition(0);
        mParent.resetTop();
    }

    @Override
    public void scrollToTop(boolean force) {
        if (mParent == null) {
            return;
        }
        // force gives an animated scroll; otherwise the list jumps to position 0 at once.
        if (force) {
            rvList.smoothScrollToPosition(0);
        } else {
            rvList.scrollToPosition(0);
        }
        mParent.resetTop();
    }

    /**
     * Reports to the parent how far the first captured list item sits from the window top, so the
     * parent can follow the scroll.
     */
    private class ItemStickyListener extends RecyclerView.OnScrollListener {
        private View topBar = null;

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            if (mParent == null || recyclerView.getChildCount() == 0) {
                return;
            }
            // The first child is captured once after each reset, and later scrolls keep measuring
            // that same view. Its window y therefore shrinks and goes negative as it moves up.
            if (topBar == null) {
                topBar = recyclerView.getChildAt(0);
            }
            int distance = -1;
            if (topBar != null) {
                int[] position = new int[2];
                topBar.getLocationInWindow(position);
                distance = position[1];
            }
            // With a non-empty list topBar is always set by this point, so the parent receives the
            // measured y position.
            mParent.updateScrollPosition(distance);
        }

        private void reset() {
            topBar = null;
        }
    }

    @Override
    public void onRefreshLayoutBeginRefreshing(RefreshLayout refreshLayout) {
        if (mParent == null) {
            return;
        }
        // Reloading goes through the parent presenter, so one pull-down reloads the parent's data
        // rather than just this page.
        mParent.getPresenter().load();
        // The spinner closes after a fixed 500 ms, whether or not the load has finished.
        handler.postDelayed(() -> vRefreshLayout.endRefreshing(), 500);
    }

    @Override
    public boolean onRefreshLayoutBeginLoadingMore(RefreshLayout refreshLayout) {
        // Returning false declines load-more; it is also hidden in initRefreshLayout.
        return false;
    }

    @Override
    public void startActivityForResult(BaseRefreshCard<?, ?> card,
                                       Intent intent, int requestCode) {
        // XORs the card's request code with the low 16 bits of its class-name hash, which keeps
        // codes from different card classes apart. For example, code 1 with hash bits 0x1234
        // becomes 0x1235. Two cards of the same class that use the same code share a key, so the
        // later one replaces the earlier in mRequestMap.
        int nCode = requestCode ^ (card.getClass().getName().hashCode() & 0xFFFF);
        mRequestMap.put(nCode, card);
        startActivityForResult(intent, nCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Looks up the card by the encoded code and removes the entry, so each result is delivered
        // at most once.
        BaseRefreshCard<?, ?> card = mRequestMap.get(requestCode);
        mRequestMap.remove(requestCode);
        if (card != null) {
            // XORing with the same mask restores the card's own code (0x1235 back to 1 in the
            // example above) before the card sees it.
            requestCode ^= (card.getClass().getName().hashCode() & 0xFFFF);
            card.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mParent = null;
    }

    @Nullable
    @Override
    public Fragment getFragment() {
        return this;
    }
}
