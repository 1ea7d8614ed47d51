/*
 * Wraps the process-wide default EventBus so subscribers can register and unregister without
 * checking state first, and so events and sticky events can be posted, read and removed through
 * static calls. The Activity, Fragment and Object overloads behave the same, and every call
 * reaches the same singleton, so a subscriber registered here can be unregistered here or directly
 * on the bus.
 */
package com.pelrorex.tryfits.common.event;

import android.app.Activity;
import android.support.v4.app.Fragment;

@SuppressWarnings({"WeakerAccess", "unused"})
public class EventBusHelper {

    // The isRegistered check turns a second register into a no-op instead of letting the bus throw
    // for a subscriber that is already registered.
    public static void register(Activity subscriber) {
        org.greenrobot.eventbus.EventBus eventBus = org.greenrobot.eventbus.EventBus.getDefault();
        if (!eventBus.isRegistered(subscriber)) {
            eventBus.register(subscriber);
        }
    }

    public static void register(Fragment subscriber) {
        org.greenrobot.eventbus.EventBus eventBus = org.greenrobot.eventbus.EventBus.getDefault();
        if (!eventBus.isRegistered(subscriber)) {
            eventBus.register(subscriber);
        }
    }

    public static void register(Object subscriber) {
        org.greenrobot.eventbus.EventBus eventBus = org.greenrobot.eventbus.EventBus.getDefault();
        if (!eventBus.isRegistered(subscriber)) {
            eventBus.register(subscriber);
        }
    }

    // Unregistering only when registered avoids the bus's warning for an unknown subscriber, so
    // this can be called during teardown even if register never ran.
    public static void unregister(Activity subscriber) {
        org.greenrobot.eventbus.EventBus eventBus = org.greenrobot.eventbus.EventBus.getDefault();
        if (eventBus.isRegistered(subscriber)) {
            eventBus.unregister(subscriber);
        }
    }

    public static void unregister(Fragment subscriber) {
        org.greenrobot.eventbus.EventBus eventBus = org.greenrobot.eventbus.EventBus.getDefault();
        if (eventBus.isRegistered(subscriber)) {
            eventBus.unregister(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        org.greenrobot.eventbus.EventBus eventBus = org.greenrobot.eventbus.EventBus.getDefault();
        if (eventBus.isRegistered(subscriber)) {
            eventBus.unregister(subscriber);
        }
    }

    public static void post(Object event) {
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
    }

    // Keeps this event as the latest of its class, replacing any earlier one, and also posts it to
    // current subscribers.
    public static void postSticky(Object event) {
        org.greenrobot.eventbus.EventBus.getDefault().postSticky(event);
    }

    // Returns true only when the stored sticky event for its class equals this object.
    public static boolean removeStickyEvent(Object event) {
        return org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(event);
    }

    public static <T> T getStickyEvent(Class<T> eventType) {
        return org.greenrobot.eventbus.EventBus.getDefault().getStickyEvent(eventType);
    }

    // Removes and returns the sticky event of exactly this class, or null if none is held.
    public static <T> T removeStickyEventOfType(Class<T> eventType) {
        return org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(eventType);
    }

    public static void removeAllStickyEvents() {
        org.greenrobot.eventbus.EventBus.getDefault().removeAllStickyEvents();
    }

}
