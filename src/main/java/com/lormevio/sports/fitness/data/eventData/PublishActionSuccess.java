package com.lormevio.sports.fitness.data.eventData;

/**
 * Posted after a moment was published.
 */
public class PublishActionSuccess {
}
