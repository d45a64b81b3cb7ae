package com.sunmi.ipc.model;

import java.util.List;

/**
 * Days (start of day, seconds) that have cash videos.
 */
public class CashVideoTimeSlotBean {

    private List<Long> timeslots;

    public List<Long> getTimeslots() {
        return timeslots;
    }
}
