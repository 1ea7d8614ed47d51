/*
 * Lays out a body-report page as one header row built from a BodyReport, one row per
 * BodyReportInfo and a static footer row. setReport turns the report into StatefulItems whose
 * state is the view type, from 0 to 2. The header shows the report's scores, descriptions and two
 * progress bars; each info row shows a rounded week count with divider lines hidden at both ends
 * of the info run. release hands the player view, when one is set, to PlayerManager.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.data.response.BodyReport;
import com.lormevio.sports.fitness.data.response.BodyReportInfo;
import com.lormevio.sports.fitness.widget.progress.PartProgressView;
import com.pelrorex.tryfits.common.play.control.PlayerManager;
import com.pelrorex.tryfits.common.play.control.SimplePlayerView;
import com.pelrorex.tryfits.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class PageCompleteAdapter extends RecyclerView.Adapter {

    private Context context;
    private BodyReport report;
    private SimplePlayerView playerView;
    private LayoutInflater inflater;
    private List<StatefulItem> items = new ArrayList<>();

    public PageCompleteAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Row layout example: a report with two infos becomes [header, info, info, footer], four rows,
     * with the infos at positions 1 and 2.
     */
    public void setReport(BodyReport report) {
        items.clear();
        items.add(new StatefulItem(report, 0));
        for (BodyReportInfo info : report.getInfos()) {
            items.add(new StatefulItem(info, 1));
        }
        items.add(new StatefulItem(null, 2));
        this.report = report;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.adapter_page_complete_main_layout, viewGroup, false);
            return new MainHolder(view);
        }
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.adapter_page_complete_body_layout, viewGroup, false);
            return new InfoHolder(view);
        }
        if (viewType == 2) {
            View view = inflater.inflate(R.layout.adapter_page_complete_foot_layout, viewGroup, false);
            return new FootHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The footer row is not bound; its layout is shown as inflated.
        if (viewHolder instanceof MainHolder) {
            ((MainHolder) viewHolder).bind((BodyReport) items.get(position).value);
        } else if (viewHolder instanceof InfoHolder) {
            ((InfoHolder) viewHolder).bind((BodyReportInfo) items.get(position).value, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).state;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void release() {
        // Returns the player view to PlayerManager's shared instance for release, and only when
        // one has been set.
        if (this.playerView != null) {
            PlayerManager.getInstance().release(this.playerView);
        }
    }

    class MainHolder extends RecyclerView.ViewHolder {
        private TextView shapeTv, shapeDescTv, scoreTv, scoreDescTv, bmiTv, bmiDescTv, titleTv, exceedTv;
        private PartProgressView shapeProgressView, bmiProgressView;

        public MainHolder(View itemView) {
            super(itemView);
            shapeTv = (TextView) itemView.findViewById(R.id.shapeTv);
            shapeDescTv = (TextView) itemView.findViewById(R.id.shapeDescTv);
            scoreTv = (TextView) itemView.findViewById(R.id.scoreTv);
            scoreDescTv = (TextView) itemView.findViewById(R.id.scoreDescTv);
            bmiTv = (TextView) itemView.findViewById(R.id.bmiTv);
            bmiDescTv = (TextView) itemView.findViewById(R.id.bmiDescTv);
            titleTv = (TextView) itemView.findViewById(R.id.titleTv);
            exceedTv = (TextView) itemView.findViewById(R.id.exceedTv);
            shapeProgressView = (PartProgressView) itemView.findViewById(R.id.shapeProView);
            bmiProgressView = (PartProgressView) itemView.findViewById(R.id.bmiProView);
        }

        public void bind(BodyReport report) {
            // The cast truncates, so a shape of 0.756 shows as 75.
            int percent = (int) (report.getShape() * 100);
            shapeTv.setTypeface(DensityUtils.getTypeface(context));
            shapeTv.setText(percent + "");
            // Concatenating "" turns each value into text; a null value shows as the word "null".
            shapeDescTv.setText(report.getShapeDesc() + "");
            scoreTv.setTypeface(DensityUtils.getTypeface(context));
            scoreTv.setText(report.getScore() + "");
            scoreDescTv.setText(report.getScoreDesc() + "");
            bmiTv.setTypeface(DensityUtils.getTypeface(context));
            bmiTv.setText(report.getBmi() + "");
            bmiDescTv.setText(report.getBmiDesc() + "");
            titleTv.setText(report.getTitle() + "");
            exceedTv.setText(report.getExceed() + "");
            // The progress bars take their own progress values from the report, not the displayed
            // numbers.
            shapeProgressView.setPercentage(report.getShapeProgress());
            bmiProgressView.setPercentage(report.getBmiProgress());
        }
    }

    class InfoHolder extends RecyclerView.ViewHolder {
        private TextView durationTv, nameTv, descriptionTv;
        private View topLine, bottomLine;

        public InfoHolder(View itemView) {
            super(itemView);
            topLine = itemView.findViewById(R.id.TopLine);
            bottomLine = itemView.findViewById(R.id.bottomLine);
            durationTv = (TextView) itemView.findViewById(R.id.durationTv);
            nameTv = (TextView) itemView.findViewById(R.id.nameTv);
            descriptionTv = (TextView) itemView.findViewById(R.id.descriptionTv);
        }

        public void bind(BodyReportInfo info, int position) {
            // Info rows run from position 1 to itemCount - 2, since the header and footer take the
            // two ends. Example: with three infos the count is 5, so position 1 hides its top line
            // and position 3 hides its bottom line; a single info hides both.
            if (position == 1) {
                topLine.setVisibility(View.GONE);
            } else {
                topLine.setVisibility(View.VISIBLE);
            }
            if (position >= getItemCount() - 2) {
                bottomLine.setVisibility(View.GONE);
            } else {
                bottomLine.setVisibility(View.VISIBLE);
            }

            // Rounds duration / 7 to the nearest whole number, with remainders of 4 to 6 rounding
            // up, and shows at least 1. Example: 10 gives 1, 11 gives 2, 2 gives 0, which is
            // raised to 1.
            int week = info.getDuration() / 7;
            if (info.getDuration() % 7 >= 4) {
                week += 1;
            }
            if (week == 0) {
                week = 1;
            }
            durationTv.setText(week + "周");
            nameTv.setText(info.getName() + "");
            descriptionTv.setText(info.getDescription() + "");
        }
    }

    class FootHolder extends RecyclerView.ViewHolder {
        public FootHolder(View itemView) {
            super(itemView);
        }
    }

}
