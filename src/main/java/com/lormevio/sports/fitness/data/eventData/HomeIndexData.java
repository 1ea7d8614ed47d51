/*
 * Carries one home index, meant to be one of the HOME_ constants 0 to 4, though the constructor
 * accepts any int; @Keep stops shrinkers from removing or renaming the class.
 */
package com.lormevio.sports.fitness.data.eventData;

import android.support.annotation.Keep;

@Keep
public class HomeIndexData {

    public static final int HOME_TRAIN_INDEX = 0; //首页
    public static final int HOME_SOCIAL_INDEX = 1; //约团
    public static final int HOME_COURSE_INDEX = 2; //课程
    public static final int HOME_ME_INDEX = 3; //我的
    public static final int HOME_VIP_CENTER = 4; //vip

    public int index = 0;

    public HomeIndexData(int index) {
        this.index = index;
    }
}
