/*
 * Asynchronous callback with two outcomes: onLoaded delivers a result, and onFail reports failure
 * with a value or null.
 */
package sunmi.common.data;

import androidx.annotation.Nullable;

public interface Callback<T> {
    void onLoaded(T result);

    void onFail(@Nullable T result);
}
