/*
 * Handles pull-to-refresh by shifting the single content view down and showing a header. The
 * header is hidden until a pull starts, and the content's shift is half the finger's travel.
 * onInterceptTouchEvent takes the gesture only when the content is already at its top, and
 * onTouchEvent then drives the header text through RefreshViewHolder. A release past the header's
 * height starts a refresh and tells the delegate, and endRefreshing undoes the shift.
 */
package com.sunmi.business.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Pull-to-refresh around one content view. The header sits topOffset below the top, under the
 * page's own floating header; pulling the content down past the header's height and letting go
 * starts a refresh, which lasts until endRefreshing.
 */
public class RefreshLayout extends FrameLayout {

    private RefreshLayoutDelegate mDelegate;
    private RefreshViewHolder mHolder;
    private View mContent;
    private boolean mPullDownRefreshEnable = true;
    private boolean mIsRefreshing;
    private boolean mIsPulling;
    private float mDownY;
    /**
     * Minimum downward travel before a move counts as a pull, so taps and small jitters still
     * reach the content.
     */
    private final int mTouchSlop;

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after inflation and before any header is added, so child 0 is the content from the
        // layout.
        mContent = getChildCount() > 0 ? getChildAt(0) : null;
    }

    public void setDelegate(RefreshLayoutDelegate delegate) {
        mDelegate = delegate;
    }

    public void setRefreshViewHolder(RefreshViewHolder holder, int topOffset) {
        // Replacing the holder first removes the old header, so only one header is ever attached.
        if (mHolder != null) {
            removeView(mHolder.getHeaderView());
        }
        mHolder = holder;
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP);
        lp.topMargin = topOffset;
        View header = holder.getHeaderView();
        header.setVisibility(GONE);
        // Index 0 makes the header draw first, underneath the content that slides down over it.
        addView(header, 0, lp);
    }

    public void setPullDownRefreshEnable(boolean enable) {
        mPullDownRefreshEnable = enable;
    }

    /**
     * This layout never loads more; a load-more view is never shown.
     */
    public void setIsShowLoadingMoreView(boolean show) {
    }

    public void endRefreshing() {
        mIsRefreshing = false;
        reset();
    }

    private boolean canPullDown() {
        // A pull needs an enabled layout, a header, no refresh in progress, and content that
        // cannot scroll further up.
        return mPullDownRefreshEnable && mHolder != null && !mIsRefreshing
                && (mContent == null || !mContent.canScrollVertically(-1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && ev.getY() - mDownY > mTouchSlop && canPullDown()) {
            mIsPulling = true;
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mIsPulling) {
            return super.onTouchEvent(ev);
        }
        // Half of the finger's travel moves the content.
        float distance = Math.max(0, (ev.getY() - mDownY) / 2f);
        // Example: a 200 px drag moves the content 100 px, and with an 88 px header that already
        // means release to refresh.
        boolean release = distance >= mHolder.getHeaderView().getHeight();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mHolder.getHeaderView().setVisibility(VISIBLE);
                mHolder.changeToPull(release);
                // mHolder is non-null here because canPullDown required it before mIsPulling was
                // set.
                if (mContent != null) mContent.setTranslationY(distance);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsPulling = false;
                // A cancelled gesture never refreshes, even past the threshold.
                if (release && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    mIsRefreshing = true;
                    mHolder.changeToRefreshing();
                    // The content stays shifted by the header's height while the refresh lasts,
                    // until endRefreshing resets it.
                    if (mContent != null) mContent.setTranslationY(mHolder.getHeaderView().getHeight());
                    if (mDelegate != null) mDelegate.onRefreshLayoutBeginRefreshing(this);
                } else {
                    reset();
                }
                return true;
            default:
                return true;
        }
    }

    private void reset() {
        if (mContent != null) mContent.setTranslationY(0);
        if (mHolder != null) mHolder.getHeaderView().setVisibility(GONE);
    }

    public interface RefreshLayoutDelegate {
        void onRefreshLayoutBeginRefreshing(RefreshLayout refreshLayout);

        /**
         * This class never calls the load-more callback.
         */
        boolean onRefreshLayoutBeginLoadingMore(RefreshLayout refreshLayout);
    }
}
