/*
 * Runs two Calls and invokes a Result2 once both have reported, whether they succeed or fail.
 * start launches the calls in index order, each outcome is stored at its index in results, and an
 * atomic counter counts the reports. When the counter reaches two it is reset, and the callback
 * receives both results in the order the calls were added, whatever order they finished in.
 */
package sunmi.common.data.join;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicInteger;

import sunmi.common.data.Callback;

public class Join2<R1, R2> {

    private static final int COUNT = 2;
    private final Call<?>[] calls = new Call[COUNT];
    private final CallResult<?>[] results = new CallResult[COUNT];
    /**
     * Number of calls that have reported in the current run; it returns to 0 once the result is
     * delivered.
     */
    private final AtomicInteger check = new AtomicInteger(0);

    public Join2(@NonNull Call<R1> call1, @NonNull Call<R2> call2) {
        this.calls[0] = call1;
        this.calls[1] = call2;
    }

    /**
     * Copies both calls into a new Join3 with the added call last; this Join2 is left unchanged
     * and can still be started.
     */
    public <R3> Join3<R1, R2, R3> with(@NonNull Call<R3> call) {
        return new Join3<>((Call<R1>) calls[0], (Call<R2>) calls[1], call);
    }

    public void start(Result2<R1, R2> callback) {
        // call each
        for (int i = 0; i < COUNT; i++) {
            call(i, calls[i], callback);
        }
    }

    private <T> void call(final int index, @NonNull Call<T> call, Result2<R1, R2> callback) {
        // start only passes indices 0 to COUNT-1, so this guard fires only if a caller passes a
        // larger index directly.
        if (index >= COUNT) {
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

    private void complete(Result2<R1, R2> callback) {
        // Each Call must report exactly once, because the result fires on the COUNT-th report.
        // With two calls, the second report, from either call, triggers delivery.
        int current = check.incrementAndGet();
        if (current < COUNT) {
            return;
        }
        // The counter is reset before the callback runs, so a start made from inside the callback
        // counts from zero again.
        check.set(0);
        // With a null callback both calls still run, and their outcomes are stored but never
        // delivered.
        if (callback != null) {
            // noinspection unchecked
            callback.onResult((CallResult<R1>) results[0], (CallResult<R2>) results[1]);
        }
    }
}
