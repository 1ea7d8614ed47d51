/*
 * Holds a numeric value and a list of CityBean entries, each with its own value. No constructor or
 * setter here fills them, and getCities returns the held list itself, which can be null.
 */
package com.lormevio.sports.fitness.data.common;

import java.util.List;

/**
 * A province from the bundled city list, with its cities; value is the code stored in the user
 * profile.
 */
public class ChinaCity {
    private int value;
    private List<CityBean> cities;

    public int getValue() {
        return value;
    }

    public List<CityBean> getCities() {
        return cities;
    }

    public static class CityBean {
        private int value;

        public int getValue() {
            return value;
        }
    }
}
