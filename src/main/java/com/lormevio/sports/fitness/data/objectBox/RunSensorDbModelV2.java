/*
 * Holds one timed sensor sample of a run: gyroscope, orientation, acceleration and gravity
 * readings on three axes, plus ids and location offsets. It can travel through an Android Parcel.
 * writeToParcel and the Parcel constructor must handle the same seventeen values in the same
 * order, since a Parcel stores no field names, and CREATOR is what Android uses to rebuild
 * instances from that stream. ObjectBoxManager fills the readings, time offset and sensor id.
 */
package com.lormevio.sports.fitness.data.objectBox;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class RunSensorDbModelV2 implements Parcelable {

    /**
     * Own row id; the conversions in ObjectBoxManager neither set nor read it, so rows built there
     * carry 0.
     */
    long id;

    long sensorId;

    /**
     * Never set by ObjectBoxManager.changeToRunDbModel, so rows made there keep 0 here and in
     * latitudeOffset, yet both still cross the parcel.
     */
    double longitudeOffset;

    double latitudeOffset;

    long timeOffset;

    /**
     * The twelve float readings are three axes for each of four sensors; toString, writeToParcel
     * and the Parcel constructor all list them in this declared order.
     */
    float gyroscopeSensorX;

    float gyroscopeSensorY;

    float gyroscopeSensorZ;

    float orientationX;

    float orientationY;

    float orientationZ;

    float accelSensorX;

    float accelSensorY;

    float accelSensorZ;

    float gravityX;

    float gravityY;

    float gravityZ;


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getSensorId() {
        return sensorId;
    }

    public void setSensorId(long sensorId) {
        this.sensorId = sensorId;
    }

    public double getLongitudeOffset() {
        return longitudeOffset;
    }

    public void setLongitudeOffset(double longitudeOffset) {
        this.longitudeOffset = longitudeOffset;
    }

    public double getLatitudeOffset() {
        return latitudeOffset;
    }

    public void setLatitudeOffset(double latitudeOffset) {
        this.latitudeOffset = latitudeOffset;
    }

    public long getTimeOffset() {
        return timeOffset;
    }

    public void setTimeOffset(long timeOffset) {
        this.timeOffset = timeOffset;
    }

    public float getGyroscopeSensorX() {
        return gyroscopeSensorX;
    }

    public void setGyroscopeSensorX(float gyroscopeSensorX) {
        this.gyroscopeSensorX = gyroscopeSensorX;
    }

    public float getGyroscopeSensorY() {
        return gyroscopeSensorY;
    }

    public void setGyroscopeSensorY(float gyroscopeSensorY) {
        this.gyroscopeSensorY = gyroscopeSensorY;
    }

    public float getGyroscopeSensorZ() {
        return gyroscopeSensorZ;
    }

    public void setGyroscopeSensorZ(float gyroscopeSensorZ) {
        this.gyroscopeSensorZ = gyroscopeSensorZ;
    }

    public float getOrientationX() {
        return orientationX;
    }

    public void setOrientationX(float orientationX) {
        this.orientationX = orientationX;
    }

    public float getOrientationY() {
        return orientationY;
    }

    public void setOrientationY(float orientationY) {
        this.orientationY = orientationY;
    }

    public float getOrientationZ() {
        return orientationZ;
    }

    public void setOrientationZ(float orientationZ) {
        this.orientationZ = orientationZ;
    }

    public float getAccelSensorX() {
        return accelSensorX;
    }

    public void setAccelSensorX(float accelSensorX) {
        this.accelSensorX = accelSensorX;
    }

    public float getAccelSensorY() {
        return accelSensorY;
    }

    public void setAccelSensorY(float accelSensorY) {
        this.accelSensorY = accelSensorY;
    }

    public float getAccelSensorZ() {
        return accelSensorZ;
    }

    public void setAccelSensorZ(float accelSensorZ) {
        this.accelSensorZ = accelSensorZ;
    }

    public float getGravityX() {
        return gravityX;
    }

    public void setGravityX(float gravityX) {
        this.gravityX = gravityX;
    }

    public float getGravityY() {
        return gravityY;
    }

    public void setGravityY(float gravityY) {
        this.gravityY = gravityY;
    }

    public float getGravityZ() {
        return gravityZ;
    }

    public void setGravityZ(float gravityZ) {
        this.gravityZ = gravityZ;
    }

    @Override
    public String toString() {
        return "RunSensorDbModelV2{" +
                "id=" + id +
                ", sensorId=" + sensorId +
                ", longitudeOffset=" + longitudeOffset +
                ", latitudeOffset=" + latitudeOffset +
                ", timeOffset=" + timeOffset +
                ", gyroscopeSensorX=" + gyroscopeSensorX +
                ", gyroscopeSensorY=" + gyroscopeSensorY +
                ", gyroscopeSensorZ=" + gyroscopeSensorZ +
                ", orientationX=" + orientationX +
                ", orientationY=" + orientationY +
                ", orientationZ=" + orientationZ +
                ", accelSensorX=" + accelSensorX +
                ", accelSensorY=" + accelSensorY +
                ", accelSensorZ=" + accelSensorZ +
                ", gravityX=" + gravityX +
                ", gravityY=" + gravityY +
                ", gravityZ=" + gravityZ +
                '}';
    }

    /**
     * Returns 0 because no field is a file descriptor, the only content flag Parcelable defines.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 3 longs, 2 doubles and 12 floats, giving 88 bytes of payload at 8 bytes per long or
     * double and 4 per float; flags are ignored. Any field added, removed or reordered here must
     * change the same way in the Parcel constructor, or later values are read from the wrong
     * offsets.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.sensorId);
        dest.writeDouble(this.longitudeOffset);
        dest.writeDouble(this.latitudeOffset);
        dest.writeLong(this.timeOffset);
        dest.writeFloat(this.gyroscopeSensorX);
        dest.writeFloat(this.gyroscopeSensorY);
        dest.writeFloat(this.gyroscopeSensorZ);
        dest.writeFloat(this.orientationX);
        dest.writeFloat(this.orientationY);
        dest.writeFloat(this.orientationZ);
        dest.writeFloat(this.accelSensorX);
        dest.writeFloat(this.accelSensorY);
        dest.writeFloat(this.accelSensorZ);
        dest.writeFloat(this.gravityX);
        dest.writeFloat(this.gravityY);
        dest.writeFloat(this.gravityZ);
    }

    /**
     * The class needs this public no-argument constructor because declaring the Parcel one removes
     * the default, and ObjectBoxManager builds rows with new RunSensorDbModelV2().
     */
    public RunSensorDbModelV2() {
    }

    /**
     * Reads the values back in exactly the order writeToParcel wrote them; being protected, it is
     * reached from outside the package and subclasses through CREATOR.
     */
    protected RunSensorDbModelV2(Parcel in) {
        this.id = in.readLong();
        this.sensorId = in.readLong();
        this.longitudeOffset = in.readDouble();
        this.latitudeOffset = in.readDouble();
        this.timeOffset = in.readLong();
        this.gyroscopeSensorX = in.readFloat();
        this.gyroscopeSensorY = in.readFloat();
        this.gyroscopeSensorZ = in.readFloat();
        this.orientationX = in.readFloat();
        this.orientationY = in.readFloat();
        this.orientationZ = in.readFloat();
        this.accelSensorX = in.readFloat();
        this.accelSensorY = in.readFloat();
        this.accelSensorZ = in.readFloat();
        this.gravityX = in.readFloat();
        this.gravityY = in.readFloat();
        this.gravityZ = in.readFloat();
    }

    /**
     * Android's required static Parcelable factory: createFromParcel delegates to the Parcel
     * constructor, and newArray returns an array of the given size with every slot null.
     */
    public static final Creator<RunSensorDbModelV2> CREATOR = new Creator<RunSensorDbModelV2>() {
        @Override
        public RunSensorDbModelV2 createFromParcel(Parcel source) {
            return new RunSensorDbModelV2(source);
        }

        @Override
        public RunSensorDbModelV2[] newArray(int size) {
            return new RunSensorDbModelV2[size];
        }
    };
}
