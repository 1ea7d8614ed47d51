/*
 * Carries the state of one lesson check: the lesson and plan details, flags for resource, music
 * and background-music download, finished and visible status, four resource lists and a label. It
 * is a plain mutable holder. Every field starts at null or false and changes only through its
 * setter, so no checking happens here, and callers decide the order in which the flags flip. The
 * getters hand out the stored ArrayList itself, so changes made through a returned list show up in
 * this bean.
 */
package com.lormevio.sports.fitness.data.common;

import com.pelrorex.tryfits.common.data.ResponseDatas.FileResourceResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.Lesson;
import com.pelrorex.tryfits.common.data.ResponseDatas.Plan;
import com.pelrorex.tryfits.common.db.entity.PlanSourceData;

import java.util.ArrayList;

public class CheckLessonBean {
    //课程详情
    private Lesson lesson;
    //动作详情
    private Plan plan;
    //资源下载进度
    private boolean checkDownload;
    //音乐资源下载
    private boolean checkMusicDownload;

    /**
     * It defaults to false like the other flags. It is kept apart from checkMusicDownload, and the
     * two are set independently.
     */
    private boolean checkBgm;
    //课程所有资源
    private ArrayList<PlanSourceData> allSourceDatas;
    //动作包含资源
    private ArrayList<PlanSourceData> planSourceDatas;
    //视频音视频资源
    private ArrayList<FileResourceResponse> planFileSources;
    //课程音频资源
    private ArrayList<FileResourceResponse> lessonFileSources;

    /**
     * It starts false, and only setCheckFinished changes it; nothing here works it out from the
     * download flags.
     */
    private boolean checkFinished;

    /**
     * It is false by default and changes only through setCheckVisible.
     */
    private boolean checkVisible;

    /**
     * This is free text, null until setLabel is called.
     */
    private String label;
    public Lesson getLesson() {
        return lesson;
    }

    public void setLesson(Lesson lesson) {
        this.lesson = lesson;
    }

    public Plan getPlan() {
        return plan;
    }

    public void setPlan(Plan plan) {
        this.plan = plan;
    }

    public boolean isCheckDownload() {
        return checkDownload;
    }

    public void setCheckDownload(boolean checkDownload) {
        this.checkDownload = checkDownload;
    }

    public boolean isCheckMusicDownload() {
        return checkMusicDownload;
    }

    public void setCheckMusicDownload(boolean checkMusicDownload) {
        this.checkMusicDownload = checkMusicDownload;
    }

    /**
     * Returns the list reference as stored, which is null if setAllSourceDatas was never called.
     */
    public ArrayList<PlanSourceData> getAllSourceDatas() {
        return allSourceDatas;
    }

    public void setAllSourceDatas(ArrayList<PlanSourceData> allSourceDatas) {
        this.allSourceDatas = allSourceDatas;
    }

    public ArrayList<PlanSourceData> getPlanSourceDatas() {
        return planSourceDatas;
    }

    public void setPlanSourceDatas(ArrayList<PlanSourceData> planSourceDatas) {
        this.planSourceDatas = planSourceDatas;
    }

    public boolean isCheckBgm() {
        return checkBgm;
    }

    public void setCheckBgm(boolean checkBgm) {
        this.checkBgm = checkBgm;
    }

    public ArrayList<FileResourceResponse> getPlanFileSources() {
        return planFileSources;
    }

    public void setPlanFileSources(ArrayList<FileResourceResponse> planFileSources) {
        this.planFileSources = planFileSources;
    }

    public ArrayList<FileResourceResponse> getLessonFileSources() {
        return lessonFileSources;
    }

    public void setLessonFileSources(ArrayList<FileResourceResponse> lessonFileSources) {
        this.lessonFileSources = lessonFileSources;
    }

    public boolean isCheckFinished() {
        return checkFinished;
    }

    public void setCheckFinished(boolean checkFinished) {
        this.checkFinished = checkFinished;
    }

    public boolean isCheckVisible() {
        return checkVisible;
    }

    public void setCheckVisible(boolean checkVisible) {
        this.checkVisible = checkVisible;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        // The text lists the lesson, the plan, three download flags and four resource lists.
        // checkFinished, checkVisible and label are not part of it, so log output from this method
        // alone will not show them.
        return "CheckLessonBean{" +
                "lesson=" + lesson +
                ", plan=" + plan +
                ", checkDownLoad=" + checkDownload +
                ", checkMusicDownload=" + checkMusicDownload +
                ", checkBgm=" + checkBgm +
                ", allSourceDatas=" + allSourceDatas +
                ", planSourceDatas=" + planSourceDatas +
                ", planFileSources=" + planFileSources +
                ", lessonFileSources=" + lessonFileSources +
                '}';
    }
}
