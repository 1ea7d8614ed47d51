package com.lormevio.sports.fitness.api;

/**
 * 求组动态页的操作
 */
public interface TeamMomentsActionListener {
    /**
     * 发布求组动态
     */
    void onPublishClick(int position);
}
