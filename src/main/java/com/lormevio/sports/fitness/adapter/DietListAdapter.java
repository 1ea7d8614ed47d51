/*
 * Lists foods in a staggered grid, each with an image or a short name, a full name and a
 * description. Tapping a food opens DietAddMealActivity with the day and meal type given at
 * construction. Rows are StatefulItems typed as food, loading or no-more, and the last two are
 * footers stretched across all columns. replaceFoods swaps in a first page and appendFoods adds
 * later pages; each removes the loading footer first and adds the no-more footer once a page falls
 * below ten. The noMore flag then blocks further appends until replaceFoods receives a non-empty
 * page.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.DietAddMealActivity;
import com.lormevio.sports.fitness.data.response.DietFoodModelResponse;
import com.lormevio.sports.fitness.data.response.ItemsBean;

import java.util.ArrayList;
import java.util.List;

public class DietListAdapter extends RecyclerView.Adapter {
    /**
     * These view types are stored as each item's state. Any type other than TYPE_ITEM or
     * TYPE_LOADING is built as the no-more footer.
     */
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_LOADING = 3;
    public static final int TYPE_NO_MORE = 5;
    /**
     * noMore is set once the end footer has been added. loading is true while the loading footer
     * is the last row.
     */
    private boolean noMore = false;
    private boolean loading = false;
    private List<StatefulItem> items = new ArrayList<>();
    Context context;
    /**
     * Text shown in the no-more footer.
     */
    String title;
    int day;
    int mealType;

    public DietListAdapter(Context context, String title, int day, int mealType) {
        this.context = context;
        this.title = title;
        this.day = day;
        this.mealType = mealType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_diet_list_layout, parent, false);
            return new FoodViewHolder(view);
        } else if (TYPE_LOADING == viewType) {
            return new LoadMoreCommonViewHolder(parent);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_myaction_complete_layout, parent, false);
            return new CompleteViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FoodViewHolder) {
            // A food row with a null value is left showing whatever it was last bound to.
            final ItemsBean item = (ItemsBean) items.get(position).value;
            if (item == null) {
                return;
            }
            // Without an image URL, the first letters of the name stand in for the picture.
            // Otherwise that text is cleared, because a recycled holder may still show it from
            // another food.
            if (TextUtils.isEmpty(item.getImgUrl())) {
                bindShortName(item, (FoodViewHolder) holder);
            } else {
                ((FoodViewHolder) holder).nameNoPicView.setText("");
            }
            Glide.with(context)
                    .load(item.getImgUrl())
                    .asBitmap()
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .listener(new RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                            bindShortName(item, (FoodViewHolder) holder);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .placeholder(R.drawable.diet_food_default_bg)
                    .into(((FoodViewHolder) holder).foodImage);
            ((FoodViewHolder) holder).nameView.setText(item.getName());
            ((FoodViewHolder) holder).describeView.setText(item.getDes());
            ((FoodViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes this food's id and name and the adapter's day and meal type, with an
                    // empty string and zeros for the remaining arguments.
                    DietAddMealActivity.start(context, "", item.getFoodId(), day, 0, mealType, 0, item.getName());
                }
            });
        } else if (holder instanceof LoadMoreCommonViewHolder) {
            // Full span makes the footer stretch across every column of a
            // StaggeredGridLayoutManager instead of taking one cell.
            StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setFullSpan(true);
            holder.itemView.setLayoutParams(lp);
        } else if (holder instanceof CompleteViewHolder) {
            StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setFullSpan(true);
            ((CompleteViewHolder) holder).completeView.setText(title);
            holder.itemView.setLayoutParams(lp);
        }
    }

    private void bindShortName(ItemsBean item, @NonNull FoodViewHolder holder) {
        // Names longer than four characters are cut to their first four. For example, "Oatmeal"
        // shows as "Oatm", while "Egg" stays whole.
        if (item.getName().length() > 4) {
            holder.nameNoPicView.setText(item.getName().substring(0, 4));
        } else {
            holder.nameNoPicView.setText(item.getName());
        }
    }

    /**
     * Resets loading but leaves noMore as it was.
     */
    public void clear() {
        items.clear();
        loading = false;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getState();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Sets noMore without adding the footer row.
     */
    public void setNoMore() {
        this.noMore = true;
    }

    public boolean isNoMore() {
        return noMore;
    }

    /**
     * The footer is appended at the current size, which becomes its index after adding.
     */
    public void showLoading() {
        if (!loading) {
            final int loadingIndex = items.size();
            items.add(new StatefulItem(null, TYPE_LOADING));
            notifyItemInserted(loadingIndex);
            loading = true;
        }
    }

    /**
     * Removes the last row, which is the loading footer while loading is true.
     */
    public void hideLoading() {
        if (loading) {
            final int loadingIndex = items.size() - 1;
            items.remove(loadingIndex);
            notifyItemRemoved(loadingIndex);
            loading = false;
        }
    }

    public void setFoods(DietFoodModelResponse dietFoodModelResponses) {
        replaceFoods(dietFoodModelResponses);
    }

    /**
     * Does nothing when the response or its item list is null or empty, so the current rows stay.
     * Otherwise all rows are replaced and noMore is reset.
     */
    public void replaceFoods(DietFoodModelResponse dietFoodModelResponses) {
        hideLoading();
        if (dietFoodModelResponses != null
                && dietFoodModelResponses.getItems() != null
                && dietFoodModelResponses.getItems().size() != 0) {
            items.clear();
            noMore = false;
            List<ItemsBean> itemsBeen = dietFoodModelResponses.getItems();
            if (itemsBeen != null) {
                for (ItemsBean item : itemsBeen) {
                    items.add(new StatefulItem(item, TYPE_ITEM));
                }
            }
            // Example: a count of 7 gives the food rows followed by the no-more footer, and later
            // appendFoods calls are ignored.
            if (dietFoodModelResponses.getCount() < 10) {
                noMore = true;
                items.add(new StatefulItem(null, TYPE_NO_MORE));
            }
            notifyDataSetChanged();
        }
    }

    public void appendFoods(DietFoodModelResponse dietFoodModelResponses) {
        hideLoading();
        // Ignored once the end has been reached.
        if (dietFoodModelResponses != null && !noMore) {
            List<ItemsBean> itemsBeen = dietFoodModelResponses.getItems();
            if (itemsBeen != null) {
                for (ItemsBean item : itemsBeen) {
                    items.add(new StatefulItem(item, TYPE_ITEM));
                }
            }
            // A missing list or fewer than ten items ends paging. For example, 4 items add 4 food
            // rows and then the footer.
            if (itemsBeen == null || itemsBeen.size() < 10) {
                noMore = true;
                items.add(new StatefulItem(null, TYPE_NO_MORE));
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Holds the image, the short name shown when there is no picture, the full name and the
     * description.
     */
    class FoodViewHolder extends RecyclerView.ViewHolder {
        private final ImageView foodImage;
        private final TextView describeView;
        private final TextView nameNoPicView;
        private final TextView nameView;

        private FoodViewHolder(View itemView) {
            super(itemView);
            foodImage = (ImageView) itemView.findViewById(R.id.iv_food);
            describeView = (TextView) itemView.findViewById(R.id.tv_food_describe);
            nameNoPicView = (TextView) itemView.findViewById(R.id.tv_food_name_no_pic);
            nameView = (TextView) itemView.findViewById(R.id.tv_food_name);
        }
    }

    class CompleteViewHolder extends RecyclerView.ViewHolder {
        private final TextView completeView;

        public CompleteViewHolder(View itemView) {
            super(itemView);
            completeView = (TextView) itemView.findViewById(R.id.completeTv);
        }
    }

    class PlaceholderViewHolder extends RecyclerView.ViewHolder {
        public PlaceholderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
