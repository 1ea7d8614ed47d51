/*
 * JSON body, also Parcelable, for registering through a third-party account, so it can be passed
 * between screens before it is sent. It holds the same account fields as the bind request plus the
 * device data. avatar is the only field with a getter. channel is a primitive int and always
 * carries a value, 0 if unset.
 */
package com.lormevio.sports.fitness.data.request;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.pelrorex.tryfits.common.data.RequestDatas.DeviceData;

@Keep
public class SNSRegisterRequest implements Parcelable {
    @Expose
    private String accessToken;
    @Expose
    private int channel;
    @Expose
    private String openId;
    @Expose
    private String name;
    @Expose
    private String avatar;
    @Expose
    private String expireTime;
    @Expose
    private DeviceData device;

    public SNSRegisterRequest() {
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public void setDevice(DeviceData device) {
        this.device = device;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor exactly, ending with
        // the device.
        dest.writeString(this.accessToken);
        dest.writeInt(this.channel);
        dest.writeString(this.openId);
        dest.writeString(this.name);
        dest.writeString(this.avatar);
        dest.writeString(this.expireTime);
        // writeParcelable also records the class name, so a null device is written and read back
        // as null.
        dest.writeParcelable(this.device, flags);
    }

    protected SNSRegisterRequest(Parcel in) {
        // The read order mirrors writeToParcel exactly; changing one side alone garbles every
        // field after the change.
        this.accessToken = in.readString();
        this.channel = in.readInt();
        this.openId = in.readString();
        this.name = in.readString();
        this.avatar = in.readString();
        this.expireTime = in.readString();
        // Uses DeviceData's class loader so the nested Parcelable class can be found.
        this.device = in.readParcelable(DeviceData.class.getClassLoader());
    }

    /**
     * Android finds this field by its name when it rebuilds the object; newArray returns an array
     * of nulls.
     */
    public static final Creator<SNSRegisterRequest> CREATOR = new Creator<SNSRegisterRequest>() {
        @Override
        public SNSRegisterRequest createFromParcel(Parcel source) {
            return new SNSRegisterRequest(source);
        }

        @Override
        public SNSRegisterRequest[] newArray(int size) {
            return new SNSRegisterRequest[size];
        }
    };
}
