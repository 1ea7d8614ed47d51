/*
 * compare first separates coupons by matches, which requires a non-null preferred type equal to
 * the coupon's product type. It then orders each group by amount, from high to low.
 * setPreferredProductType affects only later sorts; a list sorted earlier keeps its old order.
 */
package com.lormevio.sports.fitness.coupon.data;

import java.util.Comparator;

/**
 * Puts coupons for the preferred product type first and, within each group, the larger amount
 * first, so the first coupon after sorting is the best one for that product.
 */
public class CouponComparator implements Comparator<CouponInfo> {
    private Integer preferredProductType;

    public CouponComparator(Integer preferredProductType) {
        this.preferredProductType = preferredProductType;
    }

    public void setPreferredProductType(Integer preferredProductType) {
        this.preferredProductType = preferredProductType;
    }

    @Override
    public int compare(CouponInfo o1, CouponInfo o2) {
        // For example, with preferred type 2, coupon A (type 2, amount 10) sorts before B (type 1,
        // amount 30). With a null preferred type nothing matches, so B comes first.
        boolean match1 = matches(o1);
        boolean match2 = matches(o2);
        if (match1 != match2) {
            return match1 ? -1 : 1;
        }
        // The arguments are swapped to sort in descending order. Equal amounts compare as 0, so a
        // stable sort keeps their input order.
        return Double.compare(o2.getAmount(), o1.getAmount());
    }

    private boolean matches(CouponInfo coupon) {
        // The values are compared with intValue rather than as Integer references.
        return preferredProductType != null && coupon.getProductType() != null
                && coupon.getProductType().intValue() == preferredProductType.intValue();
    }
}
