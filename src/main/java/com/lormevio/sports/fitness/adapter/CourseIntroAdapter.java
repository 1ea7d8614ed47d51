/*
 * Backs a paged course list made of course rows plus an optional trailing loading row. setCourses
 * puts a new batch in front of the current courses, and appendCourses adds a batch at the end.
 * Both first remove the loading row and then record the ids of the first and last course for the
 * getters. showLoadMore and hideLoadMore add and remove the loading row, guarded by the
 * loadingMore flag. Tapping a course reports its id to the click listener.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.data.ResponseDatas.CourseIntroduction;
import com.pelrorex.tryfits.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class CourseIntroAdapter extends RecyclerView.Adapter {
    /**
     * The loading row is the only item with a null value and state 2; getItemViewType returns each
     * item's state.
     */
    public List<StatefulItem<CourseIntroduction>> courses = new ArrayList<>();

    private Context context;

    private LayoutInflater inflater;

    /**
     * True exactly while the loading row is the last item, which stops show and hide from acting
     * twice.
     */
    public boolean loadingMore = false;

    public String lastCourseId = null;

    public String firstCourseId = null;

    private CourseClickListener clickListener;


    public CourseIntroAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Prepends the batch. Example: current [C, D] and argument [A, B] give [A, B, C, D], with
     * firstCourseId A and lastCourseId D. A null argument keeps the current list. hideLoadMore
     * runs first, so the loading row's null value is not copied into target.
     */
    public void setCourses(List<CourseIntroduction> courses){
        hideLoadMore();
        List<CourseIntroduction> target = new ArrayList<>();
        if(courses != null)
            target.addAll(courses);
        for(StatefulItem<CourseIntroduction> si : this.courses){
            target.add(si.value);
        }
        this.courses.clear();
        for(CourseIntroduction c:target){
            this.courses.add(new StatefulItem<>(c));
        }

        // Both ids are recomputed after every change, and an empty list clears them.
        if (this.courses.size() > 0) {
            firstCourseId = this.courses.get(0).value.getId();
            int lastIndex = this.courses.size() - 1;
            lastCourseId = this.courses.get(lastIndex).value.getId();
        } else {
            firstCourseId = null;
            lastCourseId = null;
        }

        notifyDataSetChanged();
    }

    /**
     * Adds the batch at the end. The argument must not be null, because the for-each loop
     * dereferences it.
     */
    public void appendCourses(List<CourseIntroduction> courses){
        hideLoadMore();
        for(CourseIntroduction cd: courses){
            this.courses.add(new StatefulItem<>(cd));
        }

        if(this.courses.size() > 0){
            firstCourseId = this.courses.get(0).value.getId();
            int lastIndex = this.courses.size() - 1;
            lastCourseId = this.courses.get(lastIndex).value.getId();
        }else{
            firstCourseId = null;
            lastCourseId = null;
        }

        notifyDataSetChanged();
    }

    /**
     * Adds the loading row at the end and reports an insert at its index. With 10 courses, the row
     * lands at index 10.
     */
    public void showLoadMore(){
        if(loadingMore)
            return;
        loadingMore = true;
        courses.add(new StatefulItem<CourseIntroduction>(null, 2));
        notifyItemInserted(getItemCount()-1);
    }

    /**
     * Removes the last item, which is the loading row while loadingMore is true. After the
     * removal, getItemCount() equals the old index of that row, so notifyItemRemoved gets the
     * right position. With 10 courses, the row was at 10 and the count is back to 10.
     */
    public void hideLoadMore(){
        if(!loadingMore)
            return;
        loadingMore = false;
        courses.remove(getItemCount()-1);
        notifyItemRemoved(getItemCount());
    }

    public String getFirstCourseId(){
        return firstCourseId;
    }

    public String getLastCourseId(){
        return lastCourseId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 builds a course row and type 2 builds the loading row.
        if(viewType == 1){
            View view = inflater.inflate(R.layout.adapter_courseinfo_main_layout, parent, false);
            return new CourseViewHolder(view);
        }else if(viewType == 2){
            return new LoadMoreCommonViewHolder(parent);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Only course rows are bound; the loading row needs no data. The listener is read at tap
        // time, and the id comes from the course captured here.
        if(holder instanceof CourseViewHolder){
            final CourseViewHolder courseVH = (CourseViewHolder)holder;
            final CourseIntroduction course = courses.get(position).value;
            courseVH.bind(course);

            courseVH.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(clickListener != null){
                        clickListener.onCourseClick(course.getId());
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }

    @Override
    public int getItemViewType(int position) {
        return courses.get(position).state;
    }

    public void setClickListener(CourseClickListener listener){
        this.clickListener = listener;
    }

    class CourseViewHolder extends RecyclerView.ViewHolder {
        public ImageView coverImageView;

        public TextView courseNameTv;

        public TextView durationTv;

        public TextView intensityTv;

        public TextView calorieTv;

        public CourseViewHolder(View itemView) {
            super(itemView);
            coverImageView = (ImageView) findView(R.id.coverImageView);
            courseNameTv = (TextView) findView(R.id.courseNameTv);
            durationTv = (TextView) findView(R.id.durationTv);
            intensityTv = (TextView) findView(R.id.intensityTv);
            calorieTv = (TextView) findView(R.id.calorieTv);
            durationTv.setTypeface(DensityUtils.getTypeface(context));
            intensityTv.setTypeface(DensityUtils.getTypeface(context));
            calorieTv.setTypeface(DensityUtils.getTypeface(context));
        }

        public View findView(int id){
            return itemView.findViewById(id);
        }

       public void bind(CourseIntroduction data){
            Glide.with(context)
            .load(data.getCoverUrl()).asBitmap().centerCrop()
            .placeholder(R.drawable.default_couse_icon)
            .into(coverImageView);

            courseNameTv.setText("" + data.getCourseName());

            // Converts the duration to minutes; the "" makes setText take text instead of a
            // resource id.
            durationTv.setText(toMinutes(data.getDuration()) + "");
           intensityTv.setText("" + data.getIntensity());

            calorieTv.setText("" + data.getCalorie());
       }

        // milliseconds to minutes
        public int toMinutes(int duration){
            // Integer division truncates: 90000 gives 1, and anything under 60000 gives 0.
            return duration / 60000;
        }
    }

    class PlaceholderViewHolder extends RecyclerView.ViewHolder {
        public PlaceholderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface CourseClickListener{
        void onCourseClick(String courseId);
    }
}
