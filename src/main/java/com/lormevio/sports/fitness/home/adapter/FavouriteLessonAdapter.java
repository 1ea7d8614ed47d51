/*
 * Shows a list of FavouriteLesson entries with a single row type, each bound by
 * FavouriteLessonViewHolder. Holders are created with click tracking off, so a tap opens the
 * lesson without sending an analytics event.
 */
package com.lormevio.sports.fitness.home.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.data.ResponseDatas.FavouriteLesson;

import java.util.List;

public class FavouriteLessonAdapter extends RecyclerView.Adapter {
    /**
     * Held as passed to the constructor; null counts as an empty list.
     */
    private List<FavouriteLesson> lessons;

    public FavouriteLessonAdapter(List<FavouriteLesson> lessons) {
        this.lessons = lessons;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View v = inflater.inflate(R.layout.layout_item_favouites_course, viewGroup, false);
        return new FavouriteLessonViewHolder(v,false);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // A negative or out-of-range position, or a null list, binds nothing and leaves the
        // recycled row's earlier content.
        if (position < 0 || lessons == null || position >= lessons.size()) return;
        if (viewHolder instanceof FavouriteLessonViewHolder) {
            FavouriteLessonViewHolder lessonViewHolder = (FavouriteLessonViewHolder) viewHolder;
            lessonViewHolder.bind(lessons.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return lessons != null ? lessons.size() : 0;
    }
}
