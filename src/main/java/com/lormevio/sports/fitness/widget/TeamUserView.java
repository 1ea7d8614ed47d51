/*
 * Loads the member's avatar into this round view with Glide, showing a default avatar until it
 * loads, and picks the border colour according to whether the latest train time falls today.
 */
package com.lormevio.sports.fitness.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.data.ResponseDatas.MemberInfo;
import com.pelrorex.tryfits.common.utils.DateUtil;

/**
 * Round avatar of a team member whose border turns yellow once the member has trained today.
 */
public class TeamUserView extends RoundImageView {

    public TeamUserView(Context context) {
        this(context, null);
    }

    public TeamUserView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTeamUserStatus(MemberInfo member) {
        Glide.with(getContext())
                .load(member.getAvatarUrl()).placeholder(R.drawable.default_avatar)
                .dontAnimate()
                .centerCrop()
                .into(this);
        // Only the colour changes; the width stays whatever RoundImageView holds, 2dp by default.
        setBorderColor(DateUtil.isToday(member.getLatestTrainTime())
                ? getResources().getColor(R.color.color_yellow)
                : getResources().getColor(R.color.border_color));
    }
}
