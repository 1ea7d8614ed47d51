package com.pelrorex.tryfits.common.data.eventData;

/**
 * Posted once the server address is settled, so services that need it can start.
 */
public class SelectDomainData {
}
