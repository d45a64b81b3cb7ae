/*
 * Holds one Call and either runs it directly or grows the chain into a Join2 through with(). A
 * single call needs no counter or result array.
 */
package sunmi.common.data.join;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import sunmi.common.data.Callback;

public class Join<R1> {

    private final Call<R1> call;

    public Join(@NonNull Call<R1> call) {
        this.call = call;
    }

    /**
     * The new Join2 puts this call in its first slot, so the order of results follows the order in
     * which calls were added.
     */
    public <R2> Join2<R1, R2> with(@NonNull Call<R2> call) {
        return new Join2<>(this.call, call);
    }

    public void start(Callback<R1> callback) {
        call.call(callback);
    }

    /**
     * Wraps the outcome in a CallResult; on failure, the value passed to onFail is replaced with
     * null.
     */
    public void start(Result<R1> callback) {
        call.call(new Callback<R1>() {
            @Override
            public void onLoaded(R1 r) {
                callback.onResult(new CallResult<>(r, true));
            }

            @Override
            public void onFail(@Nullable R1 r) {
                callback.onResult(new CallResult<>(null, false));
            }
        });
    }
}
