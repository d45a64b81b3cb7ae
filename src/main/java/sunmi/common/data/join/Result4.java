/*
 * Receives the four outcomes of a Join4 together, once the last call has reported.
 */
package sunmi.common.data.join;

@FunctionalInterface
public interface Result4<R1, R2, R3, R4> {

    void onResult(CallResult<R1> result1, CallResult<R2> result2, CallResult<R3> result3,
                  CallResult<R4> result4);
}
