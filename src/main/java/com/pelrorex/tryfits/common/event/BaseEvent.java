/*
 * Wraps an action string and an optional payload of any type into one event object; either part
 * stays null unless given to a constructor or setter.
 */
package com.pelrorex.tryfits.common.event;

public class BaseEvent<T> {

    /**
     * The bus routes events by runtime class and T is erased, so every BaseEvent subscriber
     * receives every BaseEvent and must tell them apart by action.
     */
    private String action;
    private T eventObject;

    public BaseEvent() {
    }

    public BaseEvent(String action) {
        this.action = action;
    }

    public BaseEvent(T eventObject) {
        this.eventObject = eventObject;
    }

    public BaseEvent(String action, T eventObject) {
        this.action = action;
        this.eventObject = eventObject;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public T getEventObject() {
        return eventObject;
    }

    public void setEventObject(T eventObject) {
        this.eventObject = eventObject;
    }

    @Override
    public String toString() {
        return "BaseEvent{" +
                "action='" + action + '\'' +
                ", eventObject=" + eventObject +
                '}';
    }
}
