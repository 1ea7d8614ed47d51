/*
 * Keeps a single search text, which only the constructor sets and getText reads.
 */
package com.pelrorex.tryfits.common.db.entity;

public class SearchRecordData {
    private String text;

    public SearchRecordData() {
    }

    public SearchRecordData(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
