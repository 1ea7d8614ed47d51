/*
 * Renders a run summary as a RecyclerView with at most two rows, and both rows read one shared
 * RunModel. Row 0 is a header showing the run's duration, distance and calories, plus a start
 * button that opens RunWorkActivity. Row 1 holds a horizontal nested list of lessons driven by its
 * own HomeRunTrainCourseAdapter. setRunModel swaps the model and redraws every row. The body row's
 * bind passes the new model down to the nested adapter. The row count depends on whether the model
 * and its lesson list exist, and each view type is taken straight from the row position.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.RunWorkActivity;
import com.lormevio.sports.fitness.data.response.RunModel;
import com.lormevio.sports.fitness.widget.CustomTextView;
import com.pelrorex.tryfits.common.utils.DateUtil;
import com.pelrorex.tryfits.common.utils.DensityUtils;

public class HomeRunTrainAdapter extends RecyclerView.Adapter{
    public static final int TYPE_HEAD=0;
    public static final int TYPE_BODY=1;


    private Context context;
    private RunModel runModel;
    /**
     * Loaded once in the constructor from the activity and reused by every header bind for its
     * numeric text fields.
     */
    private Typeface typeface;
    public HomeRunTrainAdapter(FragmentActivity currentActivity, RunModel runModel) {
        this.context=currentActivity;
        this.runModel=runModel;
        typeface=DensityUtils.getTypeface(currentActivity);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // These view types come from getItemViewType, where position 0 gives TYPE_HEAD and
        // position 1 gives TYPE_BODY.
        if(viewType==TYPE_HEAD){
            View view= LayoutInflater.from(context).inflate(R.layout.head_run_head_layout,parent,false);
            return new HeadViewHolder(view);
        }else if(viewType==TYPE_BODY){
            View view= LayoutInflater.from(context).inflate(R.layout.body_run_body_layout,parent,false);
            return new BodyViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Both holders get the whole model, and each picks the fields it needs. Dispatch goes by
        // holder class rather than by position.
        if(holder instanceof HeadViewHolder){
            ((HeadViewHolder)holder).bind(runModel);
        }else if(holder instanceof BodyViewHolder){
            ((BodyViewHolder)holder).bind(runModel);
        }
    }

    @Override
    public int getItemCount() {
        // A null model gives 0 rows. A model whose lesson list is non-null, even if empty, gives 2
        // rows (header plus body). Otherwise only the header row is shown. For example, lessons
        // equal to an empty list still gives 2 rows, and the body then hides its title.
        if(runModel==null){
            return 0;
        }
        if(runModel.getLessons()!=null){
            return 2;
        }
        return 1;
    }

    /**
     * Redraws both rows. The body row forwards this model to its nested course adapter when it is
     * rebound.
     */
    public void setRunModel(RunModel runModel) {
        this.runModel = runModel;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {

        // Position 0 maps to the header and position 1 to the body.
        if(position==0){
            return TYPE_HEAD;
        }else if(position==1){
            return TYPE_BODY;
        }
        return position;
    }

    class HeadViewHolder extends RecyclerView.ViewHolder{

        HeadViewHolder(View view) {
            super(view);
            runTimeText = (TextView) view.findViewById(R.id.run_time);
            minuteText= (TextView) view.findViewById(R.id.minText);
            distanceText= (CustomTextView) view.findViewById(R.id.run_distance);
            dayText= (TextView) view.findViewById(R.id.dayText);
            calorieText = (TextView) view.findViewById(R.id.run_count);
            countText= (TextView) view.findViewById(R.id.countText);
            startButton= (ImageView) view.findViewById(R.id.start_running);
        }

        private final TextView runTimeText;
        private final TextView minuteText;
        private final CustomTextView distanceText;
        private final TextView dayText;
        private final TextView calorieText;
        private final TextView countText;
        private final ImageView startButton;

        /**
         * Every field and the click listener are set again on each bind, so a recycled header
         * shows the current model. The distance text is only written when a distance is present.
         */
        private void bind(RunModel runModel){
            runTimeText.setTypeface(typeface);
            distanceText.setTypeface(typeface);
            calorieText.setTypeface(typeface);
            // Concatenating with an empty string turns the value into text, so setText receives a
            // CharSequence and not a possible resource id.
            runTimeText.setText(""+ DateUtil.toMinutes(runModel.getDuration()));
            if (runModel.getDistance() != null){
                distanceText.setText(DensityUtils.formatDistance(runModel.getDistance()));
            }
            calorieText.setText(""+runModel.getCalorie());
            // The click launches RunWorkActivity with the adapter's context, not the button's own
            // context.
            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RunWorkActivity.start(context);
                }
            });
        }
    }

     /**
      * The nested adapter and its horizontal LinearLayoutManager are created once per holder,
      * starting with a null model, which shows zero cards. Binding only hands over the current
      * model.
      */
     class BodyViewHolder extends RecyclerView.ViewHolder{
         private TextView titleText;
         private RecyclerView lessonList;
         private HomeRunTrainCourseAdapter courseAdapter;

         public BodyViewHolder(View view) {
             super(view);
             titleText= (TextView) view.findViewById(R.id.running_train_title);
             lessonList= (RecyclerView) view.findViewById(R.id.recyclerview);
             courseAdapter = new HomeRunTrainCourseAdapter(context,null);
             lessonList.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));
             lessonList.setAdapter(courseAdapter);
         }
         private void bind(RunModel runModel){
             // The section title is hidden when the lesson list is null or empty, so the body row
             // can show no title and no cards.
             titleText.setVisibility(runModel.getLessons() == null || runModel.getLessons().size() == 0 ? View.GONE:View.VISIBLE);
             courseAdapter.setRunModel(runModel);
         }
    }



}
