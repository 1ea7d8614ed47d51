/*
 * Shows one card per VipPlan with the plan's name and up to four tip lines. The holder fills the
 * four tip views from the plan's tip list and hides the ones it has no text for.
 */
package com.lormevio.sports.fitness.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.data.response.VipPlan;

import java.util.List;

public class PlanIntroduceAdapter extends RecyclerView.Adapter {
    private List<VipPlan> plans;

    /**
     * A null list is allowed; getItemCount then reports no rows.
     */
    public PlanIntroduceAdapter(List<VipPlan> plans) {
        this.plans=plans;
    }

    @Override
    public @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new PlanHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_plan_introduce_detail_item,viewGroup,false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof PlanHolder){
            ((PlanHolder) viewHolder).bind(position);
        }
    }

    @Override
    public int getItemCount() {
        return plans!=null?plans.size():0;
    }



    class PlanHolder extends RecyclerView.ViewHolder {
        private final TextView planNameTv,tip1Tv,tip2Tv,tip3Tv,tip4Tv;

        public PlanHolder(View itemView) {
            super(itemView);
            planNameTv=itemView.findViewById(R.id.plan_name);
            tip1Tv=itemView.findViewById(R.id.text1);
            tip2Tv=itemView.findViewById(R.id.text2);
            tip3Tv=itemView.findViewById(R.id.text3);
            tip4Tv=itemView.findViewById(R.id.text4);
        }

        public void bind(int position) {
            // Skips binding for RecyclerView's -1 (no position).
            if(position==-1){
                return;
            }

            VipPlan plan = plans.get(position);
            planNameTv.setText(plan.getName());
            List<String> tips = plan.getTips();
            if(tips!=null&&!tips.isEmpty()){
                int size = tips.size();
                if(size<4){
                    tip4Tv.setVisibility(View.INVISIBLE);
                    if(size==2){
                        tip3Tv.setVisibility(View.INVISIBLE);
                        tip2Tv.setVisibility(View.VISIBLE);
                        tip3Tv.setVisibility(View.INVISIBLE);
                        tip1Tv.setVisibility(View.VISIBLE);
                        tip1Tv.setText(tips.get(0));
                        tip2Tv.setText(tips.get(1));
                    }else if (size==1){
                        tip2Tv.setVisibility(View.INVISIBLE);
                        tip3Tv.setVisibility(View.INVISIBLE);
                        tip1Tv.setVisibility(View.VISIBLE);
                        tip1Tv.setText(tips.get(0));
                    }else {
                        tip1Tv.setVisibility(View.VISIBLE);
                        tip2Tv.setVisibility(View.VISIBLE);
                        tip3Tv.setVisibility(View.VISIBLE);
                        tip1Tv.setText(tips.get(0));
                        tip2Tv.setText(tips.get(1));
                        tip3Tv.setText(tips.get(2));
                    }
                }else {
                    // With four or more tips only the first four are shown; any further tips are
                    // ignored.
                    tip1Tv.setVisibility(View.VISIBLE);
                    tip2Tv.setVisibility(View.VISIBLE);
                    tip3Tv.setVisibility(View.VISIBLE);
                    tip4Tv.setVisibility(View.VISIBLE);
                    tip1Tv.setText(tips.get(0));
                    tip2Tv.setText(tips.get(1));
                    tip3Tv.setText(tips.get(2));
                    tip4Tv.setText(tips.get(3));
                }
            }else {
                // A null or empty tip list hides all four lines but keeps their space.
                tip1Tv.setVisibility(View.INVISIBLE);
                tip2Tv.setVisibility(View.INVISIBLE);
                tip3Tv.setVisibility(View.INVISIBLE);
                tip4Tv.setVisibility(View.INVISIBLE);
            }
        }
    }
}
