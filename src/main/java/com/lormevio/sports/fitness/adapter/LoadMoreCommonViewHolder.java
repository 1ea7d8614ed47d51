/*
 * Footer row that shows a spinning progress indicator. The view-based constructor attaches a
 * MaterialProgressDrawable to progressView and starts it right away. The parent-based constructor
 * inflates the footer layout and then chains to it.
 */
package com.lormevio.sports.fitness.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.widget.MaterialProgressDrawable;

public class LoadMoreCommonViewHolder extends RecyclerView.ViewHolder {

    public LoadMoreCommonViewHolder(View view) {
        super(view);
        ImageView progressView= (ImageView) view.findViewById(R.id.progressView);
        MaterialProgressDrawable materialProgressDrawable=new MaterialProgressDrawable(progressView.getContext(),progressView);
        progressView.setImageDrawable(materialProgressDrawable);
        // The animation starts once, when the holder is created, not on each bind.
        materialProgressDrawable.start();
    }

    public LoadMoreCommonViewHolder(ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        this(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_courseinfo_foot_layout, parent, false));
    }
}
