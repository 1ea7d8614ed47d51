/*
 * Fetches the profile exam through ApiService and submits a filled-in ProfileV3, each through
 * subscribeList with an HttpSubscriber that carries this presenter and a request code. Before a
 * loaded exam is handed on to the base subscriber, each question's choice list is reset so that
 * its first choice is the only one selected.
 */
package com.lormevio.sports.fitness.guide.viewmodel;

import com.lormevio.sports.fitness.api.ApiService;
import com.lormevio.sports.fitness.guide.data.ExamChoiceInfo;
import com.lormevio.sports.fitness.guide.data.ExamQuestionInfo;
import com.lormevio.sports.fitness.guide.data.ProfileExamInfo;
import com.lormevio.sports.fitness.guide.data.ProfileV3;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

import java.util.List;

public class ProfileExamViewModel extends BasePresenter {

    /**
     * Request codes passed to the HttpSubscriber of the exam load and of the profile save
     * respectively.
     */
    public static final int REQUEST_LOAD_EXAM = 0;
    public static final int REQUEST_SAVE_PROFILE = 1;

    public void loadExam(){
        subscribeList(createService(ApiService.class).getProfileExam(), new HttpSubscriber<ProfileExamInfo>
                (getContext(), REQUEST_LOAD_EXAM, this){
            @Override
            public void onNext(final ProfileExamInfo examInfo) {
                List<ExamQuestionInfo> questionInfos = examInfo.getQuestionList();
                if (null != questionInfos){
                    for (final ExamQuestionInfo questionInfo : questionInfos){
                        // Questions that are null or have no answer list are left untouched; a
                        // null question list skips the whole pass.
                        if (null == questionInfo || null == questionInfo.getAnswers()){
                            continue;
                        }
                        List<ExamChoiceInfo> choiceInfos = questionInfo.getAnswers();
                        for (int i = 0 ; i < choiceInfos.size() ; i++){
                            ExamChoiceInfo choiceInfo = choiceInfos.get(i);
                            if (null == choiceInfo){
                                continue;
                            }
                            // Selects index 0 and clears every other choice: for choices [a, null,
                            // c] the result is a selected and c cleared, with the null entry
                            // skipped but still counted in the index.
                            choiceInfo.setSelect(i == 0);
                        }
                    }
                }
                // Called only after the defaults are set, so the base subscriber receives the exam
                // already carrying the preselected first choices.
                super.onNext(examInfo);
            }
        });
    }

    public void saveProfile(ProfileV3 profileV3){
        subscribeList(createService(ApiService.class).createProfileV3(profileV3), new HttpSubscriber
                (getContext(), REQUEST_SAVE_PROFILE, this));
    }

}
