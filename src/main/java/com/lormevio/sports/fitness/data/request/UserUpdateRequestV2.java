/*
 * JSON body with a single gender field. It is a primitive int, so it is always sent, as 0 if never
 * set.
 */
package com.lormevio.sports.fitness.data.request;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class UserUpdateRequestV2 {
    @Expose
    private int gender;

    public UserUpdateRequestV2() {
    }

    public void setGender(int gender) {
        this.gender = gender;
    }
}
