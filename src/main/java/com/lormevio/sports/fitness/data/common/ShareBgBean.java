/*
 * Describes one share background with a tips text and either a drawable id or a local file path,
 * chosen by which constructor is used. The source that is not passed stays at its default, a null
 * path or a 0 id.
 */
package com.lormevio.sports.fitness.data.common;

import android.support.annotation.Keep;

/**
 * Keep marks the class so that code shrinking retains its name and members.
 */
@Keep
public class ShareBgBean {
    private String tips;
    private String localPath;

    private int drawableId;

    public ShareBgBean() {
    }

    public ShareBgBean(String tips, int drawableId) {
        this.tips = tips;
        this.drawableId = drawableId;
    }

    public ShareBgBean(String tips, String localPath) {
        this.tips = tips;
        this.localPath = localPath;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    @Override
    public String toString() {
        return "ShareBgBean{" +
                "tips='" + tips + '\'' +
                ", localPath='" + localPath + '\'' +
                ", drawableId=" + drawableId +
                '}';
    }
}
