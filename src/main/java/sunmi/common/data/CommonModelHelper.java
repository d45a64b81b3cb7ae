/*
 * Entry point for chaining asynchronous calls: join wraps one Call in a Join, and each with() adds
 * one more, up to Join5.
 */
package sunmi.common.data;

import androidx.annotation.NonNull;

import sunmi.common.data.join.Call;
import sunmi.common.data.join.Join;

public final class CommonModelHelper {

    public static <T> Join<T> join(@NonNull Call<T> call) {
        return new Join<>(call);
    }
}
