/*
 * Lists course introductions, each with a cover image and name. setCourses replaces the list,
 * addCourses appends more, and getLastId reports the id of the last course or an empty string when
 * there is none. Tapping a course opens OnlineBoutiqueCourseActivity when its type is 4 and
 * VipCourseDetailActivity for any other type, including null.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.OnlineBoutiqueCourseActivity;
import com.lormevio.sports.fitness.activity.VipCourseDetailActivity;
import com.pelrorex.tryfits.common.data.ResponseDatas.CourseIntroduction;
import com.pelrorex.tryfits.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class ExclusiveCourseAdapter extends RecyclerView.Adapter{

    private Context context;
    /**
     * Owned list. setCourses and addCourses copy elements into it, and the caller's list is never
     * kept.
     */
    private List<CourseIntroduction> courses = new ArrayList<>();
    private final Typeface typeface;

    public ExclusiveCourseAdapter(Context context) {
        this.context = context;
        typeface = DensityUtils.getTypeface(this.context);
    }

    /**
     * Returns an empty string, not null, when there are no courses.
     */
    public String getLastId() {
        if (courses != null && courses.size() > 0) {
            return courses.get(courses.size() - 1).getId();
        }
        return "";
    }

    /**
     * A null argument clears the list and still refreshes, so setCourses(null) empties the view.
     */
    public void setCourses(List<CourseIntroduction> courses) {
        this.courses.clear();
        if(courses != null) {
            this.courses.addAll(courses);
        }
        notifyDataSetChanged();
    }

    /**
     * A null or empty list is ignored without a refresh. Otherwise the new items are appended and
     * every row is rebound.
     */
    public void addCourses(List<CourseIntroduction> courses) {
        if(courses != null && courses.size() > 0) {
            this.courses.addAll(courses);
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CourseViewHolder(LayoutInflater.from(context).inflate(R.layout.exclusive_course_intro_item,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CourseViewHolder) {
            ((CourseViewHolder)holder).bind(position);
        }
    }

    @Override
    public int getItemCount() {
        return courses != null ? courses.size() : 0;
    }

    class CourseViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private TextView nameView;

        public CourseViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.course_intro_avatar);
            nameView = itemView.findViewById(R.id.course_intro_name);
        }

        public void bind(int position) {
            // -1 matches RecyclerView's NO_POSITION value, and bind returns without touching the
            // views.
            if(position ==  -1){
                return;
            }
            final CourseIntroduction course = courses.get(position);
            Glide.with(context)
                    .load(course.getCoverUrl())
                    .centerCrop()
                    .placeholder(R.drawable.default_couse_icon)
                    .into(avatarView);
            nameView.setText(course.getCourseName());
            // The listener captures this course, and each rebind replaces it.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getType is compared with null first, so a missing type is never unboxed and
                    // goes to the VIP detail screen.
                    if (course.getType() != null && course.getType() == 4) {
                        OnlineBoutiqueCourseActivity.start(v.getContext(), course.getId());
                    } else {
                        VipCourseDetailActivity.start(v.getContext(), course.getId());
                    }
                }
            });
        }
    }
}
