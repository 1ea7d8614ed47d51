/*
 * Shows the cases that need a separately customised plan as a vertical list, under a step counter
 * that is always "1/total". The warning strings and step name arrive as arguments from newInstance
 * and are shown in initViews. The two buttons share one click handler that reports a yes or no
 * choice to the ExamView set through setView. Both buttons are wired by the generated binding, not
 * in initViews.
 */
package com.lormevio.sports.fitness.guide.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.guide.adapter.CustomWarningAdapter;
import com.lormevio.sports.fitness.guide.exam.ExamPresenter;
import com.lormevio.sports.fitness.guide.exam.ExamView;
import com.lormevio.sports.fitness.guide.span.SpanHelper;
import com.pelrorex.tryfits.common.base.BaseTabFragment;
import com.pelrorex.tryfits.common.utils.DensityUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * <p>Description : 是否要单独定制?  </p>
 */
public class CustomWarningFragment extends BaseTabFragment implements ExamPresenter {

    @BindView(R.id.tv_step_guide)
    TextView tvStepGuide;
    @BindView(R.id.tv_step_tip)
    TextView tvStepTip;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.custom_submit_common)
    TextView customSubmitCommon;
    @BindView(R.id.custom_submit_warning)
    TextView customSubmitWarning;
    @BindView(R.id.img_top_bg)
    ImageView imgTopBg;
    /**
     * Held weakly; reportWarningChoice does nothing if setView was never called or the view was
     * collected.
     */
    private WeakReference<ExamView> stepCallback;
    /**
     * Read from the "Data" key written by newInstance and handed unchanged to
     * CustomWarningAdapter.
     */
    private ArrayList<String> warnings;
    private String stepName;

    @Override
    protected void handleArguments(Bundle data) {
        // The "Data" and "stepName" keys must match the ones written in newInstance.
        warnings = data.getStringArrayList("Data");
        stepName = data.getString("stepName");
    }

    @Override
    protected void initViews(View view) {
        // The embedded newline splits the tip text over two lines.
        tvStepTip.setText("以下情况需要单独定制\n训练计划");
        tvStepGuide.setTypeface(DensityUtils.getTypeface(getContext()));
        SpanHelper.setUnitSizeText(stepName, tvStepGuide);
        imgTopBg.setBackgroundResource(R.drawable.custom_step_top_bg_1);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        CustomWarningAdapter adapter = new CustomWarningAdapter(warnings);
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void setView(ExamView view) {
        stepCallback = new WeakReference<>(view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_custom_warning_layout;
    }

    /**
     * Both buttons share this handler. The common button passes true to reportWarningChoice, and
     * the warning button passes false.
     */
    @OnClick({R.id.custom_submit_common, R.id.custom_submit_warning})
    public void onClick(View view) {
        // Ids other than the two buttons fall through to default and are ignored.
        switch (view.getId()) {
            case R.id.custom_submit_common:
                reportWarningChoice(true);
                break;
            case R.id.custom_submit_warning:
                reportWarningChoice(false);
                break;
            default:
                break;
        }
    }

    /**
     *
     * @param isCommon 正常选项
     */
    private void reportWarningChoice(boolean isCommon){
        // The choice is dropped silently if the callback is unset or already collected.
        if(stepCallback != null && stepCallback.get() != null){
            stepCallback.get().onWarningChoice(isCommon);
        }
    }

    /**
     * This screen is always the first step, so a total of 7 gives the step name "1/7".
     */
    public static CustomWarningFragment newInstance(ArrayList<String> warnings, int total) {
        CustomWarningFragment fragment = new CustomWarningFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("Data", warnings);
        bundle.putString("stepName",  "1/"+ total);
        fragment.setArguments(bundle);
        return fragment;
    }
}
