/*
 * Holds only a user's avatar url, with a plain getter and setter and no checks.
 */
package com.pelrorex.tryfits.common.db.entity;

public class PrivateLetterUser {
    private String avatarUrl;

    public PrivateLetterUser() {
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
