/*
 * Keeps the data rows of BaseAdapterWrapper in a list and turns each page of results into a
 * load-more state. setData replaces the list, addData appends a page, and removeItem drops one
 * element. A page shorter than pageSize marks the end of the data, while a full page sets Loading
 * and clears loadMoreNotified so the next bind of the load-more row requests another page.
 * getDataCount reports the list size used by every position calculation in the base class.
 */
package com.lormevio.sports.fitness.adapter.baseadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * @des 默认实现数据的更改添加，及增、删。如果需要特殊实现，罗列出来的方法可以直接重写
 */
public abstract class IBaseAdapter<T, V extends RecyclerView.ViewHolder> extends BaseAdapterWrapper {
    /*数据集合*/
    protected List<T> dataList;

    public IBaseAdapter(Context context,boolean loadMoreEnabled) {
        super(context);
        // Set before any rows exist; it decides whether canLoadMore can add the load-more row.
        this.loadMoreEnabled = loadMoreEnabled;
    }

    /**
     * @des 设置数据
     */
    public void setData(List<T> data) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        } else {
            // The same list instance is cleared and refilled, and addAll copies the elements, so
            // later changes to the caller's list do not reach it.
            dataList.clear();
        }
        if (data != null) {
            dataList.addAll(data);
            // With pageSize 10, a first page of 4 items ends paging, giving NoMore if showNoMore
            // is set and NotShowNoMore otherwise; 10 or more items keep Loading.
            if (data.size() < pageSize) {
                loadMoreNotified = false;
                loadMoreState = showNoMore ? LoadMoreState.NoMore : LoadMoreState.NotShowNoMore;
            } else {
                loadMoreNotified = false;
                loadMoreState = LoadMoreState.Loading;
            }
            // An empty list changes commonViewState only when the empty view is enabled; a null
            // list clears the data but leaves both states unchanged.
            if (data.size() == 0 && emptyViewEnabled) {
                commonViewState = CommonViewState.Empty;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * @des 添加数据
     */
    public void addData(List<T> data) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        if (data != null && !data.isEmpty()) {
            dataList.addAll(data);
            if (data.size() < pageSize) {
                loadMoreNotified = false;
                loadMoreState = showNoMore ? LoadMoreState.NoMore : LoadMoreState.NotShowNoMore;
            } else {
                loadMoreNotified = false;
                loadMoreState = LoadMoreState.Loading;
            }
            // Passes the list index of the first new item: 20 existing items plus 10 new ones give
            // the range 20 to 29.
            notifyItemRangeInserted((dataList.size() - data.size()), data.size());
            //这里需要添加一个Footer的处理。
            notifyItemChanged(getTotalCount());
        } else {
            // An empty or null page marks the end of the data and rebinds the load-more row
            // without inserting rows.
            loadMoreNotified = false;
            loadMoreState = showNoMore ? LoadMoreState.NoMore : LoadMoreState.NotShowNoMore;
            notifyItemChanged(getTotalCount());
        }
    }



    /**
     * @des 删除一项
     */
    public void removeItem(T t){
        if(dataList!=null){
            // Finds the first element equal to t; an absent element changes nothing.
            int index = dataList.indexOf(t);
            if(index!=-1){
                dataList.remove(index);
                // Notifies with the data index and a count of one row.
                notifyItemRangeRemoved(index,1);
            }
        }
    }


    protected boolean hasData() {
        return dataList != null && !dataList.isEmpty();
    }


    @Override
    public int getDataCount() {
        return hasData() ? dataList.size() : 0;
    }

    @Override
    public abstract V createDataViewHolder(ViewGroup parent, int viewType);

    @Override
    public abstract void bindDataViewHolder(RecyclerView.ViewHolder viewHolder, int pos);




}
