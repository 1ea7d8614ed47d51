package com.lormevio.sports.fitness.data.eventData;

/**
 * Posted when a run has finished.
 */
public class RunEndData {
}
