/*
 * Integer codes for the SIM and cellular service state, checked by lint only, since retention is
 * source. CellularType depends on the numeric order. Codes up to CERTIFICATION_EXCEPTION (1 to 5)
 * show the text view, and higher codes show an icon. Renumbering changes that layout.
 */
package com.sunmi.apmanager.model.enums;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Listing every constant here lets lint reject plain ints passed where this annotation is
 * required.
 */
@IntDef({CellularServiceStatus.NO_CARD,
        CellularServiceStatus.INACTIVATED,
        CellularServiceStatus.SUNMI_CARD,
        CellularServiceStatus.NOT_SUNMI_CARD,
        CellularServiceStatus.CERTIFICATION_EXCEPTION,
        CellularServiceStatus.CARD_MISMATCH,
        CellularServiceStatus.FAIL})
@Retention(RetentionPolicy.SOURCE)
public @interface CellularServiceStatus {
    // 未检测到SIM卡
    int NO_CARD = 1;
    // 未激活
    int INACTIVATED = 2;
    // 商米SIM卡功能正常
    int SUNMI_CARD = 3;
    // 非商米SIM卡
    int NOT_SUNMI_CARD = 4;
    // SIM卡认证异常
    int CERTIFICATION_EXCEPTION = 5;
    // 主卡插入副卡
    int CARD_MISMATCH = 6;
    // 信息获取失败
    int FAIL = 7;
}
