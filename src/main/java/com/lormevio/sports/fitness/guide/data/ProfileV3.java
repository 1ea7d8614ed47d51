/*
 * Request body the custom guide builds when the user submits. It holds the question answers plus
 * the chosen intensity, goal id, training parts and equipment. CustomGuideActivity fills it
 * through the setters and hands it to the view model for saving.
 */
package com.lormevio.sports.fitness.guide.data;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.List;

@Keep
public class ProfileV3 {
    @Expose
    private List<ExamAnswer> answers;
    @Expose
    private int intensity;
    @Expose
    private String templateId;
    @Expose
    private List<Integer> positions;
    @Expose
    private List<Integer> equipments;

    public ProfileV3() {
    }

    public void setAnswers(List<ExamAnswer> answers) {
        this.answers = answers;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setPositions(List<Integer> positions) {
        this.positions = positions;
    }

    public void setEquipments(List<Integer> equipments) {
        this.equipments = equipments;
    }
}
