/*
 * Rank subcategories on the distinct bits 1, 2 and 4, read through getValue.
 */
package com.lormevio.sports.fitness.data.enums;

public enum SubRankType {
    sport(1),
    fitness(2),
    run(4),
    ;

    int value;
    SubRankType(int value) {
        this.value = value;
    }

    public int getValue(){return value;}
}
