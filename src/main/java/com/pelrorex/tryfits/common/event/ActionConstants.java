/*
 * Holds one action string, built on the app's package name, for shared use.
 */
package com.pelrorex.tryfits.common.event;

public final class ActionConstants {

    public final static String ACTION="com.pelrorex.tryfits.action";


}
