package sunmi.common.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * Fragment with a presenter: initPresenter is called in onCreate, and the presenter follows
 * this fragment's lifecycle.
 */
public abstract class BaseMvpFragment<T extends BasePresenter> extends BaseFragment {

    protected T mPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        mPresenter = initPresenter();
        if (mPresenter != null) {
            getLifecycle().addObserver(mPresenter);
        }
        super.onCreate(savedInstanceState);
    }

    protected abstract T initPresenter();
}
