// Stand-in for zxing-lite 1.x's FrontLightMode (com.king.zxing.camera).
package com.king.zxing.camera;

public enum FrontLightMode {
    /** The torch button shows when the frames are dark. */
    AUTO
}
