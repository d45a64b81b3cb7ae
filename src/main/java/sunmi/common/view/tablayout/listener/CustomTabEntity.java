package sunmi.common.view.tablayout.listener;

/**
 * One tab of a CommonTabLayout.
 */
public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
