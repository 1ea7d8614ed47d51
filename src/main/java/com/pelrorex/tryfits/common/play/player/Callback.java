/*
 * Generic single-method callback that hands one value of type T to its implementer.
 */
package com.pelrorex.tryfits.common.play.player;

public interface Callback<T> {

    void accept2(T t);

}
