/*
 * Keep-annotated type with no fields; an instance carries no data.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.support.annotation.Keep;

@Keep
public class UserShuffleMoment {

    public UserShuffleMoment() {
    }
}
