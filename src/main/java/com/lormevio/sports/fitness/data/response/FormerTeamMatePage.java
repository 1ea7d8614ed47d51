/*
 * Read-only Gson model for one page of MemberInfo entries with two int page numbers, page and
 * currentPage.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.pelrorex.tryfits.common.data.ResponseDatas.MemberInfo;

import java.util.List;

@Keep
public class FormerTeamMatePage {
    /**
     * Has no initializer, so it is null when the reply lacks the key, unlike the lists in the
     * search responses.
     */
    @Expose
    private List<MemberInfo> memberInfos;
    @Expose
    private int page;
    @Expose
    private int currentPage;

    public FormerTeamMatePage() {
    }

    public List<MemberInfo> getMemberInfos() {
        return memberInfos;
    }

    public int getPage() {
        return page;
    }

    public int getCurrentPage() {
        return currentPage;
    }
}
