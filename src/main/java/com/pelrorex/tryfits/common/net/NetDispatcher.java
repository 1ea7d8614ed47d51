/*
 * Hands each NetRequest to a single HttpEngine and returns its answer unchanged. The engine is an
 * OkHttpEngine built from a Context by default, or any engine passed to the second constructor.
 */
package com.pelrorex.tryfits.common.net;

import android.content.Context;

import com.pelrorex.tryfits.common.net.exception.NetException;

public class NetDispatcher {
    private HttpEngine engine;

    public NetDispatcher(Context context) {
        engine = new OkHttpEngine(context);
    }

    public NetDispatcher(HttpEngine engine) {
        this.engine = engine;
    }

    public NetResponse execute(NetRequest request) throws NetException {
        return engine.execute(request);
    }
}
