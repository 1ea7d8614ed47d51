/*
 * Describes one background music track by id, name, md5 checksum and url. The shown code sets
 * fields only in the four-argument constructor, and md5 has no getter here.
 */
package com.pelrorex.tryfits.common.db.entity;

public class MusicSource {
    private String bgmId;
    private String name;
    private String md5;
    private String url;

    public MusicSource() {
    }

    public MusicSource(String bgmId, String name, String md5, String url) {
        this.bgmId = bgmId;
        this.name = name;
        this.md5 = md5;
        this.url = url;
    }

    public String getBgmId() {
        return bgmId;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
