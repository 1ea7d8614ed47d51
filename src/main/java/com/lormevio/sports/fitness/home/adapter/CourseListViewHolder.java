/*
 * Binds one course summary: the cover image, the name, up to two tag labels and a tap that opens
 * the course screen matching the course type.
 */
package com.lormevio.sports.fitness.home.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.CourseDetailActivity;
import com.lormevio.sports.fitness.activity.OnlineBoutiqueCourseActivity;
import com.pelrorex.tryfits.common.data.ResponseDatas.CourseIntroduction;
import com.pelrorex.tryfits.common.data.ResponseDatas.SimpleTags;

import java.util.List;

public class CourseListViewHolder extends RecyclerView.ViewHolder {

    private final ImageView coverView;
    private final TextView nameView;
    private final TextView classifiedView;
    private final TextView moreClassifiedView;
    private final ImageView moreIconView;

    public CourseListViewHolder(View itemView) {
        super(itemView);

        coverView = (ImageView) itemView.findViewById(R.id.coverImage);
        nameView = (TextView) itemView.findViewById(R.id.tv_course_name);
        classifiedView = (TextView) itemView.findViewById(R.id.tv_course_classified);
        moreClassifiedView = (TextView) itemView.findViewById(R.id.tv_course_classified_more);
        moreIconView = (ImageView) itemView.findViewById(R.id.img_course_classified);
    }

    public void bind(final CourseIntroduction course, String tagName, String tagId) {
        // A null course returns at once, leaving whatever the recycled row showed before.
        if (course == null) {
            return;
        }
        Glide.with(itemView.getContext()).load(course.getCoverUrl())
                .centerCrop().dontAnimate().placeholder(R.drawable.default_couse_icon).into(coverView);
        nameView.setText(course.getCourseName());

        List<SimpleTags> tags = course.getTags();
        if (tags != null && !tags.isEmpty()) {
            // The first tag slot shows the filter name passed in, not a name taken from the
            // course's own tags.
            classifiedView.setText(tagName);
            classifiedView.setVisibility(View.VISIBLE);

            // With two or more tags, the second slot shows the first course tag whose id and name
            // both differ from the filter. Example: tags A (id 1) and B (id 2) with filter id 1
            // show B. With no filter, where tagId and tagName are null, A is shown.
            if (tags.size() >= 2) {
                moreClassifiedView.setVisibility(View.VISIBLE);
                moreIconView.setVisibility(View.VISIBLE);
                for (int i = 0, size = tags.size(); i < size; i++) {
                    SimpleTags tag = tags.get(i);
                    if (TextUtils.equals(tagId, tag.getId()) || TextUtils.equals(tagName, tag.getName()))
                        continue;
                    moreClassifiedView.setText(tag.getName());
                    break;
                }
            } else {
                moreClassifiedView.setVisibility(View.GONE);
                moreIconView.setVisibility(View.GONE);
            }
        } else {
            classifiedView.setVisibility(View.GONE);
            moreClassifiedView.setVisibility(View.GONE);
            moreIconView.setVisibility(View.GONE);
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 4 courses open the online boutique course screen; every other type opens
                // the standard course detail.
                if (course.getType() != 4) {
                    CourseDetailActivity.start(view.getContext(), course.getId());
                }else {
                    OnlineBoutiqueCourseActivity.start(view.getContext(), course.getId());
                }
            }
        });
    }
}
