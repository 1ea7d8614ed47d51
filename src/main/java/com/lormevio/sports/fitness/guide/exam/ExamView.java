package com.lormevio.sports.fitness.guide.exam;

import com.lormevio.sports.fitness.guide.data.ExamAnswer;

import java.util.List;

/**
 * 定制测评的宿主，接收每一步页面的结果
 */
public interface ExamView {

    /**
     * 问卷页选定答案，index 为问题页序号
     */
    void onAnswerSelected(int index, ExamAnswer answer);

    /**
     * 方案页提交：训练强度、训练目标、训练部位和器械
     */
    void onSubmitAnswers(int intensity, String templateId, List<Integer> positions, List<Integer> equipments);

    /**
     * 风险提示页的选择，continueCommon 为 true 表示继续普通定制
     */
    void onWarningChoice(boolean continueCommon);

    /**
     * 不适合单独定制
     */
    void closeGuide();
}
