/*
 * Carries one body-test report, filled by Gson from its @Expose fields and handed between Android
 * components as a Parcelable. Getters and setters store and return values as given, with no checks
 * or derived values. Numeric fields are boxed Double or Integer, so a value missing from the
 * response stays null rather than becoming zero. writeToParcel and the Parcel constructor walk the
 * fields in one fixed order, and CREATOR uses that constructor to rebuild the report with its
 * nested PositionScoreItem and BodyReportInfo lists.
 */
package com.lormevio.sports.fitness.guide.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.lormevio.sports.fitness.data.response.BodyReportInfo;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * 体测报告实体类
 */
@Keep
public class BodyReportV2 implements Parcelable {

    // 用户昵称
    @Expose
    private String name;

    // 用户Id
    @Expose
    private String userId;

    // 用户头像
    @Expose
    private String avatar;

    // 测评总体描述
    @Expose
    private String finalScoreDesc;

    // 体型进度
    @Expose
    private Double shapeProgress;

    @Expose
    private String shapeStart;

    // 体型测评状态展示文字
    @Expose
    private String shapeDesc;

    @Expose
    private String shapeEnd;

    /**
     * Stored as a boxed Double, unlike the Integer bmi and score, so a fractional value from the
     * response is kept as is.
     */
    @Expose
    private Double shape;

    // bmi合理区间进度
    @Expose
    private Double bmiProgress;

    // bmi描述
    @Expose
    private String bmiDesc;

    // bmi当前进度提示文字
    @Expose
    private String bimStart;

    // bmi合理区间结束文字
    @Expose
    private String bmiEnd;

    // bmi展示数值
    @Expose
    private Integer bmi;

    // 基础代谢展示数值
    @Expose
    private Integer basalMetabolism;

    // 基础代谢进度
    @Expose
    private Double basalMetabolismProgress;

    // 基础代谢描述
    @Expose
    private String basalMetabolismDesc;

    // 总分描述
    @Expose
    private String scoreDesc;

    // 各部位体态
    @Expose
    private List<PositionScoreItem> positionScoreList;

    // 总分数值
    @Expose
    private Integer score;

    /**
     * Parcelled with writeTypedList, so BodyReportInfo must stay Parcelable and keep a CREATOR for
     * the read side.
     */
    @Expose
    private List<BodyReportInfo> infos;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getFinalScoreDesc() {
        return finalScoreDesc;
    }

    public void setFinalScoreDesc(String finalScoreDesc) {
        this.finalScoreDesc = finalScoreDesc;
    }

    public Double getShapeProgress() {
        return shapeProgress;
    }

    public void setShapeProgress(Double shapeProgress) {
        this.shapeProgress = shapeProgress;
    }

    public String getShapeStart() {
        return shapeStart;
    }

    public void setShapeStart(String shapeStart) {
        this.shapeStart = shapeStart;
    }

    public String getShapeDesc() {
        return shapeDesc;
    }

    public void setShapeDesc(String shapeDesc) {
        this.shapeDesc = shapeDesc;
    }

    public String getShapeEnd() {
        return shapeEnd;
    }

    public void setShapeEnd(String shapeEnd) {
        this.shapeEnd = shapeEnd;
    }

    public Double getShape() {
        return shape;
    }

    public void setShape(Double shape) {
        this.shape = shape;
    }

    public Double getBmiProgress() {
        return bmiProgress;
    }

    public void setBmiProgress(Double bmiProgress) {
        this.bmiProgress = bmiProgress;
    }

    public String getBmiDesc() {
        return bmiDesc;
    }

    public void setBmiDesc(String bmiDesc) {
        this.bmiDesc = bmiDesc;
    }

    public String getBimStart() {
        return bimStart;
    }

    public void setBimStart(String bimStart) {
        this.bimStart = bimStart;
    }

    public String getBmiEnd() {
        return bmiEnd;
    }

    public void setBmiEnd(String bmiEnd) {
        this.bmiEnd = bmiEnd;
    }

    public Integer getBmi() {
        return bmi;
    }

    public void setBmi(Integer bmi) {
        this.bmi = bmi;
    }

    public Integer getBasalMetabolism() {
        return basalMetabolism;
    }

    public void setBasalMetabolism(Integer basalMetabolism) {
        this.basalMetabolism = basalMetabolism;
    }

    public Double getBasalMetabolismProgress() {
        return basalMetabolismProgress;
    }

    public void setBasalMetabolismProgress(Double basalMetabolismProgress) {
        this.basalMetabolismProgress = basalMetabolismProgress;
    }

    public String getBasalMetabolismDesc() {
        return basalMetabolismDesc;
    }

    public void setBasalMetabolismDesc(String basalMetabolismDesc) {
        this.basalMetabolismDesc = basalMetabolismDesc;
    }

    public String getScoreDesc() {
        return scoreDesc;
    }

    public void setScoreDesc(String scoreDesc) {
        this.scoreDesc = scoreDesc;
    }

    public List<PositionScoreItem> getPositionScoreList() {
        return positionScoreList;
    }

    public void setPositionScoreList(List<PositionScoreItem> positionScoreList) {
        this.positionScoreList = positionScoreList;
    }

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public List<BodyReportInfo> getInfos() {
        return infos;
    }

