/*
 * Event payload holding one int code set at construction, with no accessor.
 */
package com.lormevio.sports.fitness.data.eventData;

/**
 * Posted after an answer was changed; type tells what changed.
 */
public class AnswerUpdateData {
    private int type;

    public AnswerUpdateData(int type) {
        this.type = type;
    }
}
