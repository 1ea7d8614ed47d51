/*
 * Shows a horizontal row of medal icons taken from an AppVipInfo, and opens VipProductActivity
 * when any icon is tapped. setUrls replaces the adapter's list, and the RecyclerView binds each
 * URL to an ImageView through Glide.
 */
package com.lormevio.sports.fitness.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.vip.ui.VipProductActivity;
import com.pelrorex.tryfits.common.data.ResponseDatas.AppVipInfo;

import java.util.ArrayList;
import java.util.List;

public class VipMarkLayout extends FrameLayout {
    private RecyclerView recyclerView;
    private MarkAdapter adapter;

    /**
     * Each constructor calls initView directly instead of chaining, so any setup added to initView
     * runs for all three.
     */
    public VipMarkLayout(@NonNull Context context) {
        super(context);
        initView();
    }

    public VipMarkLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VipMarkLayout(@NonNull Context context,
                         @Nullable AttributeSet attrs,
                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.vip_mark_layout, this);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL,
                false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new MarkAdapter();

        recyclerView.setAdapter(adapter);
    }

    /**
     * A null info and a null medal list both leave the row empty.
     */
    public void setUrls(AppVipInfo appVipInfo) {
        if (appVipInfo == null) {
            adapter.clearItems();
        } else if (appVipInfo.getMedals() != null) {
            adapter.setItems(appVipInfo.getMedals());
        } else {
            adapter.clearItems();
        }
    }

    class MarkAdapter extends RecyclerView.Adapter<MarkViewHolder> {
        /**
         * The adapter keeps its own list; setItems copies the caller's entries, so later changes
         * to the caller's list do not show until the next setUrls.
         */
        private List<String> urls = new ArrayList<>();

        @Override
        @NonNull
        public MarkViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MarkViewHolder(LayoutInflater.from(VipMarkLayout.this.getContext())
                    .inflate(R.layout.layout_mark, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MarkViewHolder holder, int position) {
            // A failed load shows the default small course icon in place of the medal.
            Glide.with(VipMarkLayout.this.getContext())
                    .load(urls.get(position))
                    .error(R.drawable.default_small_course_icon)
                    .into(holder.icon);
            // A new listener is set on every bind, replacing the one left on a recycled holder.
            holder.icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    VipProductActivity.start(VipMarkLayout.this.getContext());
                }
            });
        }

        @Override
        public int getItemCount() {
            return urls.size();
        }

        public void setItems(List<String> urls) {
            this.urls.clear();
            this.urls.addAll(urls);
            // Rebinds every visible item, since the whole list may have changed.
            notifyDataSetChanged();
        }

        public void clearItems() {
            this.urls.clear();
            notifyDataSetChanged();
        }
    }

    class MarkViewHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;

        public MarkViewHolder(View itemView) {
            super(itemView);
            // The icon is looked up once per holder and reused on each rebind.
            icon = (ImageView) itemView.findViewById(R.id.iv);
        }
    }
}
