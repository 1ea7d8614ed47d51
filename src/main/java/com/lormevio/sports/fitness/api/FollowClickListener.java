package com.lormevio.sports.fitness.api;

/**
 * 关注按钮点击
 */
public interface FollowClickListener {
    /**
     * @param followStatus 点击时的关注状态，见 FollowStatus
     */
    void onFollowClick(int position, String userId, Integer followStatus);
}
