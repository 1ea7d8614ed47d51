/*
 * Shows a list of MoodFaceData entries as MoodFaceView items in a RecyclerView and tracks a single
 * selected position. Each bind stores the item's layout position as the view's tag and caches the
 * view in a SparseArray, so a later click can find the previously selected view and switch its
 * highlight off. A click on an item marks its data selected, updates selectedPosition and reports
 * the position through ItemLongClickListener.onItemLongClick. A repeat click on the current
 * selection does nothing. setItems and detaching from the RecyclerView both drop the cached views.
 */
package com.lormevio.sports.fitness.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.api.ItemLongClickListener;
import com.lormevio.sports.fitness.data.common.MoodFaceData;
import com.lormevio.sports.fitness.widget.MoodFaceView;
import com.pelrorex.tryfits.common.utils.LogUtils;

import java.util.ArrayList;

public class FeedbackExpressionAdapter extends RecyclerView.Adapter {
    private static final String TAG = "FeedbackExpressionAdapter";
    /**
     * -1 means nothing is selected; setItems resets to this value.
     */
    private int selectedPosition = -1;
    /**
     * Views cached by layout position at bind time; holders are recycled, so an entry can end up
     * holding a view that now shows another row, which setItemSelected guards against by comparing
     * the tag.
     */
    private SparseArray<MoodFaceView> views;
    /**
     * The adapter's own list: the constructor and setItems copy entries into it rather than
     * keeping the caller's list.
     */
    private ArrayList<MoodFaceData> items = new ArrayList<>();
    private ItemLongClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((MoodFaceHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * The argument must not be null, because ArrayList.addAll throws on a null collection.
     */
    public FeedbackExpressionAdapter(ArrayList<MoodFaceData> items) {
        this.items.addAll(items);
        views = new SparseArray<MoodFaceView>();
    }

    /**
     * Clears the data, the selection and the cached views, then redraws all rows; the selected
     * flags inside the new MoodFaceData entries are left as given.
     */
    public void setItems(ArrayList<MoodFaceData> items) {
        if (this.items == null) {
            return;
        }
        this.items.clear();
        selectedPosition = -1;
        views.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Turns a cached view's highlight on or off, but only when that view's tag still equals
     * position, so a view rebound to another row is left alone; does nothing while no views are
     * cached.
     */
    private void setItemSelected(int position, boolean selected) {

        if (views == null || views.size() < 1) {
            return;
        }
        MoodFaceView item = views.valueAt(position);
        if (item != null && item.getTag() instanceof Integer
                && ((Integer) item.getTag()).intValue() == position) {
            item.setMoodSelected(selected);
        }
    }

    public MoodFaceHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.feedback_moodface_item, parent, false);
        return new MoodFaceHolder(view);
    }

    /**
     * position is not read; the holder takes its own layout position in bindData.
     */
    public void bindHolder(MoodFaceHolder holder, int position) {
        holder.bindData();
    }

    public class MoodFaceHolder extends RecyclerView.ViewHolder {
        MoodFaceView moodFaceView;

        public MoodFaceHolder(View itemView) {
            super(itemView);
            moodFaceView = (MoodFaceView) itemView.findViewById(R.id.item_moodface_view);
        }

        public void bindData() {
            // Captured now for the tag and the cache key; the click handler reads the layout
            // position again because the row may have moved since binding.
            final int position = getLayoutPosition();
            moodFaceView.setTag(position);
            views.put(position, moodFaceView);
            moodFaceView.bindMood(items.get(position), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int position = getLayoutPosition();
                    // First selection, so there is no earlier item to clear.
                    if (selectedPosition == -1) {
                        selectedPosition = position;
                        moodFaceView.setMoodSelected(true);
                        items.get(position).setSelected(true);
                        if (listener != null) {
                            LogUtils.d(TAG, "getLayoutPosition = " + position);
                            listener.onItemLongClick(FeedbackExpressionAdapter.this, v, position);
                        }
                    } else {
                        // Clicking the current selection again returns early, so the listener
                        // fires only when the selection changes.
                        if (selectedPosition == position) {
                            return;
                        } else {
                            // Example: with item 2 selected, a click on item 5 clears the cached
                            // view for 2, highlights this view, moves the data flag from 2 to 5
                            // and sets selectedPosition to 5.
                            setItemSelected(selectedPosition, false);
                            moodFaceView.setMoodSelected(true);
                            items.get(selectedPosition).setSelected(false);
                            selectedPosition = position;
                            items.get(position).setSelected(true);

                            if (listener != null) {
                                LogUtils.d(TAG, "getLayoutPosition = " + position);
                                listener.onItemLongClick(FeedbackExpressionAdapter.this, v, position);
                            }
                        }
                    }
                }
            });
        }

    }

    public void setListener(ItemLongClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * After items is cleared, getItemCount returns 0 until setItems fills the list again.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (views != null && views.size() > 0) {
            views.clear();
            LogUtils.d(TAG, "onDetachedFromRecyclerView, clear SparseArray ");
        }

        if (items != null && items.size() > 0) {
            items.clear();
            LogUtils.d(TAG, "onDetachedFromRecyclerView, clear ArrayList ");
        }
    }
}
