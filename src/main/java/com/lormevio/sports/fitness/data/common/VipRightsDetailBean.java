/*
 * Immutable value whose fields are set once in the constructor and have no setters, so changing a
 * right means building a new instance. iconRes is an int resource id, not a loaded drawable.
 */
package com.lormevio.sports.fitness.data.common;

/**
 * One VIP right: a() is the title, b() the description and c() the icon drawable resource.
 */
public class VipRightsDetailBean {
    private String title;
    private String describe;
    private int iconRes;

    public VipRightsDetailBean(String title, String describe, int iconRes) {
        this.title = title;
        this.describe = describe;
        this.iconRes = iconRes;
    }

    public String a() {
        return title;
    }

    public String b() {
        return describe;
    }

    public int c() {
        return iconRes;
    }
}
