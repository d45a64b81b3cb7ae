/*
 * Receives all three outcomes of a Join3 together, in the order the calls were added.
 */
package sunmi.common.data.join;

@FunctionalInterface
public interface Result3<R1, R2, R3> {

    void onResult(CallResult<R1> result1, CallResult<R2> result2, CallResult<R3> result3);
}
