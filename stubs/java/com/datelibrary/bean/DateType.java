// Stand-in for the datelibrary module's DateType (com.datelibrary.bean): which fields a
// DatePicker shows.
package com.datelibrary.bean;

public enum DateType {
    /** Year, month and day. */
    TYPE_YMD,
    /** Hour and minute. */
    TYPE_HM
}
