/*
 * Has no fields, so any body parsed into it keeps no data.
 */
package com.lormevio.sports.fitness.coupon.data;

import android.support.annotation.Keep;

@Keep
public class PostCouponResponse {

    public PostCouponResponse() {
    }
}
