/*
 * RecyclerView adapter that shows VIP rights, each as a title, a description and an icon taken
 * from a VipRightsDetailBean. setItems replaces the list and refreshes every row. Until it is
 * called the list is null, and the adapter reports zero items. Each holder reads the outer list by
 * position when it is bound.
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
import com.lormevio.sports.fitness.data.common.VipRightsDetailBean;

import java.util.List;

/**
 * VIP的权益对应的Adapter
 */

public class VipRightsDetailAdapter extends RecyclerView.Adapter<VipRightsDetailAdapter.VipRightsHolder> {

    List<VipRightsDetailBean> items;

    public void setItems(List<VipRightsDetailBean> items) {
        this.items = items;
        // A full refresh is used because no per-item change information is kept.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public VipRightsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_vip_rights_train_layout,parent,false);
        return new VipRightsHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull VipRightsHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    class VipRightsHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;
        private final TextView describeView;
        private final ImageView iconView;

        public VipRightsHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            describeView = (TextView) itemView.findViewById(R.id.tv_rights_describe);
            iconView = (ImageView) itemView.findViewById(R.id.img_rights_describe);
        }

        public void bind(int position) {
            // Skipping NO_POSITION leaves the recycled view with its previous content.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (items.size() < position) {
                return;
            }
            VipRightsDetailBean bean = items.get(position);
            titleView.setText(bean.a());
            describeView.setText(bean.b());
            // The third bean value is used as a drawable resource id, so it must name an existing
            // resource.
            iconView.setImageResource(bean.c());
        }
    }
}
