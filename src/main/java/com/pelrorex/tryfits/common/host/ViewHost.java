package com.pelrorex.tryfits.common.host;

/**
 * The screen side that a presenter is attached to (BasePresenter.setHost).
 */
public interface ViewHost {
}
