/*
 * String tags for the POS remote commands shutdown, reboot and timed switch, kept in source only.
 */
package com.sunmi.pos.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface PosCommandTag {

    String SHUTDOWN = "SHUTDOWN";
    String REBOOT = "REBOOT";
    String TIMING_SWITCH = "TIMINGSWITCH";
}
