/*
 * Tests Join with calls that complete only when the test invokes their stored callbacks, so the
 * test fixes the order in which they complete. Join starts each call and runs the result handler
 * once, after every call has completed, with one CallResult per call in the order the calls were
 * joined.
 */
package sunmi.common.data.join;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import sunmi.common.data.Callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class JoinTest {

    /**
     * A call held open until the test completes it, so the order of completions is chosen.
     */
    private static class PendingCall<T> implements Call<T> {
        /**
         * Null until Join starts the call; the test then completes the call through this field.
         */
        Callback<T> callback;

        @Override
        public void call(Callback<T> callback) {
            this.callback = callback;
        }
    }

    @Test
    public void joinedResultsArriveOnceAfterBothCallsInJoinOrder() {
        PendingCall<String> first = new PendingCall<>();
        PendingCall<Integer> second = new PendingCall<>();
        List<Object[]> delivered = new ArrayList<>();
        new Join<>(first).with(second).start((r1, r2) -> delivered.add(new Object[]{r1, r2}));

        // The second call completes first, and nothing is delivered until the first call has
        // completed too.
        second.callback.onFail(7);
        assertTrue(delivered.isEmpty());
        first.callback.onLoaded("shops");

        assertEquals(1, delivered.size());
        CallResult<?> r1 = (CallResult<?>) delivered.get(0)[0];
        CallResult<?> r2 = (CallResult<?>) delivered.get(0)[1];
        assertTrue(r1.isSuccess());
        assertEquals("shops", r1.getResult());
        assertFalse(r2.isSuccess());
        // With two calls, a failure keeps the value passed to onFail; here that value, 7, comes
        // back.
        assertEquals(7, r2.getResult());
    }

    @Test
    public void singleJoinDropsTheValueOfAFailure() {
        PendingCall<String> call = new PendingCall<>();
        List<CallResult<String>> delivered = new ArrayList<>();
        // The cast picks the single-result handler type for the method reference.
        new Join<>(call).start((Result<String>) delivered::add);

        call.callback.onFail("partial");

        assertFalse(delivered.get(0).isSuccess());
        // With a single call, a failure is delivered with a null result and the value passed to
        // onFail is dropped.
        assertNull(delivered.get(0).getResult());
    }
}
