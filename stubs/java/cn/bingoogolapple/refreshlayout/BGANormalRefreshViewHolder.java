// Stand-in for BGARefreshLayout-Android's BGANormalRefreshViewHolder (cn.bingoogolapple.refreshlayout):
// builds the pull-down header and the load-more footer in code and holds their texts.
package cn.bingoogolapple.refreshlayout;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

/**
 * Builds the refresh header and load-more footer as plain gray, centered TextViews that are
 * created on first request and start hidden. It switches the header text between the pull, release
 * and refreshing states. Changes to the footer's text or background reach an existing footer at
 * once, while header text setters only take effect when the header is created or its state next
 * changes.
 */
public class BGANormalRefreshViewHolder {

    private final Context mContext;
    private final boolean mIsLoadingMoreEnabled;
    private String mPullDownRefreshText = "Pull down to refresh";
    private String mReleaseRefreshText = "Release to refresh";
    private String mRefreshingText = "Refreshing...";
    private String mLoadingMoreText = "Loading...";
    private int mLoadMoreBackgroundColorRes = -1;

    private TextView mHeaderView;
    private TextView mFooterView;

    /**
     * @param isLoadingMoreEnabled false turns load-more off for the layout using this holder
     */
    public BGANormalRefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        mContext = context;
        mIsLoadingMoreEnabled = isLoadingMoreEnabled;
    }

    public void setPullDownRefreshText(String text) {
        mPullDownRefreshText = text;
    }

    public void setReleaseRefreshText(String text) {
        mReleaseRefreshText = text;
    }

    public void setRefreshingText(String text) {
        mRefreshingText = text;
    }

    public void setLoadingMoreText(String text) {
        mLoadingMoreText = text;
        if (mFooterView != null) {
            mFooterView.setText(text);
        }
    }

    public void setLoadMoreBackgroundColorRes(@ColorRes int colorRes) {
        mLoadMoreBackgroundColorRes = colorRes;
        if (mFooterView != null) {
            mFooterView.setBackgroundColor(ContextCompat.getColor(mContext, colorRes));
        }
    }

    boolean isLoadingMoreEnabled() {
        return mIsLoadingMoreEnabled;
    }

    int getHeaderHeight() {
        return dp(56);
    }

    TextView getRefreshHeaderView() {
        if (mHeaderView == null) {
            mHeaderView = newTextView();
            mHeaderView.setText(mPullDownRefreshText);
        }
        return mHeaderView;
    }

    TextView getLoadMoreFooterView() {
        if (mFooterView == null) {
            mFooterView = newTextView();
            mFooterView.setText(mLoadingMoreText);
            mFooterView.setMinHeight(dp(48));
            if (mLoadMoreBackgroundColorRes != -1) {
                mFooterView.setBackgroundColor(ContextCompat.getColor(mContext, mLoadMoreBackgroundColorRes));
            }
        }
        return mFooterView;
    }

    /** Header text while pulling: release text once the pull passes the header height. */
    void changeToPull(boolean canRelease) {
        getRefreshHeaderView().setText(canRelease ? mReleaseRefreshText : mPullDownRefreshText);
    }

    void changeToRefreshing() {
        getRefreshHeaderView().setText(mRefreshingText);
    }

    private TextView newTextView() {
        TextView tv = new TextView(mContext);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.GRAY);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setVisibility(View.GONE);
        return tv;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mContext.getResources().getDisplayMetrics());
    }
}
