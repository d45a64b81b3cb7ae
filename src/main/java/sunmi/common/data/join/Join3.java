/*
 * Runs three Calls and invokes a Result3 once all three have reported, whether they succeed or
 * fail. Outcomes are stored by index in results, and an atomic counter decides when the last
 * report has arrived. The counter is then reset, and the three results are passed in the order the
 * calls were added, regardless of the order in which they finished.
 */
package sunmi.common.data.join;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicInteger;

import sunmi.common.data.Callback;

public class Join3<R1, R2, R3> {

    private static final int COUNT = 3;
    private final Call<?>[] calls = new Call[COUNT];
    private final CallResult<?>[] results = new CallResult[COUNT];
    /**
     * Counts the reports received in the current run and is reset to 0 after each delivery, so the
     * instance can be started again.
     */
    private final AtomicInteger check = new AtomicInteger(0);

    public Join3(@NonNull Call<R1> call1, @NonNull Call<R2> call2, @NonNull Call<R3> call3) {
        this.calls[0] = call1;
        this.calls[1] = call2;
        this.calls[2] = call3;
    }

    /**
     * Builds a Join4 from the three stored calls plus the new one, which becomes the fourth
     * result; this Join3 itself is unchanged.
     */
    public <R4> Join4<R1, R2, R3, R4> with(@NonNull Call<R4> call) {
        return new Join4<>((Call<R1>) calls[0], (Call<R2>) calls[1], (Call<R3>) calls[2], call);
    }

    public void start(Result3<R1, R2, R3> callback) {
        // call each
        for (int i = 0; i < COUNT; i++) {
            call(i, calls[i], callback);
        }
    }

    private <T> void call(final int index, @NonNull Call<T> call, Result3<R1, R2, R3> callback) {
        if (index >= COUNT) {
            // Indices come only from the start loop, 0 to 2, so this only protects direct misuse.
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

    private void complete(Result3<R1, R2, R3> callback) {
        // Each of the three calls must report exactly once. For example, if calls finish in the
        // order 2, 0, 1, the counter reads 1, 2, 3, and the report from call 1 delivers all three.
        int current = check.incrementAndGet();
        if (current < COUNT) {
            return;
        }
        // Resetting before invoking the callback lets the callback restart the join without the
        // old count interfering.
        check.set(0);
        // A null callback still runs every call; the stored outcomes are simply never delivered.
        if (callback != null) {
            // noinspection unchecked
            callback.onResult(
                    (CallResult<R1>) results[0],
                    (CallResult<R2>) results[1],
                    (CallResult<R3>) results[2]);
        }
    }
}
