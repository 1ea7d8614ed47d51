/*
 * Empty marker event; VipProductActivity reloads its products and coupons when one arrives.
 */
package com.lormevio.sports.fitness.vip.data;

import android.support.annotation.Keep;

@Keep
/**
 * 表示VipProductActivity 需要刷新价格信息
 */
public class VipProductNeedRefresh {
}
