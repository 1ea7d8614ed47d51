/*
 * Bit tests on a follow status int, used to pick the follow button text.
 */
package com.lormevio.sports.fitness.dialog;

import com.lormevio.sports.fitness.data.enums.FollowType;

/**
 * 关注状态判断。The status is a set of FollowType bits: follow 2 means I follow the user, fan 4
 * means the user follows me, and friend 6 is both; clean 1 carries neither.
 */
public class FollowStatus {

    /** 互不关注 */
    public static boolean isClean(int status) {
        // Example: clean 1 & (2 | 4) = 1 & 6 = 0, so the result is true; any status with bit 2 or
        // bit 4 set gives false.
        return (status & (FollowType.follow.getValue() | FollowType.fan.getValue())) == 0;
    }

    /** 我关注了对方（互相关注时也成立） */
    public static boolean isFollowing(int status) {
        return (status & FollowType.follow.getValue()) != 0;
    }

    /** 对方关注了我（互相关注时也成立） */
    public static boolean isFan(int status) {
        return (status & FollowType.fan.getValue()) != 0;
    }

    /** 互相关注 */
    public static boolean isFriend(int status) {
        // Both bits must be set: 6 & 6 = 6 gives true, while 2 or 4 alone fails.
        return (status & FollowType.friend.getValue()) == FollowType.friend.getValue();
    }

    /**
     * Text of the follow button, the same words the detail pages set by hand: friend "互相关注",
     * following "已关注", any other status "关注".
     */
    public static String getFollowText(int status) {
        // Friend is tested first because a friend status of 6 also passes isFollowing; with the
        // order swapped, friends would read 已关注.
        if (isFriend(status)) {
            return "互相关注";
        } else if (isFollowing(status)) {
            return "已关注";
        }
        return "关注";
    }
}