    public void setInfos(List<BodyReportInfo> infos) {
        this.infos = infos;
    }

    @Override
    public String toString() {
        // Debug text listing every field; the basalMetabolism value is printed under the label
        // baseMetabolism, so look for that label in logs.
        return "BodyReportV2{" +
                "name='" + name + '\'' +
                ", userId='" + userId + '\'' +
                ", avatar='" + avatar + '\'' +
                ", finalScoreDesc='" + finalScoreDesc + '\'' +
                ", shapeProgress=" + shapeProgress +
                ", shapeStart='" + shapeStart + '\'' +
                ", shapeDesc='" + shapeDesc + '\'' +
                ", shapeEnd='" + shapeEnd + '\'' +
                ", shape=" + shape +
                ", bmiProgress=" + bmiProgress +
                ", bmiDesc='" + bmiDesc + '\'' +
                ", bimStart='" + bimStart + '\'' +
                ", bmiEnd='" + bmiEnd + '\'' +
                ", bmi=" + bmi +
                ", baseMetabolism=" + basalMetabolism +
                ", basalMetabolismProgress=" + basalMetabolismProgress +
                ", basalMetabolismDesc='" + basalMetabolismDesc + '\'' +
                ", scoreDesc='" + scoreDesc + '\'' +
                ", positionScoreList=" + positionScoreList +
                ", score=" + score +
                ", infos=" + infos +
                '}';
    }

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is a contract with the Parcel constructor: each field must be read back at
        // the same position there. Adding, removing or reordering a field on one side only shifts
        // every later read onto the wrong bytes.
        dest.writeString(this.name);
        dest.writeString(this.userId);
        dest.writeString(this.avatar);
        dest.writeString(this.finalScoreDesc);
        // Boxed numbers go through writeValue, which records a type tag before the value, so a
        // null Double or Integer survives the round trip; writeDouble would fail unboxing a null.
        dest.writeValue(this.shapeProgress);
        dest.writeString(this.shapeStart);
        dest.writeString(this.shapeDesc);
        dest.writeString(this.shapeEnd);
        dest.writeValue(this.shape);
        dest.writeValue(this.bmiProgress);
        dest.writeString(this.bmiDesc);
        dest.writeString(this.bimStart);
        dest.writeString(this.bmiEnd);
        dest.writeValue(this.bmi);
        dest.writeValue(this.basalMetabolism);
        dest.writeValue(this.basalMetabolismProgress);
        dest.writeString(this.basalMetabolismDesc);
        dest.writeString(this.scoreDesc);
        // writeList tags each element with its type, whereas infos below uses writeTypedList,
        // which writes elements without per-item class info and needs the matching CREATOR on
        // read.
        dest.writeList(this.positionScoreList);
        dest.writeValue(this.score);
        dest.writeTypedList(this.infos);
    }

    /**
     * Gson and callers create an empty report through this constructor before setters or parsing
     * fill the fields.
     */
    public BodyReportV2() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; CREATOR calls it to rebuild a
     * report.
     */
    protected BodyReportV2(Parcel in) {
        this.name = in.readString();
        this.userId = in.readString();
        this.avatar = in.readString();
        this.finalScoreDesc = in.readString();
        // readValue returns Object, or null when null was written, so each result is cast back to
        // the field's boxed type.
        this.shapeProgress = (Double) in.readValue(Double.class.getClassLoader());
        this.shapeStart = in.readString();
        this.shapeDesc = in.readString();
        this.shapeEnd = in.readString();
        this.shape = (Double) in.readValue(Double.class.getClassLoader());
        this.bmiProgress = (Double) in.readValue(Double.class.getClassLoader());
        this.bmiDesc = in.readString();
        this.bimStart = in.readString();
        this.bmiEnd = in.readString();
        this.bmi = (Integer) in.readValue(Integer.class.getClassLoader());
        this.basalMetabolism = (Integer) in.readValue(Integer.class.getClassLoader());
        this.basalMetabolismProgress = (Double) in.readValue(Double.class.getClassLoader());
        this.basalMetabolismDesc = in.readString();
        this.scoreDesc = in.readString();
        // A fresh ArrayList is created first because readList adds into an existing list, so
        // positionScoreList is a non-null list after unparceling even when it was null when
        // written.
        this.positionScoreList = new ArrayList<PositionScoreItem>();
        in.readList(this.positionScoreList, PositionScoreItem.class.getClassLoader());
        this.score = (Integer) in.readValue(Integer.class.getClassLoader());
        // Rebuilds each element with BodyReportInfo.CREATOR and returns null when writeTypedList
        // was given null.
        this.infos = in.createTypedArrayList(BodyReportInfo.CREATOR);
    }

    /**
     * The platform looks this Parcelable.Creator up by the name CREATOR to rebuild reports;
     * newArray only allocates an array of nulls.
     */
    public static final Creator<BodyReportV2> CREATOR = new Creator<BodyReportV2>() {
        @Override
        public BodyReportV2 createFromParcel(Parcel source) {
            return new BodyReportV2(source);
        }

        @Override
        public BodyReportV2[] newArray(int size) {
            return new BodyReportV2[size];
        }
    };
}
