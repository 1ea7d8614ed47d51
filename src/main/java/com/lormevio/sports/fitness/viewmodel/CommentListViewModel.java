package com.lormevio.sports.fitness.viewmodel;

import com.pelrorex.tryfits.common.base.BasePresenter;

/**
 * Presenter of the "me" tab (HomeMeFragment); the tab starts no request of its own through it.
 */
public class CommentListViewModel extends BasePresenter {
}
