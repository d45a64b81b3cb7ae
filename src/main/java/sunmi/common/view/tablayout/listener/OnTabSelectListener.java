package sunmi.common.view.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    /**
     * The current tab was tapped again.
     */
    void onTabReselect(int position);
}
