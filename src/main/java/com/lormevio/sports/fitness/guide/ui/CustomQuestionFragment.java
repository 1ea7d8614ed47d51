/*
 * Shows one question of a multi-step exam as a page with a title, a step counter and a vertical
 * list of choices, and reports the picked choice to an ExamView when the submit view is tapped.
 * newInstance packs the chosen question, its index and a step label into the arguments,
 * handleArguments reads them back, and initViews then fills the bound views from them. The
 * ExamView is held only weakly through setView, so a tap does nothing once that view is gone, and
 * it also does nothing while no choice is selected.
 */
package com.lormevio.sports.fitness.guide.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.guide.adapter.CustomQuestionAdapter;
import com.lormevio.sports.fitness.guide.exam.ExamPresenter;
import com.lormevio.sports.fitness.guide.exam.ExamView;
import com.lormevio.sports.fitness.guide.data.ExamAnswer;
import com.lormevio.sports.fitness.guide.data.ExamChoiceInfo;
import com.lormevio.sports.fitness.guide.data.ExamQuestionInfo;
import com.lormevio.sports.fitness.guide.data.ProfileExamInfo;
import com.lormevio.sports.fitness.guide.span.SpanHelper;
import com.pelrorex.tryfits.common.base.BaseTabFragment;
import com.pelrorex.tryfits.common.utils.DensityUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class CustomQuestionFragment extends BaseTabFragment implements ExamPresenter {
    @BindView(R.id.img_top_bg)
    ImageView imgTopBg;
    @BindView(R.id.tv_step_guide)
    TextView tvStepGuide;
    @BindView(R.id.tv_step_tip)
    TextView tvStepTip;
    @BindView(R.id.questionRecyclerView)
    RecyclerView questionRecyclerView;
    @BindView(R.id.custom_submit_common)
    TextView customSubmitCommon;

    private String stepName;
    /**
     * Position of this question in the profile's question list; it is sent back as the first
     * argument of onAnswerSelected.
     */
    private int index;
    private ExamQuestionInfo questionInfo;
    private CustomQuestionAdapter adapter;
    /**
     * Read at tap time rather than at setup, so setView can be called before or after initViews.
     */
    private WeakReference<ExamView> listenerRef;
    /**
     * Pixel offsets for the choice rows; they stay zero until initViews converts them from dp.
     */
    private int bottomSpacing = 0, leftSpacing = 0, rightSpacing = 0, topSpacing = 0;

    @Override
    public void setView(ExamView view) {

        listenerRef = new WeakReference<>(view);
    }

    @Override
    protected void handleArguments(Bundle args) {
        super.handleArguments(args);

        questionInfo = args.getParcelable("data");
        // Fallbacks apply when newInstance returned early on a null question list; questionInfo
        // then stays null and initViews leaves the page unfilled.
        stepName = args.getString("stepName", "1/7");
        index = args.getInt("index", 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_custom_question_layout;
    }

    @Override
    protected void initViews(View v) {

        // With no question, no adapter or click listener is set, so the submit view does nothing
        // on this page.
        if (questionInfo == null) {
            return;
        }
        tvStepTip.setText(questionInfo.getTitle());
        // getLineCount is only known after a layout pass, so the check waits for the global layout
        // callback and retries until the text has lines.
        tvStepTip.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // ButterKnife nulls this field on unbind, and the callback can still fire after
                // that.
                if (tvStepTip == null)
                    return;
                int lineCount = tvStepTip.getLineCount();
                if (lineCount == 0) {
                    return;
                }
                //不再监听
                tvStepTip.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // a title that wraps to three lines gets a smaller font
                if (lineCount == 3) {
                    // A bare float size is taken in sp.
                    tvStepTip.setTextSize(23);
                    tvStepTip.setText(questionInfo.getTitle());
                }
            }
        });
        imgTopBg.setBackgroundResource(R.drawable.custom_step_top_bg_1);
        tvStepGuide.setTypeface(DensityUtils.getTypeface(getContext()));
        // The label is the "n/m" string built in newInstance, or the fallback.
        SpanHelper.setUnitSizeText(stepName, tvStepGuide);
        customSubmitCommon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenerRef != null) {
                    ExamView listener = listenerRef.get();
                    // getSelectedValue returning null means no choice is picked, so the tap is
                    // ignored; the answer carries the question's own position, not the page index.
                    if (listener != null && adapter != null && adapter.getSelectedValue() != null) {
                        listener.onAnswerSelected(index, new ExamAnswer(questionInfo.getPosition(),
                                adapter.getSelectedValue()));
                    }
                }
            }
        });
        List<ExamChoiceInfo> statusInfos = questionInfo.getAnswers();
        questionRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CustomQuestionAdapter(statusInfos);
        questionRecyclerView.setAdapter(adapter);


        // Converted once per setup: 35dp above the first row only, 19dp on each side and 15dp
        // below every row.
        topSpacing = DensityUtils.dp2px(getContext(), 35);
        leftSpacing = rightSpacing = DensityUtils.dp2px(getContext(), 19);
        bottomSpacing = DensityUtils.dp2px(getContext(), 15);

        questionRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                          @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // For a view that is being removed this can be RecyclerView.NO_POSITION (-1),
                // which then gets no top gap.
                int pos = parent.getChildAdapterPosition(view);
                outRect.left = leftSpacing;
                outRect.right = rightSpacing;
                outRect.bottom = bottomSpacing;
                // Only the first row gets the top gap, so the list starts 35dp down while rows
                // stay 15dp apart.
                if (pos == 0) {
                    outRect.top = topSpacing;
                }
            }
        });
    }

    public static CustomQuestionFragment newInstance(int index, ProfileExamInfo profileExamInfo) {

        CustomQuestionFragment fragment = new CustomQuestionFragment();
        Bundle b = new Bundle();
        b.putInt("index", index);
        List<ExamQuestionInfo> questionInfos = profileExamInfo.getQuestionList();
        // A null list returns the fragment with no arguments set at all, so the index put above is
        // dropped too.
        if (questionInfos == null) {
            return fragment;
        }
        // The index must be inside the list, or get throws IndexOutOfBoundsException.
        b.putParcelable("data", questionInfos.get(index));
        // Both numbers are offset by 3, e.g. index 0 in a four-question list gives "3/7" and index
        // 3 gives "6/7".
        b.putString("stepName", (index + 3) + "/" + (questionInfos.size() + 3));
        fragment.setArguments(b);
        return fragment;
    }

}
