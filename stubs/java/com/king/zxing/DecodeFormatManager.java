// Stand-in for zxing-lite 1.x's DecodeFormatManager (com.king.zxing): sets of formats to decode.
package com.king.zxing;

import com.google.zxing.BarcodeFormat;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;

public final class DecodeFormatManager {

    public static final Collection<BarcodeFormat> QR_CODE_FORMATS =
            Collections.unmodifiableSet(EnumSet.of(BarcodeFormat.QR_CODE));

    private DecodeFormatManager() {
    }
}
