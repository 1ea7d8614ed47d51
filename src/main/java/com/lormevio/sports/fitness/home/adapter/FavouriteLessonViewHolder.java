/*
 * Binds one favourite lesson row: cover image, name, up to two tags, and a click that opens the
 * lesson. Which tag views show depends on the tag list, and the screen opened depends on the
 * lesson type. FavouriteLessonAdapter creates this holder with click tracking off, and
 * HomeTrainAdapter creates it with tracking on.
 */
package com.lormevio.sports.fitness.home.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.CourseDetailActivity;
import com.lormevio.sports.fitness.activity.OnlineBoutiqueCourseActivity;
import com.pelrorex.tryfits.common.data.ResponseDatas.FavouriteLesson;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class FavouriteLessonViewHolder extends RecyclerView.ViewHolder {
    private final ImageView coverImage;
    private final TextView nameView;
    private final TextView classifiedView;
    private final TextView classifiedMoreView;
    private final ImageView classifiedIcon;
    /**
     * When true, every tap logs the NewTrainMyCourseID analytics event before navigating. It is
     * set once, in the constructor.
     */
    private boolean trackClicks;
    public FavouriteLessonViewHolder(View itemView,boolean trackClicks) {
        super(itemView);
        this.trackClicks = trackClicks;
        coverImage = itemView.findViewById(R.id.coverImage);
        nameView = itemView.findViewById(R.id.tv_course_name);
        classifiedView = itemView.findViewById(R.id.tv_course_classified);
        classifiedMoreView = itemView.findViewById(R.id.tv_course_classified_more);
        classifiedIcon = itemView.findViewById(R.id.img_course_classified);

    }
    public void bind(final FavouriteLesson lesson) {
        // A null lesson binds nothing, so the previous image, texts and click listener stay in
        // place.
        if (lesson == null) return;
        Glide.with(itemView.getContext()).load(lesson.getCoverUrl()).centerCrop().dontAnimate()
                .placeholder(R.drawable.default_couse_icon).into(coverImage);
        nameView.setText(lesson.getName());
        List<String> tagsList = lesson.getTags();

        // A null or empty tag list removes both tag texts and the icon from layout.
        if (tagsList == null || tagsList.size() <= 0) {
            classifiedView.setVisibility(View.GONE);
            classifiedMoreView.setVisibility(View.GONE);
            classifiedIcon.setVisibility(View.GONE);
        } else {
            String tag0 = tagsList.get(0);
            // A null first tag hides all three tag views. Otherwise only the first two tags are
            // shown. With two or more tags, the second tag view and the icon are also shown.
            if (tag0 == null) {
                classifiedView.setVisibility(View.GONE);
                classifiedMoreView.setVisibility(View.GONE);
                classifiedIcon.setVisibility(View.GONE);
            } else if (tagsList.size() >= 2) {
                classifiedView.setVisibility(View.VISIBLE);
                classifiedMoreView.setVisibility(View.VISIBLE);
                classifiedIcon.setVisibility(View.VISIBLE);
                classifiedView.setText(tag0);
                String tag1 = tagsList.get(1);
                classifiedMoreView.setText(tag1);
            } else {
                classifiedView.setText(tag0);
                classifiedView.setVisibility(View.VISIBLE);
                classifiedMoreView.setVisibility(View.GONE);
                classifiedIcon.setVisibility(View.GONE);
            }
        }
        // The listener is replaced on every bind, so a recycled row always opens the lesson it now
        // shows. lesson is final so the listener can capture it.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(trackClicks) {
                    MobclickAgent.onEvent(v.getContext(), "NewTrainMyCourseID");
                }
                // Type 4 opens OnlineBoutiqueCourseActivity and every other type opens
                // CourseDetailActivity, each with the lesson id.
                if (lesson.getType() != 4) {
                    CourseDetailActivity.start(v.getContext(), lesson.getId());
                } else {
                    OnlineBoutiqueCourseActivity.start(v.getContext(),lesson.getId());
                }
            }
        });
    }
}
