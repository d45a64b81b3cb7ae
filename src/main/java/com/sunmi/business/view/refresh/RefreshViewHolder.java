/*
 * Holds the header TextView that RefreshLayout shows, and swaps its text as the pull crosses the
 * threshold and when refreshing starts. The loadMoreEnabled argument is ignored.
 */
package com.sunmi.business.view.refresh;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sunmi.business.R;

/**
 * Header of a RefreshLayout (which never loads more, so loadMoreEnabled is not used): one line of text that follows the pull (pull, release, refreshing).
 */
public class RefreshViewHolder {

    private final TextView header;
    /**
     * All three texts start empty, so the header is blank until the setters are called.
     */
    private String refreshingText = "";
    private String pullDownRefreshText = "";
    private String releaseRefreshText = "";

    public RefreshViewHolder(Context context, boolean loadMoreEnabled) {
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setTextColor(ContextCompat.getColor(context, R.color.text_caption));
        // The fixed height is also RefreshLayout's release threshold and the content's offset
        // while refreshing.
        header.setHeight((int) context.getResources().getDimension(R.dimen.dp_44));
    }

    public void setRefreshingText(String text) {
        refreshingText = text;
    }

    public void setPullDownRefreshText(String text) {
        pullDownRefreshText = text;
    }

    public void setReleaseRefreshText(String text) {
        releaseRefreshText = text;
    }

    /**
     * Package-private, so only RefreshLayout can attach and drive the header.
     */
    TextView getHeaderView() {
        return header;
    }

    void changeToPull(boolean releaseToRefresh) {
        // Called on every move, so the text flips back if the user drags up again below the
        // threshold.
        header.setText(releaseToRefresh ? releaseRefreshText : pullDownRefreshText);
    }

    void changeToRefreshing() {
        header.setText(refreshingText);
    }
}
