/*
 * Stores one search text entry, which is set only by the constructor and read back with getText.
 */
package com.pelrorex.tryfits.common.db.entity;

public class SearchFoodRecordData {
    private String text;

    public SearchFoodRecordData() {
    }

    public SearchFoodRecordData(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
