/*
 * Shows a fixed single-choice list of report reasons and records which row the user tapped. Rows
 * bind through SelectViewHolder.bind, which draws the check mark and installs a click handler. The
 * handler moves the shared selectedIndex and redraws the previously chosen row with a payload-only
 * refresh, so only the check mark changes. getSelectedModel returns the chosen reason, or null
 * before any tap.
 */
package com.lormevio.sports.fitness.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.data.request.ReportUserModel;

import java.util.ArrayList;
import java.util.List;

public class ReportUserSelectAdapter extends RecyclerView.Adapter{

    /**
     * Inner, not static, so it reads and writes the adapter's reportUsers and selectedIndex
     * directly.
     */
    public class SelectViewHolder extends RecyclerView.ViewHolder{
        private ImageView selectImg;
        private TextView nameText;

        public SelectViewHolder(View itemView) {
            super(itemView);
            selectImg = (ImageView) itemView.findViewById(R.id.select_img);
            nameText = (TextView) itemView.findViewById(R.id.select_name_tv);
        }

        /**
         * Sets the name and check mark for the row and installs a click handler that captures this
         * position.
         */
        public void bind(final int position) {
            // -1 is RecyclerView's no-position value; any other out-of-range position is rejected
            // just after, leaving the row unbound.
            if (position == -1){
                return;
            }

            if (position < 0 || position >= reportUsers.size()){
                return;
            }

            ReportUserModel reportUserModel = reportUsers.get(position);
            nameText.setText(reportUserModel.getName());
            if (selectedIndex == position){
                selectImg.setImageResource(R.drawable.report_user_selected);
            }else {
                selectImg.setImageDrawable(null);
            }

            // A first tap selects the row. A tap on another row moves the selection and refreshes
            // the old row through a payload. A tap on the selected row changes nothing, so a
            // choice can be changed but never cleared.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectedIndex == -1){
                        selectedIndex = position;
                        selectImg.setImageResource(R.drawable.report_user_selected);
                    }else if (selectedIndex != position){
                        int preIndex = selectedIndex;
                        selectedIndex = position;
                        // Passing a payload routes the old row to the payload bind, which only
                        // redraws its check mark through refreshSelection.
                        ReportUserSelectAdapter.this.notifyItemRangeChanged(preIndex,1,true);
                        selectImg.setImageResource(R.drawable.report_user_selected);
                    }



                }
            });

        }

        /**
         * Redraws just the check mark for a payload update, leaving the name and click handler
         * from the last full bind.
         */
        public void refreshSelection(int position) {
            if (selectedIndex == position){
                selectImg.setImageResource(R.drawable.report_user_selected);
            }else {
                selectImg.setImageDrawable(null);
            }
        }
    }

    private List<ReportUserModel> reportUsers = new ArrayList<>();
    /**
     * -1 means nothing is selected yet; it is otherwise an index into reportUsers.
     */
    private int selectedIndex = -1;

    /**
     * Eight reasons in display order, each paired with an integer code; the codes are not in
     * display order, and the last entry has code 0.
     */
    public ReportUserSelectAdapter() {
        reportUsers.add(new ReportUserModel("骚扰",1));
        reportUsers.add(new ReportUserModel("色情",4));
        reportUsers.add(new ReportUserModel("广告",2));
        reportUsers.add(new ReportUserModel("诈骗",3));
        reportUsers.add(new ReportUserModel("暴力",5));
        reportUsers.add(new ReportUserModel("反动",6));
        reportUsers.add(new ReportUserModel("传销",7));
        reportUsers.add(new ReportUserModel("其他",0));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindSelect((SelectViewHolder) holder,position);
    }

    /**
     * Without payloads, the base adapter's three-argument bind forwards to the two-argument
     * onBindViewHolder, so a full bind still goes through bindSelect.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        bindSelectPayload((SelectViewHolder) holder,position,payloads);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createSelectViewHolder(parent,viewType);
    }

    @NonNull
    public SelectViewHolder createSelectViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SelectViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_report_user_select, parent, false));
    }

    public void bindSelectPayload(@NonNull SelectViewHolder holder,
                                  int position, @NonNull List<Object> payloads) {
        // Any non-empty payload list, such as the true passed on a selection move, is treated as a
        // check-mark refresh.
        if ((payloads != null) && (!payloads.isEmpty())){
            holder.refreshSelection(position);
        }else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    public void bindSelect(@NonNull SelectViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return reportUsers!= null ? reportUsers.size() : 0;
    }

    /**
     * Returns null until a row has been tapped.
     */
    public ReportUserModel getSelectedModel(){
        if (selectedIndex < 0 || reportUsers == null || selectedIndex >= reportUsers.size()){
            return null;
        }
        ReportUserModel reportUserModel = reportUsers.get(selectedIndex);
        return reportUserModel;
    }
}
