/*
 * Event payload holding one int code set at construction, with no accessor here.
 */
package com.lormevio.sports.fitness.data.eventData;

/**
 * Posted after an article was changed; type tells what changed.
 */
public class ArticleUpdateData {
    private int type;

    public ArticleUpdateData(int type) {
        this.type = type;
    }
}
