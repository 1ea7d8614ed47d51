/*
 * Step fragments implement this so the guide can give them its ExamView.
 */
package com.lormevio.sports.fitness.guide.exam;

/**
 * 定制测评的一步，由宿主把自己交给每一步页面
 */
public interface ExamPresenter {

    void setView(ExamView view);
}
