/*
 * Gives each ad kind its wire number. Compare against getValue and not ordinal(): article has
 * value 1 but ordinal 0.
 */
package com.lormevio.sports.fitness.data.enums;

/**
 * Ad types as sent in the ad's type field; getValue returns that number, not the ordinal.
 */
public enum AdType {
    article(1),//心得
    link(2),//推广链接
    ;

    int value;
    AdType(int value) {
        this.value = value;
    }

    public int getValue(){return value;}
}
