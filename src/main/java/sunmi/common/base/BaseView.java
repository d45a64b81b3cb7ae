package sunmi.common.base;

/**
 * What every MVP view offers its presenter: the loading dialogs and short tips. Screens get
 * these from BaseActivity and BaseFragment.
 */
public interface BaseView {

    void showLoadingDialog();

    void showDarkLoading();

    void showDarkLoading(String text);

    void hideLoadingDialog();

    void shortTip(int resId);

    void shortTip(String msg);

    void showPermissionDeniedTip();
}
