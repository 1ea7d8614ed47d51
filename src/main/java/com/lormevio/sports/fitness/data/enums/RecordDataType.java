/*
 * Record kinds, each holding a distinct bit (1, 2, 4, 8), so several can share one int mask; the
 * accessor is valueof, not getValue.
 */
package com.lormevio.sports.fitness.data.enums;

public enum RecordDataType {
    //请修改记录数据为vip或普通课程
    train(0x01),
    run(0x02),
    // 选择时间
    dateTime(0x04),
    //VIP训练
    vipTrain(0x08),
    ;

    int value;

    RecordDataType(int value) {
        this.value = value;
    }


    public int valueof() {
        return value;
    }
}
