/*
 * Binds each BodyReportInfo stage into a timeline row: a duration in weeks, a name and a
 * description. LessonViewHolder hides the connecting lines at the two ends of the list. The list
 * is kept by reference and only read.
 */
package com.lormevio.sports.fitness.guide.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.data.response.BodyReportInfo;

import java.util.List;

/**
 * 定制结果页的课程阶段列表，一行一个阶段，行间用竖线连接
 */
public class CustomResultLessonAdapter extends RecyclerView.Adapter {

    private List<BodyReportInfo> infos;

    public CustomResultLessonAdapter(List<BodyReportInfo> infos) {
        this.infos = infos;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_page_complete_body_layout, parent, false);
        return new LessonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LessonViewHolder) {
            ((LessonViewHolder) holder).bind(infos.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        return infos != null ? infos.size() : 0;
    }

    class LessonViewHolder extends RecyclerView.ViewHolder {
        private TextView durationTv, nameTv, descriptionTv;
        private View topLine, bottomLine;

        public LessonViewHolder(@NonNull View itemView) {
            super(itemView);
            topLine = itemView.findViewById(R.id.TopLine);
            // Both lines are looked up once here, so bind only has to toggle their visibility.
            bottomLine = itemView.findViewById(R.id.bottomLine);
            durationTv = (TextView) itemView.findViewById(R.id.durationTv);
            nameTv = (TextView) itemView.findViewById(R.id.nameTv);
            descriptionTv = (TextView) itemView.findViewById(R.id.descriptionTv);
        }

        /**
         * The first row has no line above it and the last none below, as in the body report
         * list. The duration in days is shown in whole weeks the same way: 10 days is 1 week, 11
         * is 2, and anything under a week is 1.
         */
        public void bind(BodyReportInfo info, int position) {
            // A list with a single stage hides both lines.
            topLine.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            // getItemCount belongs to the enclosing adapter, so the last row is found against the
            // current list size.
            bottomLine.setVisibility(position >= getItemCount() - 1 ? View.GONE : View.VISIBLE);
            // More worked cases: 25 days is 3 weeks with 4 left over, giving 4 weeks. 0 days gives
            // 0 weeks, which is then raised to 1.
            int week = info.getDuration() / 7;
            if (info.getDuration() % 7 >= 4) {
                week += 1;
            }
            if (week == 0) {
                week = 1;
            }
            durationTv.setText(week + "周");
            // Concatenating with an empty string turns the values into text for setText.
            nameTv.setText(info.getName() + "");
            descriptionTv.setText(info.getDescription() + "");
        }
    }
}
