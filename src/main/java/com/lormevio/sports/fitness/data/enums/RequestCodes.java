/*
 * Fixed int request codes that keep login and payment requests apart.
 */
package com.lormevio.sports.fitness.data.enums;

/**
 * 请求码管理
 */
public class RequestCodes {
    public static final int REQUEST_LOGIN = 12;
    public static final int REQUEST_PAY = 13;
}
