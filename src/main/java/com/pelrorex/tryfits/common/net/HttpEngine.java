/*
 * Contract for sending one NetRequest and getting back its NetResponse, or a NetException.
 */
package com.pelrorex.tryfits.common.net;

import com.pelrorex.tryfits.common.net.exception.NetException;

public interface HttpEngine {

    NetResponse execute(NetRequest request) throws NetException;
}
