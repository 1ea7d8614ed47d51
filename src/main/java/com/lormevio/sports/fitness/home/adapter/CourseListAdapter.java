/*
 * Paged list of course summaries built on IBaseAdapter. Each row is bound by CourseListViewHolder
 * together with the current tag filter name and id.
 */
package com.lormevio.sports.fitness.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.baseadapter.IBaseAdapter;
import com.pelrorex.tryfits.common.data.ResponseDatas.CourseIntroduction;

public class CourseListAdapter extends IBaseAdapter<CourseIntroduction, RecyclerView.ViewHolder> {

    public CourseListAdapter(Context context, boolean isPaging) {
        super(context, isPaging);
    }

    String tagId;
    String tagName;

    /**
     * The values are only stored; rows already on screen keep the old values until they are bound
     * again.
     */
    public void setTagFilter(String name, String id){
        tagName = name;
        tagId = id;
    }

    public String getLastCourseId(){
        // Returns the id of the last loaded course, or null when the list is null or empty.
        if(dataList != null && !dataList.isEmpty()){
            return dataList.get(dataList.size() -1).getId();
        }
        return null;
    }

    @Override
    public RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        return createCourseHolder(parent, viewType);
    }

    @Override
    public void bindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CourseListViewHolder) {
            ((CourseListViewHolder) holder).bind(dataList.get(position), tagName, tagId);
        }
    }

    /**
     * The view type is ignored, so every row uses the same course layout.
     */
    public CourseListViewHolder createCourseHolder(ViewGroup parent, int viewType) {
        return new CourseListViewHolder(inflateView(R.layout.layout_item_favouites_course, parent, false));
    }
}
