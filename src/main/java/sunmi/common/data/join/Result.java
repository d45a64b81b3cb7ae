/*
 * Receives the wrapped outcome of a single call started through Join.start(Result).
 */
package sunmi.common.data.join;

@FunctionalInterface
public interface Result<R> {

    void onResult(CallResult<R> result);
}
