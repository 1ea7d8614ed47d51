/*
 * Type without fields whose toString always yields the text RabbitModel{}.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

@Keep
public class RabbitModel {

    public RabbitModel() {
    }

    @Override
    public String toString() {
        return "RabbitModel{" +

                '}';
    }
}
