/*
 * Single-method callback for callers that treat success and failure alike; the result may be null.
 */
package sunmi.common.data;

import androidx.annotation.Nullable;

public interface SingleCallback<T> {
    void onResult(@Nullable T result);
}
