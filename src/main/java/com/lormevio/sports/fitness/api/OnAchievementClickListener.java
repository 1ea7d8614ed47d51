package com.lormevio.sports.fitness.api;

import com.lormevio.sports.fitness.data.response.AchievementInfo;

/**
 * 成就点击
 */
public interface OnAchievementClickListener {
    /**
     * userName is the name of the user whose achievements are shown.
     */
    void onAchievementClick(int position, AchievementInfo info, String userName);
}
