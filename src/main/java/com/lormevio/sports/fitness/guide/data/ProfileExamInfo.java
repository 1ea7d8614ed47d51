/*
 * Bundles warning texts, a question list and four lists of ExamChoiceInfo options, all filled by
 * Gson and passed between components in one Parcel. The lists are written and read back in the
 * same order, the strings first and then five typed lists, with nested questions and choices
 * rebuilt by their own CREATORs.
 */
package com.lormevio.sports.fitness.guide.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.List;

@Keep
public class ProfileExamInfo implements Parcelable {

    @Expose
    private List<String> warningList;            // 身体状态提示标语

    @Expose
    private List<ExamQuestionInfo> questionList; // 题目信息列表

    @Expose
    private List<ExamChoiceInfo> templateList;   // 体态描述列表

    @Expose
    private List<ExamChoiceInfo> positionList;   // 训练部位描述列表

    @Expose
    private List<ExamChoiceInfo> equipmentList;  // 训练设备描述列表

    @Expose
    private List<ExamChoiceInfo> intensityList;  // 训练强度描述列表

    public List<String> getWarningList() {
        return warningList;
    }

    public void setWarningList(List<String> warningList) {
        this.warningList = warningList;
    }

    public List<ExamQuestionInfo> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(List<ExamQuestionInfo> questionList) {
        this.questionList = questionList;
    }

    public List<ExamChoiceInfo> getTemplateList() {
        return templateList;
    }

    public void setTemplateList(List<ExamChoiceInfo> templateList) {
        this.templateList = templateList;
    }

    public List<ExamChoiceInfo> getPositionList() {
        return positionList;
    }

    public void setPositionList(List<ExamChoiceInfo> positionList) {
        this.positionList = positionList;
    }

    public List<ExamChoiceInfo> getEquipmentList() {
        return equipmentList;
    }

    public void setEquipmentList(List<ExamChoiceInfo> equipmentList) {
        this.equipmentList = equipmentList;
    }

    public List<ExamChoiceInfo> getIntensityList() {
        return intensityList;
    }

    public void setIntensityList(List<ExamChoiceInfo> intensityList) {
        this.intensityList = intensityList;
    }

    @Override
    public String toString() {
        return "ProfileExamInfo{" +
                "warningList=" + warningList +
                ", questionList=" + questionList +
                ", templateList=" + templateList +
                ", positionList=" + positionList +
                ", equipmentList=" + equipmentList +
                ", intensityList=" + intensityList +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeStringList handles the warnings; the other lists go through writeTypedList, so
        // their element types must keep their parcel code and CREATOR in step with the reads
        // below.
        dest.writeStringList(this.warningList);
        dest.writeTypedList(this.questionList);
        // templateList, positionList, equipmentList and intensityList share one element type and
        // sit next to each other in the parcel, so reordering them here or in the constructor
        // would not fail but would hand one list's options to another field.
        dest.writeTypedList(this.templateList);
        dest.writeTypedList(this.positionList);
        dest.writeTypedList(this.equipmentList);
        dest.writeTypedList(this.intensityList);
    }

    /**
     * Gson creates instances through this constructor; any list absent from the response stays
     * null.
     */
    public ProfileExamInfo() {
    }

    protected ProfileExamInfo(Parcel in) {
        // createStringArrayList and createTypedArrayList return a new list, or null when null was
        // written, so any of these fields can be null after unparceling as well as after parsing.
        this.warningList = in.createStringArrayList();
        this.questionList = in.createTypedArrayList(ExamQuestionInfo.CREATOR);
        this.templateList = in.createTypedArrayList(ExamChoiceInfo.CREATOR);
        this.positionList = in.createTypedArrayList(ExamChoiceInfo.CREATOR);
        this.equipmentList = in.createTypedArrayList(ExamChoiceInfo.CREATOR);
        this.intensityList = in.createTypedArrayList(ExamChoiceInfo.CREATOR);
    }

    public static final Creator<ProfileExamInfo> CREATOR = new Creator<ProfileExamInfo>() {
        @Override
        public ProfileExamInfo createFromParcel(Parcel source) {
            return new ProfileExamInfo(source);
        }

        @Override
        public ProfileExamInfo[] newArray(int size) {
            return new ProfileExamInfo[size];
        }
    };
}
