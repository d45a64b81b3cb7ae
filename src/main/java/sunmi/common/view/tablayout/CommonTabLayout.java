/*
 * Lays out one centred TextView per CustomTabEntity in a horizontal LinearLayout with equal
 * weights, and keeps the selected index in currentTab. Setting tabs, colours or the selection ends
 * in updateTabs, which recolours each title, swaps its top icon and invalidates. dispatchDraw then
 * paints the indicator bar under the current tab's bounds. Taps go through onTabClick, which tells
 * the listener whether the tab was reselected or newly selected.
 */
package sunmi.common.view.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import sunmi.common.view.tablayout.listener.CustomTabEntity;
import sunmi.common.view.tablayout.listener.OnTabSelectListener;

/**
 * A row of equal tabs (title with its selected/unselected icon above) and an indicator line under
 * the current one.
 */
public class CommonTabLayout extends FrameLayout {

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float indicatorHeight;
    /**
     * Indices here match the child indices of tabsContainer, because setTabData builds exactly one
     * view per entry and is the only place that assigns this list.
     */
    private ArrayList<CustomTabEntity> tabs = new ArrayList<>();
    private int currentTab;
    private int textSelectColor = Color.BLACK;
    private int textUnselectColor = Color.GRAY;
    private OnTabSelectListener listener;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups are flagged to skip their own drawing by default, and this clears that flag
        // for this layout.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(-1, -1));
        // The bar is 2dp tall. At a density of 3.0 that is 6 pixels.
        indicatorHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics());
        indicatorPaint.setColor(Color.BLACK);
    }

    public void setTabData(ArrayList<CustomTabEntity> tabs) {
        this.tabs = tabs;
        tabsContainer.removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(tabs.get(i).getTabTitle());
            final int position = i;
            tab.setOnClickListener(v -> onTabClick(position));
            // Zero width with weight 1 splits the row evenly. For example, 4 tabs in a 1080px row
            // get 270px each.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, -1, 1f));
        }
        // Keeps the selection in range when the new list is shorter. For example, with currentTab
        // at 3 and only 2 new tabs, it falls back to 0.
        if (currentTab >= tabs.size()) {
            currentTab = 0;
        }
        updateTabs();
    }

    private void onTabClick(int position) {
        // A tap on the current tab changes nothing and only reports the reselect.
        if (position == currentTab) {
            if (listener != null) {
                listener.onTabReselect(position);
            }
            return;
        }
        // The visual state is updated before the listener runs, so the listener already sees the
        // new tab highlighted.
        setCurrentTab(position);
        if (listener != null) {
            listener.onTabSelect(position);
        }
    }

    public int getTabCount() {
        return tabs.size();
    }

    /**
     * The position is not checked here. Callers must pass 0 to getTabCount()-1, or no tab is
     * highlighted.
     */
    public void setCurrentTab(int position) {
        currentTab = position;
        updateTabs();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    public void setTextSelectColor(int color) {
        textSelectColor = color;
        updateTabs();
    }

    public void setTextUnselectColor(int color) {
        textUnselectColor = color;
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            boolean selected = i == currentTab;
            tab.setTextColor(selected ? textSelectColor : textUnselectColor);
            CustomTabEntity entity = tabs.get(i);
            // The icons are drawable resource ids placed above the title. An id of 0 shows no
            // icon.
            tab.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
                    selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon(), 0, 0);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Guards against an empty tab row and an out-of-range currentTab.
        if (currentTab < tabsContainer.getChildCount()) {
            View tab = tabsContainer.getChildAt(currentTab);
            // Tab coordinates are relative to tabsContainer. That container fills this layout from
            // its origin, so they can be used directly. The bar covers the bottom indicatorHeight
            // pixels of this view.
            canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(),
                    indicatorPaint);
        }
    }
}
