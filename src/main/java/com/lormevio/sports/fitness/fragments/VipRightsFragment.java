/*
 * Displays one VIP right as a pager page. newInstance copies the bean's a, b and c values into the
 * arguments, and handleArguments reads them back into fields. initViews then puts those fields on
 * the title, description and icon, so it relies on handleArguments having run first.
 */
package com.lormevio.sports.fitness.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.data.common.VipRightsDetailBean;
import com.pelrorex.tryfits.common.base.BaseFragment;

/**
 * One page of VipRightsActivity: the title, description and picture of one VIP right.
 */
public class VipRightsFragment extends BaseFragment {

    private static final String ARG_INDEX = "index";
    private static final String ARG_TITLE = "title";
    private static final String ARG_DESCRIBE = "describe";
    private static final String ARG_ICON = "icon";

    @BindView(R.id.tv_title)
    TextView titleView;
    @BindView(R.id.tv_rights_describe)
    TextView describeView;
    @BindView(R.id.img_rights_describe)
    ImageView iconView;

    private String title;
    private String describe;
    /**
     * Holds a drawable resource id, which is 0 when the argument is missing because getInt
     * defaults to 0.
     */
    private int iconRes;

    @Override
    protected void handleArguments(Bundle args) {
        title = args.getString(ARG_TITLE);
        describe = args.getString(ARG_DESCRIBE);
        iconRes = args.getInt(ARG_ICON);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vip_rights_train_layout;
    }

    @Override
    protected void initViews(View view) {
        titleView.setText(title);
        describeView.setText(describe);
        iconView.setImageResource(iconRes);
    }

    /**
     * @param index position of the right in the pager, the same as its tab
     */
    public static VipRightsFragment newInstance(int index, VipRightsDetailBean bean) {
        // Only plain values go into the bundle, not the bean, so the page can be rebuilt from its
        // arguments alone. The index is stored alongside them.
        VipRightsFragment fragment = new VipRightsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_INDEX, index);
        args.putString(ARG_TITLE, bean.a());
        args.putString(ARG_DESCRIBE, bean.b());
        args.putInt(ARG_ICON, bean.c());
        fragment.setArguments(args);
        return fragment;
    }
}
