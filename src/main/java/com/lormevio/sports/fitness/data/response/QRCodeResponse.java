/*
 * Response type with no fields; it only gives a parsed reply a concrete class.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

@Keep
public class QRCodeResponse {

    public QRCodeResponse() {
    }
}
