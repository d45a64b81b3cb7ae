/*
 * Runs four Calls and invokes a Result4 once all four have reported, success or failure alike.
 * Each call writes its CallResult into its own slot of results, and an atomic counter counts the
 * reports. When the count reaches four it resets, and the callback receives the results ordered by
 * when the calls were added, not by when they finished.
 */
package sunmi.common.data.join;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicInteger;

import sunmi.common.data.Callback;

public class Join4<R1, R2, R3, R4> {

    private static final int COUNT = 4;
    private final Call<?>[] calls = new Call[COUNT];
    private final CallResult<?>[] results = new CallResult[COUNT];
    /**
     * Reports received so far in the current run; it goes back to 0 after each delivery so start
     * can be reused.
     */
    private final AtomicInteger check = new AtomicInteger(0);

    public Join4(@NonNull Call<R1> call1, @NonNull Call<R2> call2,
                 @NonNull Call<R3> call3, @NonNull Call<R4> call4) {
        this.calls[0] = call1;
        this.calls[1] = call2;
        this.calls[2] = call3;
        this.calls[3] = call4;
    }

    /**
     * Creates a Join5 with the four stored calls followed by the new one; Join5 offers no further
     * with, so five is the largest join.
     */
    public <R5> Join5<R1, R2, R3, R4, R5> with(@NonNull Call<R5> call) {
        return new Join5<>((Call<R1>) calls[0], (Call<R2>) calls[1], (Call<R3>) calls[2], (Call<R4>) calls[3], call);
    }

    public void start(Result4<R1, R2, R3, R4> callback) {
        // call each
        for (int i = 0; i < COUNT; i++) {
            call(i, calls[i], callback);
        }
    }

    private <T> void call(final int index, @NonNull Call<T> call, Result4<R1, R2, R3, R4> callback) {
        if (index >= COUNT) {
            // The start loop passes only 0 to 3, so this check fires only for a direct call with a
            // larger index.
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

    private void complete(Result4<R1, R2, R3, R4> callback) {
        // A Call that reported twice would be counted twice, so each call must report exactly
        // once. Example: three fast successes give counts 1, 2 and 3 and return early, and the
        // fourth report, count 4, triggers delivery.
        int current = check.incrementAndGet();
        if (current < COUNT) {
            return;
        }
        // Resetting before the callback lets the callback start the same join again cleanly.
        check.set(0);
        // With a null callback the four calls still run, but their results are never handed out.
        if (callback != null) {
            // noinspection unchecked
            callback.onResult(
                    (CallResult<R1>) results[0],
                    (CallResult<R2>) results[1],
                    (CallResult<R3>) results[2],
                    (CallResult<R4>) results[3]);
        }
    }
}
