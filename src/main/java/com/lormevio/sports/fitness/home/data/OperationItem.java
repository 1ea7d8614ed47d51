/*
 * Gson model of one operation entry. It holds marks, a title, a cover image, a hot flag and two
 * jump targets: a URI string and a nested JumpWechatMP. Deserialization fills it, and the getters
 * only read.
 */
package com.lormevio.sports.fitness.home.data;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class OperationItem {
    @Expose
    private String mark;
    @Expose
    private String subMark;
    @Expose
    private JumpWechatMP jumpWechatMP;
    @Expose
    private String jumpUri;
    @Expose
    private String coverUrl;
    @Expose
    private String title;
    /**
     * The field is a primitive, so an entry without it reads as false.
     */
    @Expose
    private boolean hot;

    public OperationItem() {
    }

    public String getMark() {
        return mark;
    }

    public String getSubMark() {
        return subMark;
    }

    public JumpWechatMP getJumpWechatMP() {
        return jumpWechatMP;
    }

    public String getJumpUri() {
        return jumpUri;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getTitle() {
        return title;
    }

    public boolean isHot() {
        return hot;
    }
}
