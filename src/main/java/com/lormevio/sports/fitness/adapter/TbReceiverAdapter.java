/*
 * Lists reward log entries from a TbReceiverBean, one row per log showing its message, amount and
 * time. setData replaces the whole bean and refreshes. getItemCount reports zero while the bean or
 * its log list is null, so bindHolder, reached through onBindViewHolder, only runs when both are
 * present. The context passed in is used to inflate the row layout.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.data.response.TbReceiverBean;

public class TbReceiverAdapter extends RecyclerView.Adapter {
    TbReceiverBean data;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((ReceiverViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public TbReceiverAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    public ReceiverViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        return new ReceiverViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_tb_receiver, parent,false));
    }

    public void bindHolder(@NonNull ReceiverViewHolder holder, int position) {
        // Reads straight from the bean's current log list by position.
        TbReceiverBean.LogsBean logsBean = data.getLogs().get(position);
        // single-digit amounts are shown with a leading zero
        if (TextUtils.isEmpty(logsBean.getTB()) || logsBean.getTB().length() != 1) {
            // Amounts that are empty or longer than one character go in as given. For example,
            // "12" shows as 12 in both views, while "5" takes the other branch and shows as 05.
            holder.messageView.setText(logsBean.getText()+"，领取T币"+logsBean.getTB()+"个");
            holder.numberView.setText(logsBean.getTB());
        } else {
            holder.messageView.setText(logsBean.getText()+"，领取T币0"+logsBean.getTB()+"个");
            holder.numberView.setText("0"+logsBean.getTB());
        }

        holder.timeView.setText(logsBean.getTime());
    }

    @Override
    public int getItemCount() {
        if(data == null || data.getLogs() == null){
            return 0;
        }

        return data.getLogs().size();
    }
    private Context context;


    /**
     * Passing null empties the list on refresh.
     */
    public void setData(TbReceiverBean data) {
        this.data = data;
        notifyDataSetChanged();
    }

    class ReceiverViewHolder extends RecyclerView.ViewHolder{
        private final TextView messageView;
        private final TextView timeView;
        private final TextView numberView;

        public ReceiverViewHolder(View view){
            super(view);
            messageView = view.findViewById(R.id.tv_message);
            timeView = view.findViewById(R.id.tv_time);
            numberView = view.findViewById(R.id.tv_number);
        }
    }
}
