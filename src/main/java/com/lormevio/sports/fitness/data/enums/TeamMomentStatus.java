package com.lormevio.sports.fitness.data.enums;

/**
 * 活动状态
 */
public enum TeamMomentStatus {
    /**
     * Only the declaration order gives these constants a number, so reordering changes ordinal().
     */
    canJoin, //可报名
    canNotJoin, //不可报名
    expired //已过期
}
