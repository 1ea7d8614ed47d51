package com.lormevio.sports.fitness.data.enums;

/**
 * 粉丝信息类型
 */
public enum FollowType {
    clean(1),//不处理
    follow(2),//关注: 非互相关注
    fan(4),//粉丝
    /**
     * friend is 6, the sum of follow 2 and fan 4, so the values act as bit flags.
     */
    friend(6),//互相关注
    ;

    int value;
    FollowType(int value) {
        this.value = value;
    }

    public int getValue(){return value;}
}
