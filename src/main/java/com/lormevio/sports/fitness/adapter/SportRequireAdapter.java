/*
 * Lists profile templates as cards, each showing an image, a name and a description, with the
 * image placeholder chosen by the isMale flag given at construction. setItems swaps in the
 * caller's list and redraws everything, and a tapped card's template goes to the optional
 * ItemClickListener.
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
import com.lormevio.sports.fitness.data.response.ProfileTemplateModel;

import java.util.ArrayList;

public class SportRequireAdapter extends RecyclerView.Adapter{

    public interface ItemClickListener{
        void onItemClick(ProfileTemplateModel data);
    }

    private Context context;
    private boolean isMale;
    /**
     * Starts empty so the list shows no rows before setItems; setItems then stores the caller's
     * list itself.
     */
    private ArrayList<ProfileTemplateModel> items=new ArrayList<>();
    private ItemClickListener listener;

    public SportRequireAdapter(Context context,boolean isMale){
        this.context=context;
        this.isMale=isMale;
    }

    public void setItems(ArrayList<ProfileTemplateModel> items){
        this.items=items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.adapter_sportrequire_item_layout,parent,false);
        RequireViewHolder viewHolder=new RequireViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof RequireViewHolder){
            ((RequireViewHolder) holder).bind(items.get(position),position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The listener is read at tap time, so it can be set before or after items.
     */
    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    class RequireViewHolder extends RecyclerView.ViewHolder{
        ImageView picImage;
        TextView nameText;
        TextView descriptionText;

        public RequireViewHolder(View view ){
            super(view);
            picImage=(ImageView)view.findViewById(R.id.picImageView);
            nameText=(TextView)view.findViewById(R.id.nameTv);
            descriptionText=(TextView)view.findViewById(R.id.descriptionTv);
        }

        /**
         * The placeholder shape depends on isMale, and concatenating with "" shows a null name or
         * description as the text "null". Taps are ignored while no listener is set.
         */
        public void bind(final ProfileTemplateModel template, final int position){
            if(isMale){
                Glide.with(context).load(template.getImgUrl()).placeholder(R.drawable.nan_defulat_shape).into(picImage);
            }else{
                Glide.with(context).load(template.getImgUrl()).placeholder(R.drawable.nv_defulat_shape).into(picImage);
            }
            nameText.setText(""+template.getName());
            descriptionText.setText(""+template.getDescription());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.onItemClick(template);
                    }
                }
            });
        }
    }

}
