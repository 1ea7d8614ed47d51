/*
 * Joins a user's team info with a former teammate page in one mutable holder. Both parts start
 * null under the no-argument constructor and are filled by the other constructor or the setters.
 */
package com.lormevio.sports.fitness.data.common;

import com.lormevio.sports.fitness.data.response.FormerTeamMatePage;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserTeamInfo;

public class UserTeamRunningInfo {
    private UserTeamInfo userTeamInfo;
    private FormerTeamMatePage formerTeamMate;

    public UserTeamRunningInfo(UserTeamInfo userTeamInfo, FormerTeamMatePage formerTeamMate) {
        this.userTeamInfo = userTeamInfo;
        this.formerTeamMate = formerTeamMate;
    }

    public UserTeamRunningInfo() {
    }

    @Override
    public String toString() {
        // The printed labels UserTeamRuningInfo and userTeamInfoAbs differ from the class and
        // field names, so searching logs for this object needs these exact strings.
        return "UserTeamRuningInfo{" +
                "userTeamInfoAbs=" + userTeamInfo +
                ", formerTeamMate=" + formerTeamMate +
                '}';
    }

    public UserTeamInfo getUserTeamInfo() {
        return userTeamInfo;
    }

    public void setUserTeamInfo(UserTeamInfo userTeamInfo) {
        this.userTeamInfo = userTeamInfo;
    }

    public FormerTeamMatePage getFormerTeamMate() {
        return formerTeamMate;
    }

    public void setFormerTeamMate(FormerTeamMatePage formerTeamMate) {
        this.formerTeamMate = formerTeamMate;
    }
}
