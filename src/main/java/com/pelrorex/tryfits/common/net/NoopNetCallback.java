/*
 * Implements NetCallback with no members, which compiles only because NetCallback declares no
 * abstract methods.
 */
package com.pelrorex.tryfits.common.net;

public class NoopNetCallback implements NetCallback {

}
