/*
 * Holds the splash ad image file name in a mutable static field.
 */
package com.lormevio.sports.fitness.viewmodel;

import com.pelrorex.tryfits.common.base.BasePresenter;

public class FilePaths extends BasePresenter {
    public static String AD_IMAGE_NAME = "splash_ad.png";
}
