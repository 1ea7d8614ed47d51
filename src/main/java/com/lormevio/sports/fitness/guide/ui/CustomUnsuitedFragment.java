/*
 * Shows a fixed message that the user is not suited to a custom training plan, with its own header
 * image. Its only action is the submit button, which asks the ExamView passed to setView to close
 * the guide. There are no arguments to read and no list to fill.
 */
package com.lormevio.sports.fitness.guide.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.guide.exam.ExamPresenter;
import com.lormevio.sports.fitness.guide.exam.ExamView;
import com.pelrorex.tryfits.common.base.BaseTabFragment;

import java.lang.ref.WeakReference;

/**
 * <p>Description : 不适合单独定制训练? </p>
 */

public class CustomUnsuitedFragment extends BaseTabFragment implements ExamPresenter {
    /**
     * Held weakly so this screen does not keep the ExamView alive; the button does nothing once
     * the reference is gone or if setView was never called.
     */
    private WeakReference<ExamView> stepCallback;
    @BindView(R.id.tv_step_guide)
    TextView tvStepGuide;
    @BindView(R.id.tv_step_tip)
    TextView tvStepTips;
    @BindView(R.id.custom_submit_common)
    TextView customSubmitCommon;
    @BindView(R.id.img_top_bg)
    ImageView imgTopBg;
    @Override
    public void setView(ExamView view) {
        stepCallback = new WeakReference<>(view);
    }

    @Override
    protected void initViews(View view) {
        // The embedded newline splits the tip text over two lines.
        tvStepTips.setText("不适合单独定制 \n 训练计划");
        imgTopBg.setBackgroundResource(R.drawable.custom_step_top_bg_4);
        customSubmitCommon.setOnClickListener(v->{
            // Closes the guide only while the callback is set and still reachable.
            if(stepCallback !=null && stepCallback.get() != null){
                stepCallback.get().closeGuide();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        // Layout that supplies the four views bound by CustomUnsuitedFragment_ViewBinding.
        return R.layout.fragment_custom_unsuited_layout;
    }



}
