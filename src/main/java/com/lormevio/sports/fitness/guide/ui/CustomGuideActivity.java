/*
 * Loads the exam through the view model, then swaps step fragments into guideContentView. Each
 * step is given the activity as its ExamView and calls back to move the flow forward. Answers
 * build up in a SparseArray keyed by question index. On submit they are combined with the training
 * options into a ProfileV3 and saved. The save result's event opens the result screen and finishes
 * the guide. Load failures appear in the CommonView with a retry, while save failures only toast.
 */
package com.lormevio.sports.fitness.guide.ui;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.IBaseActivity;
import com.lormevio.sports.fitness.guide.data.BodyReportV2;
import com.lormevio.sports.fitness.guide.data.ExamAnswer;
import com.lormevio.sports.fitness.guide.data.ProfileExamInfo;
import com.lormevio.sports.fitness.guide.data.ProfileV3;
import com.lormevio.sports.fitness.guide.exam.ExamPresenter;
import com.lormevio.sports.fitness.guide.exam.ExamView;
import com.lormevio.sports.fitness.guide.viewmodel.ProfileExamViewModel;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom training guide: the warnings (when the exam has any), one page per question, then the
 * training options. The answers are saved as a ProfileV3 and the body report opens in
 * CustomResultActivity. Choosing a warning leads to the "not suited" page, whose button closes the
 * guide.
 */
public class CustomGuideActivity extends IBaseActivity<ProfileExamViewModel> implements ExamView {

    @BindView(R.id.commonview)
    CommonView commonview;

    /**
     * Set when the exam loads. The step methods read it, so no step is shown before that event.
     */
    private ProfileExamInfo examInfo;
    /**
     * Three more than the number of questions. With 5 questions it is 8, and the options page is
     * labelled "8/8".
     */
    private int total;
    /**
     * Keyed by question index, so answering a page twice keeps only the latest answer. valueAt
     * walks the answers in index order.
     */
    private final SparseArray<ExamAnswer> answers = new SparseArray<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_custom_guide_layout;
    }

    @Override
    protected String getPageName() {
        return "专属训练定制";
    }

    @Override
    protected void initViews() {
        // Retrying reruns the same load, and its loading event puts the page back into the loading
        // state.
        commonview.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                getViewModel().loadExam();
            }
        });
    }

    @Override
    protected void afterViewModelBound() {
        getViewModel().loadExam();
    }

    @Override
    protected void onMessageEvent(@NonNull DataEvent event) {
        if (event.getTag() == ProfileExamViewModel.REQUEST_LOAD_EXAM) {
            commonview.showContent();
            examInfo = (ProfileExamInfo) event.getData();
            List<String> warnings = examInfo.getWarningList();
            // A null question list counts as no questions, so the flow goes straight to the
            // options.
            int questionCount = examInfo.getQuestionList() == null ? 0 : examInfo.getQuestionList().size();
            // Steps: warnings first, the questions from step 3 on, the training options last.
            total = questionCount + 3;
            if (warnings != null && !warnings.isEmpty()) {
                showStep(CustomWarningFragment.newInstance(new ArrayList<>(warnings), total));
            } else {
                showQuestionOrOptions(0);
            }
        } else if (event.getTag() == ProfileExamViewModel.REQUEST_SAVE_PROFILE) {
            CustomResultActivity.start(this, (BodyReportV2) event.getData());
            // The activity finishes so that going back from the result does not reopen the guide.
            finish();
        }
    }

    @Override
    protected void onNavigationEvent(@NonNull LoadingEvent event) {
        if (event.getTag() == ProfileExamViewModel.REQUEST_LOAD_EXAM) {
            // Only the start of loading is shown here. The data or error event for the same tag
            // then replaces the loading view.
            if (event.isLoading()) {
                commonview.showLoading();
            }
        } else if (event.getTag() == ProfileExamViewModel.REQUEST_SAVE_PROFILE) {
            // Saving uses the activity's own loading state rather than the page view, so the
            // options page stays on screen.
            updateLoadingState(event.isLoading());
        }
    }

    @Override
    protected void onPageStateEvent(@NonNull ErrorEvent event) {
        if (event.getType() == ProfileExamViewModel.REQUEST_LOAD_EXAM) {
            if (event.isOtherError()) {
                commonview.showError(event.getDisplayMessage());
            } else {
                commonview.showNetworkError(event.getDisplayMessage());
            }
        } else if (event.getType() == ProfileExamViewModel.REQUEST_SAVE_PROFILE) {
            // A failed save only toasts, which leaves the options page open so the user can submit
            // again.
            ToastUtil.showToast(this, event.getDisplayMessage());
        }
    }

    private void showQuestionOrOptions(int index) {
        List<?> questions = examInfo.getQuestionList();
        // Any index past the last question shows the options. With 3 questions, indexes 0 to 2 are
        // question pages and index 3 is the options page.
        if (questions != null && index < questions.size()) {
            showStep(CustomQuestionFragment.newInstance(index, examInfo));
        } else {
            showStep(CustomTrainDetailFragment.newInstance(total + "/" + total, examInfo));
        }
    }

    private <F extends Fragment & ExamPresenter> void showStep(F fragment) {
        // The host is set before the commit, so the fragment already has its callback when its
        // views appear.
        fragment.setView(this);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.guideContentView, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onWarningChoice(boolean continueCommon) {
        if (continueCommon) {
            showQuestionOrOptions(0);
        } else {
            showStep(new CustomUnsuitedFragment());
        }
    }

    @Override
    public void closeGuide() {
        finish();
    }

    @Override
    public void onAnswerSelected(int index, ExamAnswer answer) {
        answers.put(index, answer);
        // Each answer moves straight to the next index, and the answer to the last question leads
        // to the options.
        showQuestionOrOptions(index + 1);
    }

    @Override
    public void onSubmitAnswers(int intensity, String templateId, List<Integer> positions, List<Integer> equipments) {
        ArrayList<ExamAnswer> answerList = new ArrayList<>();
        for (int i = 0; i < answers.size(); i++) {
            answerList.add(answers.valueAt(i));
        }
        ProfileV3 profile = new ProfileV3();
        profile.setAnswers(answerList);
        profile.setIntensity(intensity);
        profile.setTemplateId(templateId);
        profile.setPositions(positions);
        profile.setEquipments(equipments);
        getViewModel().saveProfile(profile);
    }

    public static void start(Context context) {
        // No new-task flag is added, so the context is expected to be an Activity.
        context.startActivity(new Intent(context, CustomGuideActivity.class));
    }
}
