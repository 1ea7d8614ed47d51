/*
 * Shows a list of course introductions in one of two row layouts. If the first course of the list
 * given to setCourses has type 4, every row uses the vip yoga layout; otherwise every row uses the
 * detailed intro layout. setCourses replaces the list and chooses the mode, addCourses appends a
 * further page to the same list, and getLastCourseId gives the last row's id for the next request.
 * Clicking a yoga row opens OnlineBoutiqueCourseActivity, and clicking an intro row opens
 * CourseDetailActivity.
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
import com.lormevio.sports.fitness.activity.CourseDetailActivity;
import com.lormevio.sports.fitness.activity.OnlineBoutiqueCourseActivity;
import com.pelrorex.tryfits.common.data.ResponseDatas.CourseIntroduction;
import com.pelrorex.tryfits.common.utils.DensityUtils;

import java.util.List;

public class NewCoursIntroAdapter extends RecyclerView.Adapter {

    private Context context;

    private List<CourseIntroduction> courses;

    /**
     * Loaded once in the constructor and applied to the duration and calorie texts of intro rows.
     */
    private final Typeface typeface;

    private static final int VIEW_TYPE_VIP_YOGA = 1;
    /**
     * Chosen from the first course by setCourses and applied to every row, including rows appended
     * later.
     */
    private boolean isYogaList = false;

    public NewCoursIntroAdapter(Context context){
        this.context = context;
        typeface = DensityUtils.getTypeface(context);
    }

    /**
     * Returns an empty string when there is no list or the list is empty.
     */
    public String getLastCourseId() {
        if (courses != null && courses.size() > 0) {
            return courses.get(courses.size() - 1).getId();
        }

        return "";
    }

    public void setCourses(List<CourseIntroduction> courses) {
        // The given list object is stored as is, so addCourses later appends into that same list.
        this.courses = courses;
        // A null or empty list leaves isYogaList at its previous value.
        if (this.courses != null && !courses.isEmpty()) {
            Integer type = courses.get(0).getType();
            // A null type counts as not yoga; only the value 4 switches every row to the yoga
            // layout.
            isYogaList = type != null && type == 4;
        }
        notifyDataSetChanged();
    }

    /**
     * Requires an earlier setCourses with a non-null list, since this.courses is used directly.
     * The layout mode is not recomputed for the new page.
     */
    public void addCourses(List<CourseIntroduction> courses) {
        if (courses != null && courses.size() > 0) {
            this.courses.addAll(courses);
            notifyDataSetChanged();
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_VIP_YOGA) {
            return new VipYogaHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_find_vip_yoga_item, parent, false));
        }
        // Intro rows are inflated with the adapter's context, while yoga rows use the parent's
        // context.
        return new CourseIntroHolder(LayoutInflater.from(context).inflate(R.layout.find_course_intro_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CourseIntroHolder) {
            ((CourseIntroHolder)holder).bind(position);
        }
        else if (holder instanceof VipYogaHolder) {
            ((VipYogaHolder)holder).bind(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isYogaList) {
            return VIEW_TYPE_VIP_YOGA;
        }
        // Intro rows get the default type 0, which differs from VIEW_TYPE_VIP_YOGA (1), so the two
        // holder kinds are never swapped on recycling.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return courses != null ? courses.size() : 0;
    }

    class VipYogaHolder extends RecyclerView.ViewHolder {

        private ImageView cover;
        private TextView nameText;

        public VipYogaHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.course_imageview);
            nameText = (TextView) itemView.findViewById(R.id.course_name_textView);
        }

        public void bind(final int position) {
            // -1 is RecyclerView's NO_POSITION; larger positions are not range-checked here.
            if (position == -1) {
                return;
            }

            CourseIntroduction course = courses.get(position);

            Glide.with(context).load(course.getCoverUrl())
                       .centerCrop()
                       .dontAnimate()
                       .placeholder(R.drawable.default_couse_icon)
                       .into(cover);
            nameText.setText(course.getCourseName());

            // The id is captured at bind time, so a click opens the course this row was bound to.
            final String courseId = course.getId();

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OnlineBoutiqueCourseActivity.start(v.getContext(), courseId);
                }
            });
        }

    }

    class CourseIntroHolder extends RecyclerView.ViewHolder{

        private ImageView avatar;
        private TextView nameText;
        private TextView equipmentText;
        private TextView durationText;
        private TextView intensityText;
        private TextView calorieText;

        public CourseIntroHolder(View itemView) {
            super(itemView);
            avatar = (ImageView)itemView.findViewById(R.id.course_intro_avatar);
            nameText = (TextView)itemView.findViewById(R.id.course_intro_name);
            equipmentText = (TextView)itemView.findViewById(R.id.course_intro_equipment);
            durationText = (TextView)itemView.findViewById(R.id.course_intro_duration);
            intensityText = (TextView)itemView.findViewById(R.id.course_intro_intensity);
            calorieText = (TextView)itemView.findViewById(R.id.course_intro_calorie);
        }

        public void bind(final int position){
            if ( position == -1 ) {
                return;
            }

            CourseIntroduction course = courses.get(position);

            durationText.setTypeface(typeface);
            calorieText.setTypeface(typeface);

            Glide.with(context).load(course.getCoverUrl())
                                .centerCrop()
                                .placeholder(R.drawable.default_couse_icon)
                                .into(avatar);
            nameText.setText(course.getCourseName());
            equipmentText.setText(course.getEquipment());
            // Converts milliseconds to whole minutes by integer division; for example, 150000
            // shows "2". A null duration shows an empty string.
            durationText.setText(course.getDuration() == null? "" : ""+ course.getDuration()/60000);
            intensityText.setText(course.getIntensity());
            calorieText.setText(""+course.getCalorie());

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is read from the list when the click happens, using the position
                    // captured at bind time.
                    CourseDetailActivity.start(context,courses.get(position).getId());
                }
            });
        }
    }
}
