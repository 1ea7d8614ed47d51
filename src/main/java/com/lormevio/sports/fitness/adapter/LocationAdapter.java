/*
 * Location picker list in which each entry is wrapped in a StatefulItem. The item's state also
 * serves as its view type: a place row, a load-more footer or an end-of-list row. replaceItems and
 * appendItems convert locations into place rows. When a short batch arrives they set endReached
 * and add a trailing end row. A row whose poiId equals selectedId shows a check icon. A tap
 * reports the title, poiId and point to the OnLocationSelectListener.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.data.common.LocalLocation;

import java.util.ArrayList;
import java.util.List;

public class LocationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These values are stored as StatefulItem states and returned unchanged as view types.
     */
    public static final int TYPE_LOAD_MORE = 3;
    public static final int TYPE_COMPLETE = 5;
    private static final int TYPE_ITEM = 1;
    /**
     * Set by markEndReached, or when replaceItems or appendItems gets a short batch. Once it is
     * set, appendItems ignores further input until replaceItems clears it.
     */
    private boolean endReached = false;
    private boolean loading = false;
    private List<StatefulItem<LocalLocation>> items = new ArrayList<>();
    /**
     * Compared with each row's poiId to choose the single row that shows the check icon.
     */
    private String selectedId = "";
    private Context context;
    OnLocationSelectListener listener;
    public LocationAdapter(Context context,String selectedId) {
        this.context=context;
        this.selectedId=selectedId;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // TYPE_COMPLETE and any other value not matched above fall through to the end-of-list row.
        if (viewType == TYPE_ITEM) {
           return new PoiViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_location,parent,false));
        } else if (TYPE_LOAD_MORE == viewType) {
            return new LoadMoreCommonViewHolder(parent);
        } else {
            View view = LayoutInflater.from(context).
                    inflate(R.layout.adapter_myaction_complete_layout, parent, false);
            return new CompleteViewHolder(view);
        }
    }

    class PlaceholderViewHolder extends RecyclerView.ViewHolder {
        public PlaceholderViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is read from the stored state, so the row kind depends on the StatefulItem
        // and not on the position.
        return items.get(position).getState();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PoiViewHolder) {
            final LocalLocation local = items.get(position).value;
            // Location type 0 gets a different name color from every other type.
            if(local.type==0){
                ((PoiViewHolder ) holder).nameText .setTextColor(Color.parseColor("#516690"));
            }else{
                ((PoiViewHolder ) holder).nameText .setTextColor(Color.parseColor("#262A32"));
            }
            ((PoiViewHolder) holder).nameText.setText(""+local.title);
            // An empty location hides the second line, so short entries do not leave a blank gap.
            if(TextUtils.isEmpty(local.location)){
                ((PoiViewHolder) holder).locationText.setVisibility(View.GONE);
            }else{
                ((PoiViewHolder) holder) .locationText.setText(""+local.location);
                ((PoiViewHolder) holder) .locationText.setVisibility(View.VISIBLE);
            }


            // equals is called on selectedId, so a row with a null poiId simply shows no check.
            if(selectedId.equals(local.poiId)){
                ((PoiViewHolder) holder) .selectIcon.setVisibility(View.VISIBLE);
            }else{
                ((PoiViewHolder) holder) .selectIcon.setVisibility(View.GONE);
            }
            // A tap only reports the choice, and selectedId stays the same inside this adapter. If
            // no listener is set, taps do nothing.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.onLocationSelected(local.title,local.poiId,local.point);
                    }
                }
            });
        }else if(holder instanceof LoadMoreCommonViewHolder){

        }else if(holder instanceof CompleteViewHolder){

        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * end reached
     */
    public void markEndReached() {
        // Only sets the flag. It adds no end-of-list row, unlike the short-batch paths.
        this.endReached = true;
    }

    public boolean isEndReached() {
        return endReached;
    }

    public void setItems(List<LocalLocation> sites) {
        replaceItems(sites);
    }

    /**
     * A null list leaves the current rows untouched, and a non-null list replaces them all.
     */
    public void replaceItems(List<LocalLocation> sites) {
        if (sites == null) return;
        items.clear();
        endReached=false;
        for (LocalLocation location : sites) {
            items.add(new StatefulItem(location, TYPE_ITEM));
        }
        // The first batch is treated as the end below 10 results. For example, 7 sites give 8 rows
        // (7 places plus the end row), while 10 sites give 10 rows and leave appending open.
        if (items.size() < 10) {
            endReached = true;
            //添加占位
            items.add(new StatefulItem(null, TYPE_COMPLETE));
        }
        notifyDataSetChanged();
    }

    public void appendItems(List<LocalLocation> sites) {
        // Input arriving after the end is dropped, so the end row stays last and is never followed
        // by more places.
        if (sites == null || endReached)
            return;
        for (LocalLocation location : sites) {
            items.add(new StatefulItem(location, TYPE_ITEM));
        }
        // Appended batches use a threshold of 20. For example, 10 rows followed by a batch of 15
        // gives 26 rows: 25 places plus the end row.
        if (sites == null || sites.size() < 20) {
            endReached = true;
            //添加占位
            items.add(new StatefulItem(null, TYPE_COMPLETE));
        }
        notifyDataSetChanged();
    }


    /**
     * 完成信息
     */
    class CompleteViewHolder extends RecyclerView.ViewHolder {
        private final TextView completeText;

        CompleteViewHolder(View view) {
            super(view);
            completeText= (TextView) view.findViewById(R.id.completeTv);
            // The end-of-list text is fixed and set once, when the holder is created.
            completeText .setText("到底了");
        }
    }

    class PoiViewHolder extends RecyclerView.ViewHolder{

        public final TextView nameText;
        public final TextView locationText;
        public final ImageView selectIcon;

        public PoiViewHolder(View view) {
            super(view);
            nameText= (TextView) view.findViewById(R.id.tv_name);
            locationText= (TextView) view.findViewById(R.id.tv_location);
            selectIcon = (ImageView) view.findViewById(R.id.iv_location_select);
        }
    }


    /**
     * Pass null to stop reporting taps.
     */
    public void setOnLocationSelectListener(OnLocationSelectListener listener) {
        this.listener = listener;
    }

    public interface OnLocationSelectListener {
        /**
         * Receives the tapped row's title, poiId and point exactly as stored in its LocalLocation.
         */
        void onLocationSelected(String name,String poiId, LatLonPoint point);
    }
}
