/*
 * Callback for member-info changes, carrying the old and new info, train days, a command and an
 * auto-change flag.
 */
package com.lormevio.sports.fitness.api;

import com.pelrorex.tryfits.common.data.ResponseDatas.MemberInfo;

public interface MemberChangeListener {
    /**
     * 会员信息发生改变
     */
    void onMemberChanged(boolean isAutoChange, int trainDays, MemberInfo oldInfo,
                         MemberInfo newInfo, String command);
}
