/*
 * Describes a profile template with text fields, an id, a skipPosition flag and a list of
 * PositionsModel groups, each of which holds PositionDetail entries. Gson fills it from JSON, and
 * every field also has a setter so it can be changed afterwards. As a Parcelable, the whole tree
 * is written and rebuilt in one pass, and writeToParcel and the Parcel constructor must list the
 * fields in the same order: four strings, the flag, then the positions.
 */
package com.lormevio.sports.fitness.data.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.List;

@Keep
public class ProfileTemplateModel implements Parcelable {
    @Expose
    private String name;
    @Expose
    private String description;
    @Expose
    private String imgUrl;
    @Expose
    private String id;
    @Expose
    private boolean skipPosition;
    @Expose
    private List<PositionsModel> positions;

    public ProfileTemplateModel() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isSkipPosition() {
        return skipPosition;
    }

    public void setSkipPosition(boolean skipPosition) {
        this.skipPosition = skipPosition;
    }

    public List<PositionsModel> getPositions() {
        return positions;
    }

    public void setPositions(List<PositionsModel> positions) {
        this.positions = positions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.imgUrl);
        dest.writeString(this.id);
        // The flag is written as one byte, 1 for true and 0 for false, and read back as true for
        // any nonzero byte.
        dest.writeByte(this.skipPosition ? (byte) 1 : (byte) 0);
        // Each PositionsModel writes its own name, details and value, so the nested PositionDetail
        // lists travel inside this same Parcel.
        dest.writeTypedList(this.positions);
    }

    protected ProfileTemplateModel(Parcel in) {
        this.name = in.readString();
        this.description = in.readString();
        this.imgUrl = in.readString();
        this.id = in.readString();
        this.skipPosition = in.readByte() != 0;
        // Read after the flag byte; reading positions any earlier would misalign every later
        // value. A positions list written as null comes back as null.
        this.positions = in.createTypedArrayList(PositionsModel.CREATOR);
    }

    public static final Creator<ProfileTemplateModel> CREATOR = new Creator<ProfileTemplateModel>() {
        @Override
        public ProfileTemplateModel createFromParcel(Parcel source) {
            return new ProfileTemplateModel(source);
        }

        @Override
        public ProfileTemplateModel[] newArray(int size) {
            return new ProfileTemplateModel[size];
        }
    };
}
