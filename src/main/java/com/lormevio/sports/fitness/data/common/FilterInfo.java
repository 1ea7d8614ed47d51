/*
 * Holds one filter entry for a list: an int effect value, a selected flag, a display name and a
 * position, all set at construction and changeable through setters. The selected flag is stored
 * per item, so keeping only one entry selected is up to the code that flips these flags.
 */
package com.lormevio.sports.fitness.data.common;

/**
 * 滤镜数据模型
 */
public class FilterInfo {
    private int effectInfo; //滤镜数据
    private boolean isClicked; //是否被选中 true:选中,false:未被选中
    private String effectName; //滤镜名称
    private int position;//滤镜位置;

    /**
     * This is the only constructor, so each entry must be built with all four values.
     */
    public FilterInfo(int effectInfo, boolean isClicked, String effectName, int position) {
        this.effectInfo = effectInfo;
        this.isClicked = isClicked;
        this.effectName = effectName;
        this.position = position;
    }

    public int getEffectInfo() {
        return effectInfo;
    }

    public void setEffectInfo(int effectInfo) {
        this.effectInfo = effectInfo;
    }

    public boolean isClicked() {
        return isClicked;
    }

    public void setClicked(boolean isClicked) {
        this.isClicked = isClicked;
    }

    public String getEffectName() {
        return effectName;
    }

    public void setEffectName(String effectName) {
        this.effectName = effectName;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public String toString() {
        // Wraps effectInfo in single quotes although it is an int, so an effect value of 3 prints
        // as effectInfo='3'.
        return "FilterInfo{" +
                "effectInfo='" + effectInfo + '\'' +
                ", isClick=" + isClicked +
                ", effectName='" + effectName + '\'' +
                ", position=" + position +
                '}';
    }
}
