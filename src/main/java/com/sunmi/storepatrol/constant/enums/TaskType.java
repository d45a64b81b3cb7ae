/*
 * Integer codes for patrol task kinds, grouped under an annotation type so that int parameters can
 * be marked with the set they take.
 */
package com.sunmi.storepatrol.constant.enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Source retention means the compiler drops the annotation, so it only guides the IDE and lint and
 * has no effect at runtime.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface TaskType {
    int PATROL = 1;// 巡店
    int RECTIFICATION = 2;//整改
    int SNAPSHOT = 4;//补拍
    int EVALUATE_PATROL = 5;//巡店评价
    int EVALUATE_RECTIFICATION = 6;//整改评价
}
