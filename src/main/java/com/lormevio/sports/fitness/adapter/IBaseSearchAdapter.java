/*
 * Abstract base for paged search result lists built on BaseAdapterWrapper. It holds one
 * ISearchResponse, and the size of that response's items list is the data count. setResponse
 * installs the first page and chooses between the empty, no-more and loading-more states.
 * appendResponse merges later pages into the response already held, and reset returns to the
 * initial loading state. getNextPage delegates to ISearchResponse, based on the page info the held
 * response carries. The constructor turns on load-more and the empty view with a page size of 20.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lormevio.sports.fitness.adapter.baseadapter.BaseAdapterWrapper;
import com.lormevio.sports.fitness.adapter.baseadapter.CommonViewState;
import com.lormevio.sports.fitness.adapter.baseadapter.LoadMoreState;
import com.lormevio.sports.fitness.data.response.ISearchResponse;

/**
 * V ties each subclass's holder type to the inner BaseSearchViewHolder, which can read the held
 * response.
 */
public abstract class IBaseSearchAdapter<T extends ISearchResponse,V extends IBaseSearchAdapter<T,V>.BaseSearchViewHolder> extends BaseAdapterWrapper {

    /**
     * Collects every page. appendResponse adds new items into this object's own items list rather
     * than replacing it.
     */
    protected T response;

    public IBaseSearchAdapter(Context context) {
        super(context);
        this.loadMoreEnabled=true;
        this.emptyViewEnabled=true;
        this.pageSize=20;
    }

    @Override
    public int getDataCount() {
        return response==null||response.getItems()==null?0:response.getItems().size();
    }



    public void setResponse(@NonNull T response) {
        this.response = response;
        // A missing response, missing page fields or a page count of 0 shows the empty state.
        // Pages are zero-based: with page=3 and currentPage=2 this is the last page and no footer
        // is shown. With currentPage=1 the footer switches to Loading and loadMoreNotified is set
        // to false.
        if(response==null||response.getCurrentPage()==null||response.getPage()==null||response.getPage()==0){
            this.commonViewState= CommonViewState.Empty;
        }else if(response.getCurrentPage() == response.getPage()-1){
            this.loadMoreState = LoadMoreState.NotShowNoMore;
        }else {
            this.loadMoreState = LoadMoreState.Loading;
            this.loadMoreNotified =false;
        }
        notifyDataSetChanged();
    }

    public void appendResponse(@NonNull T response){
        // An append is skipped unless a first page is already held and the new page carries both
        // page fields.
        if(this.response==null||response==null||response.getCurrentPage()==null||response.getPage()==null)
            return;
        if(response.getCurrentPage() == response.getPage()-1){
            this.loadMoreState = LoadMoreState.NotShowNoMore;
        }else {
            this.loadMoreState = LoadMoreState.Loading;
            this.loadMoreNotified =false;
        }
        // Copying currentPage forward keeps getNextPage in step with the pages that have been
        // merged.
        this.response.setCurrentPage(response.getCurrentPage());
        // Items are added to the first response's list, so that list must be non-null and
        // modifiable.
        this.response.getItems().addAll(response.getItems());
        notifyDataSetChanged();
    }

    /**
     * 设置为初始状态
     */
    public void reset(){
        // Clearing the response brings getDataCount to 0 while the wrapper shows its loading
        // state.
        response = null;
        this.commonViewState=CommonViewState.Loading;
        notifyDataSetChanged();
    }


    /**
     * 获取应该请求下一页数据的页码
     */
    public int getNextPage(){
        return ISearchResponse.getNextPage(response);
    }




    /**
     * Does nothing here. Subclasses can override it to update a row's follow state.
     */
    public void onFollowStateChanged(int position,boolean followed){

    }






    public class BaseSearchViewHolder extends RecyclerView.ViewHolder {

        public BaseSearchViewHolder(View view) {
            super(view);
        }

        /**
         * Does nothing by default. Subclasses override it to fill the row from the response items
         * at this position.
         */
        public void bind(int position) {

        }
    }
}
