/*
 * Deferred asynchronous operation that reports its outcome through the Callback it is given; the
 * Join classes run these.
 */
package sunmi.common.data.join;

import sunmi.common.data.Callback;

/**
 * The call interface
 */
@FunctionalInterface
public interface Call<T> {

    void call(Callback<T> callback);

}
