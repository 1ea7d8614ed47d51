/*
 * Rank list kinds fixed to the ints 0 to 2, read through getValue.
 */
package com.lormevio.sports.fitness.data.enums;

public enum RankType {
    total(0),
    week(1),
    recommend(2);

    int value;
    RankType(int value) {
        this.value = value;
    }

    public int getValue(){return value;}

}
