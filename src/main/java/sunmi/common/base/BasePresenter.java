package sunmi.common.base;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Base presenter: holds its view until the view is destroyed. It follows the view's lifecycle:
 * onDestroy(owner) runs when the view's lifecycle ends, and the view is detached after it, so
 * late replies see isViewAttached() false.
 */
public class BasePresenter<V> implements LifecycleEventObserver {

    protected V mView;

    public BasePresenter(V view) {
        this.mView = view;
    }

    public boolean isViewAttached() {
        return mView != null;
    }

    public void detachView() {
        mView = null;
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            source.getLifecycle().removeObserver(this);
            onDestroy(source);
            detachView();
        }
    }

    public void onDestroy(@NonNull LifecycleOwner owner) {
    }

    /**
     * A notification passed on by the view; presenters that care override it.
     */
    public void didReceiveNotify(int id, Object... args) {
    }
}
