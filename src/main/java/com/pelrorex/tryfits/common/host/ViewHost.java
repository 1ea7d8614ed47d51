package com.pelrorex.tryfits.common.host;

import com.pelrorex.tryfits.common.base.BaseView;

/**
 * The screen a presenter is attached to (BasePresenter.setHost); it receives the presenter's
 * data, error and loading events.
 */
public interface ViewHost extends BaseView {
}
