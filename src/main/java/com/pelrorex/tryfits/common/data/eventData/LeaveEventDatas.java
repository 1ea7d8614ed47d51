package com.pelrorex.tryfits.common.data.eventData;

/**
 * Posted when the app is left, so background checks can stop.
 */
public class LeaveEventDatas {
}
