package com.lormevio.sports.fitness.data.enums;

/**
 * VIP状态
 */
public enum VipType {
    /**
     * No explicit values; anything relying on ordinal() depends on this order.
     */
    year,//年费会员
    quarter,//季度会员
    month,//月度会员
    falLossLesson, //成人零基础
    yogaLesson, //高阶瑜伽
    TB,//生酮
    zeroBuy
}
