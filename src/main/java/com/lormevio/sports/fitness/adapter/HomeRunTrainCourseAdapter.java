/*
 * Shows a horizontally scrolling row of lesson cards taken from RunModel's lesson list.
 * setRunModel replaces that model and redraws. onBindViewHolder first sets each card's margins by
 * its position, then CourseViewHolder fills in the cover (loaded with Glide), name, duration,
 * intensity and equipment. A tap on a card opens CourseDetailActivity with that lesson's id.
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
import com.lormevio.sports.fitness.activity.CourseDetailActivity;
import com.lormevio.sports.fitness.data.response.RunModel;
import com.lormevio.sports.fitness.widget.CardGallery.CardGalleryUtils;
import com.pelrorex.tryfits.common.data.ResponseDatas.FavouriteLesson;
import com.pelrorex.tryfits.common.utils.DateUtil;

import java.util.List;

public class HomeRunTrainCourseAdapter extends RecyclerView.Adapter {
    private static final String TAG = "HomeRunTrainCourseAdapter";
    private Context context;
    /**
     * May be null, as when HomeRunTrainAdapter first builds this adapter. getItemCount treats a
     * null model or a null lesson list as zero cards.
     */
    private RunModel runModel;

    public HomeRunTrainCourseAdapter(Context context, RunModel runModel) {
        this.context = context;
        this.runModel= runModel;
    }

    public void setRunModel(RunModel runModel) {
        this.runModel = runModel;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.adapter_home_run_item_layout,parent,false);
        return new CourseViewHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast works because layouts inflated against a RecyclerView parent get
        // RecyclerView.LayoutParams, a subclass of MarginLayoutParams.
        ViewGroup.MarginLayoutParams layoutParams= (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
        // Only the last card gets an extra 19dp on its right side, and only the first gets an
        // extra 18dp on its left. The margins are recomputed on every bind, so a recycled card
        // does not keep the edge spacing it had at another position.
        int right=getItemCount()-1==position?CardGalleryUtils.dpToPx(context,19):0;
        int left=position==0?CardGalleryUtils.dpToPx(context,18):0;
        // With 3 cards: card 0 gets left 26dp and right 7dp, card 1 gets left 8dp and right 7dp,
        // and card 2 gets left 8dp and right 26dp. A single card gets both extras. Top 2 and
        // bottom 3 are raw pixels, not dp.
        layoutParams.setMargins(left+CardGalleryUtils.dpToPx(context,8),2,right+CardGalleryUtils.dpToPx(context,7),3);
        // The params are set again so the changed margins take effect on the next layout.
        holder.itemView.setLayoutParams(layoutParams);
       ((CourseViewHolder)holder).bind(position);
    }

    @Override
    public int getItemCount() {
        return runModel==null||runModel.getLessons()==null?0:runModel.getLessons().size();
    }

    class CourseViewHolder extends RecyclerView.ViewHolder{
        private ImageView coverImage;
        private TextView nameText;
        private TextView durationText;
        private TextView intensityText;
        private TextView equipmentText;
        public CourseViewHolder(View view) {
            super(view);
            coverImage= (ImageView) view.findViewById(R.id.coverImage);
            nameText= (TextView) view.findViewById(R.id.nameTv);
            durationText= (TextView) view.findViewById(R.id.durationTv);
            intensityText= (TextView) view.findViewById(R.id.intensityTv);
            equipmentText = (TextView) view.findViewById(R.id.favoutite_train_equipment);
        }


        /**
         * Reads the adapter's current model at bind time. It returns early if the list is missing
         * or shorter than the position, so the card keeps its earlier content.
         */
        private void bind(final int position) {
            final List<FavouriteLesson> favouriteLessons=runModel.getLessons();
            if(favouriteLessons==null||favouriteLessons.size()<=position){
                return;
            }
            final FavouriteLesson lesson= favouriteLessons.get(position);
                // The placeholder shows while the cover loads, and also if the URL fails.
                Glide.with(context).load(lesson.getCoverUrl()).centerCrop().placeholder(R.drawable.default_couse_icon).into(coverImage);
                nameText.setText(lesson.getName());
                // The duration goes through DateUtil.toMinutes and gets a minutes suffix. The
                // intensity value gets a text prefix.
                durationText.setText(DateUtil.toMinutes(lesson.getDuration())+"分钟");
                intensityText.setText("强度"+lesson.getIntensity());
                equipmentText.setText(lesson.getEquipment());
                // The listener captures the final lesson of this bind, and each rebind replaces
                // it.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CourseDetailActivity.start(context,lesson.getId());
                    }
                });
        }
    }
}
