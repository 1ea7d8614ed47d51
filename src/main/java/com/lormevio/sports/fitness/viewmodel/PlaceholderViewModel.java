/*
 * Declares a presenter subclass that adds no members to BasePresenter.
 */
package com.lormevio.sports.fitness.viewmodel;

import com.pelrorex.tryfits.common.base.BasePresenter;

public class PlaceholderViewModel extends BasePresenter {
}
