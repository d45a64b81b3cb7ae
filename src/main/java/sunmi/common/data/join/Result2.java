/*
 * Receives both outcomes of a Join2 once both calls have reported, in the order the calls were
 * added.
 */
package sunmi.common.data.join;

@FunctionalInterface
public interface Result2<R1, R2> {

    void onResult(CallResult<R1> result1, CallResult<R2> result2);
}
