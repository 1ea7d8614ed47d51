/*
 * Read-only holder for a user's team. It holds training days, friendliness, members, start and end
 * times, a new-message flag, a status code with success and failure texts, and the team id. Fields
 * have no setters and are filled reflectively, and toString renders most of them on one line.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.List;

@Keep
public class UserTeamInfo {
    @Expose
    private int trainDays;
    @Expose
    private int friendliness;
    @Expose
    private List<MemberInfo> members;
    @Expose
    private String startTime;
    @Expose
    private String endTime;
    @Expose
    private boolean hasNewMessages;
    /**
     * Primitive, so a missing value reads as 0, as do trainDays and friendliness.
     */
    @Expose
    private int status;
    @Expose
    private String successMsg;
    @Expose
    private String failedMsg;
    @Expose
    private String teamId;

    public UserTeamInfo() {
    }

    public int getTrainDays() {
        return trainDays;
    }

    public int getFriendliness() {
        return friendliness;
    }

    public List<MemberInfo> getMembers() {
        return members;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public boolean isHasNewMessages() {
        return hasNewMessages;
    }

    public int getStatus() {
        return status;
    }

    public String getSuccessMsg() {
        return successMsg;
    }

    public String getFailedMsg() {
        return failedMsg;
    }

    public String getTeamId() {
        return teamId;
    }

    @Override
    public String toString() {
        // Lists every field except teamId. members prints through the list's own toString, and
        // string fields appear in single quotes, so a null string shows as 'null'.
        return "UserTeamInfo{" +
                "trainDays=" + trainDays +
                ", friendliness=" + friendliness +
                ", members=" + members +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", hasNewMessages=" + hasNewMessages +
                ", status=" + status +
                ", successMsg='" + successMsg + '\'' +
                ", failedMsg='" + failedMsg + '\'' +
                '}';
    }
}
