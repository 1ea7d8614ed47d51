package com.lormevio.sports.fitness.viewmodel;

import com.pelrorex.tryfits.common.base.BasePresenter;

public class FilePaths extends BasePresenter {
    /**
     * This is a mutable static, so any code can reassign the name at runtime.
     */
    public static String splashImageName = "splash_ad.png";
}
