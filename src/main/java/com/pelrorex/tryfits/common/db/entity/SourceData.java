/*
 * Records a file by name, url and local path. The constructor sets all three, but only the name
 * has a getter.
 */
package com.pelrorex.tryfits.common.db.entity;

public class SourceData {
    private String filename;
    private String url;
    private String path;

    public SourceData() {
    }

    public SourceData(String filename, String url, String path) {
        this.filename = filename;
        this.url = url;
        this.path = path;
    }

    public String getFilename() {
        return filename;
    }
}
