package com.lormevio.sports.fitness.api;

import com.lormevio.sports.fitness.data.response.AchievementInfo;

/**
 * 成就点击
 */
public interface OnAchievementClickListener {
    /**
     * The string is whatever the caller attaches to the click, such as the owner's name.
     */
    void onAchievementClick(int position, AchievementInfo info, String tag);
}
