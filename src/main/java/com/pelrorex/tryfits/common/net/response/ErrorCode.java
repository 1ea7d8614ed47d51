/*
 * Integer result codes carried in AbsResponse. JsonRequest sets successCode for Void responses and
 * unknownError when a body is missing or cannot be read. parseError copies whatever code the error
 * body holds.
 */
package com.pelrorex.tryfits.common.net.response;

/**
 *         响应结果状态码
 */

public class ErrorCode {

    // 请求成功
    public static final int successCode = 10000;
    // 请求失败
    public static final int unknownError = -1;

    public static final int networkError = -2;
    /**
     * Each numbered constant equals the number in its name, so it can be matched against a code
     * copied from an error body.
     */
    public static final int errorCode2001 = 2001;
    public static final int errorCode2002 = 2002;
    public static final int errorCode2006 = 2006;
    public static final int errorCode2022 = 2022;
    public static final int errorCode2032 = 2032;
    public static final int errorCode2036 = 2036;
    public static final int errorCode2037 = 2037;
    public static final int errorCode2043 = 2043;
    public static final int errorCode2044 = 2044;
    public static final int errorCode2060 = 2060;
    public static final int errorCode2207 = 2207;
    public static final int errorCode2208 = 2208;
    public static final int errorCode2211 = 2211;
    public static final int errorCode2212 = 2212;
    public static final int errorCode2205 = 2205;
    public static final int errorCode2214 = 2214;

    public static final int errorCode2127 = 2127;

    public static final int errorCode3105 = 3105;
}
