/*
 * Runs five Calls and invokes a Result5 once all five have reported, whether each succeeded or
 * failed. Outcomes land at their call's index in results, and an atomic counter detects the fifth
 * report, then resets so the same instance can be started again. This is the last link in the
 * chain, since it offers no with() method.
 */
package sunmi.common.data.join;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicInteger;

import sunmi.common.data.Callback;

public class Join5<R1, R2, R3, R4, R5> {

    private static final int COUNT = 5;
    private final Call<?>[] calls = new Call[COUNT];
    private final CallResult<?>[] results = new CallResult[COUNT];
    /**
     * Reports counted in the current run; it returns to 0 after delivery.
     */
    private final AtomicInteger check = new AtomicInteger(0);

    public Join5(@NonNull Call<R1> call1, @NonNull Call<R2> call2,
                 @NonNull Call<R3> call3, @NonNull Call<R4> call4, @NonNull Call<R5> call5) {
        this.calls[0] = call1;
        this.calls[1] = call2;
        this.calls[2] = call3;
        this.calls[3] = call4;
        this.calls[4] = call5;
    }

    public void start(Result5<R1, R2, R3, R4, R5> callback) {
        // call each
        for (int i = 0; i < COUNT; i++) {
            call(i, calls[i], callback);
        }
    }

    private <T> void call(final int index, @NonNull Call<T> call, Result5<R1, R2, R3, R4, R5> callback) {
        if (index >= COUNT) {
            // Indices 0 to 4 come from the start loop, so only a direct call with a larger index
            // reaches this exception.
            throw new IllegalArgumentException("Index of join is exceeded.");
        }
        call.call(new Callback<T>() {
            @Override
            public void onLoaded(T t) {
                results[index] = new CallResult<>(t, true);
                complete(callback);
            }

            @Override
            public void onFail(@Nullable T t) {
                results[index] = new CallResult<>(t, false);
                complete(callback);
            }
        });
    }

    private void complete(Result5<R1, R2, R3, R4, R5> callback) {
        // Delivery happens on the fifth report, whichever call sends it, so every call must report
        // exactly once. Failures count the same as successes.
        int current = check.incrementAndGet();
        if (current < COUNT) {
            return;
        }
        // The counter is cleared before the callback so a restart from within the callback begins
        // at zero.
        check.set(0);
        // A null callback does not stop the calls from running; their outcomes are simply not
        // delivered.
        if (callback != null) {
            // noinspection unchecked
            callback.onResult(
                    (CallResult<R1>) results[0],
                    (CallResult<R2>) results[1],
                    (CallResult<R3>) results[2],
                    (CallResult<R4>) results[3],
                    (CallResult<R5>) results[4]);
        }
    }
}
