/*
 * Lists lesson search results through IBaseSearchAdapter. The base wrapper calls
 * createDataViewHolder and bindDataViewHolder for data rows. LessonViewHolder reads the lesson at
 * each position from the inherited response and shows its cover, name, duration, intensity and
 * equipment. A tap opens one of two detail screens, chosen by the lesson's type.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.CourseDetailActivity;
import com.lormevio.sports.fitness.activity.OnlineBoutiqueCourseActivity;
import com.lormevio.sports.fitness.data.response.LessonSearchResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.FavouriteLesson;
import com.pelrorex.tryfits.common.utils.DateUtil;

public class LessonSearchAdapter extends IBaseSearchAdapter<LessonSearchResponse, LessonSearchAdapter.LessonViewHolder>{


    public LessonSearchAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        // inflateView comes from the base wrapper, and false keeps the row from being attached to
        // the parent here.
        return new LessonViewHolder(inflateView(R.layout.adapter_home_train_collect_item_layout,parent,false));
    }

    @Override
    public void bindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only lesson holders are bound here. Footer and empty rows are left to the base wrapper.
        if(holder instanceof LessonViewHolder){
            ((LessonViewHolder)holder).bind(position);
        }
    }

    class LessonViewHolder extends IBaseSearchAdapter<LessonSearchResponse,LessonSearchAdapter.LessonViewHolder>.BaseSearchViewHolder{
        private ImageView coverImage;
        private TextView nameText;
        private TextView durationText;
        private TextView intensityText;
        private TextView equipmentText;

        public LessonViewHolder(View view){
            super(view);
            coverImage=(ImageView)view.findViewById(R.id.coverImage);
            nameText=(TextView)view.findViewById(R.id.nameTv);
            durationText=(TextView)view.findViewById(R.id.durationTv);
            intensityText=(TextView)view.findViewById(R.id.intensityTv);
            equipmentText=(TextView)view.findViewById(R.id.favoutite_train_equipment);
        }

        @Override
        public void bind(int position){
            // Out-of-range positions, or a response that has no items yet, leave the row as it
            // was.
            if(position<0||response==null||response.getItems()==null||response.getItems().size()<=position){
                return;
            }
            // The items list is cast to FavouriteLesson element by element.
            final FavouriteLesson lesson=(FavouriteLesson)response.getItems().get(position);
            if(lesson==null)
                return;

            // asBitmap loads the cover as a still bitmap, with the placeholder showing until it
            // arrives.
            Glide.with(context).load(lesson.getCoverUrl()).asBitmap().centerCrop().placeholder(R.drawable.default_couse_icon).into(coverImage);
            nameText.setText(""+lesson.getName());
            // Same format as the home course cards: minutes from DateUtil.toMinutes with a minutes
            // suffix, and intensity with a text prefix.
            durationText.setText(DateUtil.toMinutes(lesson.getDuration())+"分钟");
            intensityText.setText("强度"+lesson.getIntensity());
            equipmentText.setText(lesson.getEquipment());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Lessons of type 4 open OnlineBoutiqueCourseActivity. Every other type opens
                    // CourseDetailActivity, and both receive the lesson id.
                    if(lesson.getType()==4)
                        OnlineBoutiqueCourseActivity.start(context,lesson.getId());
                    else
                        CourseDetailActivity.start(context,lesson.getId());
                }
            });
        }
    }

}
