/*
 * Shows a single button screen whose tap opens the custom guide. newInstance stores its flag in
 * the fragment arguments before the fragment is attached, and initViews, which runs after the
 * views are bound, wires the button.
 */
package com.lormevio.sports.fitness.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.guide.ui.CustomGuideActivity;
import com.pelrorex.tryfits.common.base.BaseFragment;

/**
 * Shown by VipCourseDetailActivity instead of the course when the server first needs the user's
 * body test (errors 2018 and 2338); it leads to the custom guide.
 */
public class VipCourseNoBodyInfoFragment extends BaseFragment {

    private static final String ARG_HAS_NO_BODY_INFO = "hasNoBodyInfo";

    @BindView(R.id.startGuideTv)
    TextView startGuideTv;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vip_course_no_body_info_layout;
    }

    @Override
    protected void initViews(View view) {
        startGuideTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity is read when the tap happens, so the guide starts from whichever
                // activity hosts the fragment at that moment.
                CustomGuideActivity.start(getActivity());
            }
        });
    }

    /**
     * @param hasNoBodyInfo true for error 2338, false for 2018
     */
    public static VipCourseNoBodyInfoFragment newInstance(boolean hasNoBodyInfo) {
        // The flag goes into the arguments bundle rather than a field, so it survives the system
        // recreating the fragment.
        VipCourseNoBodyInfoFragment fragment = new VipCourseNoBodyInfoFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_HAS_NO_BODY_INFO, hasNoBodyInfo);
        fragment.setArguments(args);
        return fragment;
    }
}
