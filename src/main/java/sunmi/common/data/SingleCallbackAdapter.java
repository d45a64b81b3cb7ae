/*
 * Lets a single onResult handler act as a Callback. Both onLoaded and onFail forward their value
 * unchanged, so onResult cannot tell success from failure.
 */
package sunmi.common.data;

import androidx.annotation.Nullable;

public abstract class SingleCallbackAdapter<T> implements Callback<T> {

    @Override
    public void onLoaded(T t) {
        onResult(t);
    }

    @Override
    public void onFail(@Nullable T t) {
        onResult(t);
    }

    public abstract void onResult(@Nullable T r);
}
