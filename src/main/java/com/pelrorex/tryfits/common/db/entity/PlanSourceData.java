/*
 * Record linking a lesson to its plan, with source urls and md5 checksums for both. The shown code
 * sets every field only in the eight-argument constructor. Getters expose just the lesson and plan
 * ids and the two checksums.
 */
package com.pelrorex.tryfits.common.db.entity;

public class PlanSourceData {
    /**
     * Boxed Long, so this may be null, unlike a primitive id.
     */
    private Long id;
    private String lessonId;
    private String planId;
    private String planMd5;
    private String sourceUrl;
    private String lessonSourceUrl;
    private String lessonMd5;
    private String ownerLessonId;

    public PlanSourceData() {
    }

    public PlanSourceData(Long id, String lessonId, String planId, String planMd5, String sourceUrl, String lessonSourceUrl, String lessonMd5, String ownerLessonId) {
        this.id = id;
        this.lessonId = lessonId;
        this.planId = planId;
        this.planMd5 = planMd5;
        this.sourceUrl = sourceUrl;
        this.lessonSourceUrl = lessonSourceUrl;
        this.lessonMd5 = lessonMd5;
        this.ownerLessonId = ownerLessonId;
    }

    public String getLessonId() {
        return lessonId;
    }

    public String getPlanId() {
        return planId;
    }

    public String getPlanMd5() {
        return planMd5;
    }

    public String getLessonMd5() {
        return lessonMd5;
    }
}
