/*
 * Callback with no payload and no failure branch; it only signals that a result is in.
 */
package sunmi.common.data;

public interface EmptyCallback {
    void onResult();
}
