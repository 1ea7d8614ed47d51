package com.lormevio.sports.fitness.application;

import com.pelrorex.tryfits.common.application.CommonApplication;

/**
 * The app's Application base. It is the common library's CommonApplication, so the library's
 * getInstance(), appContext and debug flags refer to this process's Fitness instance.
 */
public class BaseApplication extends CommonApplication {
}
