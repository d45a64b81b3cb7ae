package sunmi.common.base;

import android.content.Context;
import android.os.Bundle;

/**
 * Screen with a presenter: initPresenter is called in onCreate before the views are bound, and
 * the presenter follows this screen's lifecycle.
 */
public abstract class BaseMvpActivity<T extends BasePresenter> extends BaseActivity {

    protected T mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mPresenter = initPresenter();
        if (mPresenter != null) {
            getLifecycle().addObserver(mPresenter);
        }
        super.onCreate(savedInstanceState);
    }

    protected abstract T initPresenter();

    public Context getContext() {
        return this;
    }
}
