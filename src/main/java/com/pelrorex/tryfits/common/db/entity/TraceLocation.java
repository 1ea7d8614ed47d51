/*
 * A single point of a recorded route, holding a location, the speed there and a colour percentage.
 * The two-argument constructor leaves colorPercentage at 0 until setColorPercentage is called.
 */
package com.pelrorex.tryfits.common.db.entity;

public class TraceLocation implements Cloneable {
    private Location mLocation;
    private float speed;
    /**
     * Float with no range enforced here, so any value the caller sets is kept.
     */
    private float colorPercentage;

    public TraceLocation() {
    }

    public TraceLocation(Location mLocation, float speed) {
        this.mLocation = mLocation;
        this.speed = speed;
    }

    public Location getMLocation() {
        return mLocation;
    }

    public float getSpeed() {
        return speed;
    }

    public float getColorPercentage() {
        return colorPercentage;
    }

    public void setColorPercentage(float colorPercentage) {
        this.colorPercentage = colorPercentage;
    }

    /**
     * Shallow copy: the location itself is shared.
     */
    @Override
    public TraceLocation clone() throws CloneNotSupportedException {
        return (TraceLocation) super.clone();
    }
}
