/*
 * Request body with no fields; Gson writes it as an empty JSON object.
 */
package com.lormevio.sports.fitness.data.request;

import android.support.annotation.Keep;

@Keep
public class GuestLoginRequst {

    public GuestLoginRequst() {
    }
}
