/*
 * Immutable event payload holding one team id string, set at construction; a null id is passed
 * through unchecked.
 */
package com.lormevio.sports.fitness.data.eventData;

/**
 * Posted when a team has ended, so its pending messages can be marked expired.
 */
public class TeamMessageExpired {
    private String teamId;

    public TeamMessageExpired(String teamId) {
        this.teamId = teamId;
    }

    public String getTeamId() {
        return teamId;
    }
}
