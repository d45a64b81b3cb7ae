// Stand-in for BGARefreshLayout-Android's BGARefreshLayout (cn.bingoogolapple.refreshlayout): a
// vertical layout around one content view; pulling the content down past the header height and
// releasing starts a refresh, reaching the end of the content starts a load-more, both reported
// to the delegate until endRefreshing/endLoadingMore.
package cn.bingoogolapple.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class BGARefreshLayout extends LinearLayout {

    private BGARefreshLayoutDelegate mDelegate;
    private BGANormalRefreshViewHolder mRefreshViewHolder;
    private View mContentView;
    private View mHeaderView;
    private View mFooterView;
    private boolean mIsShowLoadingMoreView = true;
    private boolean mPullDownRefreshEnable = true;
    private boolean mIsRefreshing;
    private boolean mIsLoadingMore;
    private boolean mIsPulling;
    private float mDownY;
    private final int mTouchSlop;

    public BGARefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // With no child this stub returns quietly and never checks for extra children, while the
        // library throws a RuntimeException unless there is exactly one content view.
        if (getChildCount() == 0) {
            return;
        }
        mContentView = getChildAt(0);
        // The content takes the room the header and footer leave.
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        lp.height = 0;
        lp.weight = 1;
        // Load-more at the scroll end is wired only for a RecyclerView here, while the library
        // also watches AbsListView, ScrollView and WebView content.
        if (mContentView instanceof RecyclerView) {
            ((RecyclerView) mContentView).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
                        beginLoadingMore();
                    }
                }
            });
        }
    }

    public void setDelegate(BGARefreshLayoutDelegate delegate) {
        mDelegate = delegate;
    }

    /**
     * Only BGANormalRefreshViewHolder is accepted here, where the library takes any
     * BGARefreshViewHolder.
     */
    public void setRefreshViewHolder(BGANormalRefreshViewHolder refreshViewHolder) {
        if (mHeaderView != null) {
            removeView(mHeaderView);
            removeView(mFooterView);
        }
        mRefreshViewHolder = refreshViewHolder;
        mHeaderView = refreshViewHolder.getRefreshHeaderView();
        mFooterView = refreshViewHolder.getLoadMoreFooterView();
        addView(mHeaderView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addView(mFooterView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setIsShowLoadingMoreView(boolean isShowLoadingMoreView) {
        mIsShowLoadingMoreView = isShowLoadingMoreView;
    }

    public void setPullDownRefreshEnable(boolean pullDownRefreshEnable) {
        mPullDownRefreshEnable = pullDownRefreshEnable;
    }

    /**
     * Shows the refreshing header and asks the delegate to refresh, unless a refresh is running.
     */
    public void beginRefreshing() {
        if (mIsRefreshing) {
            return;
        }
        mIsRefreshing = true;
        if (mRefreshViewHolder != null) {
            mRefreshViewHolder.changeToRefreshing();
            setHeaderHeight(mRefreshViewHolder.getHeaderHeight());
        }
        if (mDelegate != null) {
            mDelegate.onBGARefreshLayoutBeginRefreshing(this);
        }
    }

    public void endRefreshing() {
        mIsRefreshing = false;
        setHeaderHeight(0);
    }

    public void endLoadingMore() {
        mIsLoadingMore = false;
        if (mFooterView != null) {
            mFooterView.setVisibility(GONE);
        }
    }

    /**
     * Load-more needs a holder that enables it and no refresh or load-more running; the footer
     * shows only when the delegate accepts.
     */
    private void beginLoadingMore() {
        if (mIsRefreshing || mIsLoadingMore || mDelegate == null || mRefreshViewHolder == null
                || !mRefreshViewHolder.isLoadingMoreEnabled()) {
            return;
        }
        if (mDelegate.onBGARefreshLayoutBeginLoadingMore(this)) {
            mIsLoadingMore = true;
            if (mIsShowLoadingMoreView) {
                mFooterView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * The header height is set at once, so the header shows and hides without the animation the
     * library uses.
     */
    private void setHeaderHeight(int height) {
        if (mHeaderView == null) {
            return;
        }
        mHeaderView.getLayoutParams().height = height;
        mHeaderView.setVisibility(height > 0 ? VISIBLE : GONE);
        mHeaderView.requestLayout();
    }

    private boolean canPullDown() {
        return mPullDownRefreshEnable && mRefreshViewHolder != null && !mIsRefreshing && !mIsLoadingMore
                && (mContentView == null || !mContentView.canScrollVertically(-1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mIsPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (dy > mTouchSlop && canPullDown()) {
                    mIsPulling = true;
                    return true;
                }
                if (dy < -mTouchSlop && mContentView != null && !mContentView.canScrollVertically(1)) {
                    beginLoadingMore();
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mIsPulling = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mIsPulling && ev.getY() - mDownY > mTouchSlop && canPullDown()) {
                    mIsPulling = true;
                }
                if (mIsPulling) {
                    // The header follows half the finger distance.
                    int height = (int) Math.max(0, (ev.getY() - mDownY) / 2);
                    setHeaderHeight(height);
                    mRefreshViewHolder.changeToPull(height >= mRefreshViewHolder.getHeaderHeight());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsPulling) {
                    mIsPulling = false;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP
                            && mHeaderView.getLayoutParams().height >= mRefreshViewHolder.getHeaderHeight()) {
                        beginRefreshing();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    public interface BGARefreshLayoutDelegate {
        void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout);

        /**
         * @return true when more is being loaded; the layout then waits for endLoadingMore
         */
        boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout);
    }
}
