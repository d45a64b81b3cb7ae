/*
 * Immutable pair of a nullable value and a success flag that records one joined call's outcome. A
 * failed result may still carry a value: Join2 to Join5 keep what onFail received, while
 * Join.start(Result) replaces it with null.
 */
package sunmi.common.data.join;

import androidx.annotation.Nullable;

/**
 * The result of a call
 */
public class CallResult<T> {

    @Nullable
    private final T result;
    private final boolean isSuccess;

    public CallResult(@Nullable T result, boolean isSuccess) {
        this.result = result;
        this.isSuccess = isSuccess;
    }

    @Nullable
    public T getResult() {
        return result;
    }

    public boolean isSuccess() {
        return isSuccess;
    }
}
