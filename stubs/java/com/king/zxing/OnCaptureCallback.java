// Stand-in for zxing-lite 1.x's OnCaptureCallback (com.king.zxing).
package com.king.zxing;

public interface OnCaptureCallback {

    /**
     * @return true when the caller handles the result itself; false lets the helper close the
     * activity with the result
     */
    boolean onResultCallback(String result);
}
