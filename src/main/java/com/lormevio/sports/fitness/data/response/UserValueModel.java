/*
 * Groups two UserValueModelDetail records, one for charm and one for wealth, filled by Gson from
 * exposed fields; the class has no Parcel support.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class UserValueModel {
    /**
     * Both details share one type, so their level, value and progress fields have the same shape;
     * either can be null if the JSON leaves it out.
     */
    @Expose
    private UserValueModelDetail charmDetails;
    @Expose
    private UserValueModelDetail wealthDetails;

    public UserValueModelDetail getCharmDetails() {
        return charmDetails;
    }

    public void setCharmDetails(UserValueModelDetail charmDetails) {
        this.charmDetails = charmDetails;
    }

    public UserValueModelDetail getWealthDetails() {
        return wealthDetails;
    }

    public void setWealthDetails(UserValueModelDetail wealthDetails) {
        this.wealthDetails = wealthDetails;
    }

    @Override
    public String toString() {
        return "UserValueModel{" +
                "charmDetails=" + charmDetails +
                ", wealthDetails=" + wealthDetails +
                '}';
    }
}
