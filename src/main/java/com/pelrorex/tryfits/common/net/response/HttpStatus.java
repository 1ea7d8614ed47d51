/*
 * Names two HTTP status values: 200 (OK) and 300, the first code of the redirection class.
 */
package com.pelrorex.tryfits.common.net.response;

public class HttpStatus {

    // Http请求成功返回200状态码
    public static final int successStatus = 200;

    public static final int redirectStatus = 300;
}
