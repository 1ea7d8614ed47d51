/*
 * Builds the discovery page list from CourseListItem entries, where each entry's item type picks
 * one of three holders: 1 is a banner with four navigation slots, 2 a simple operation bar, and 3
 * a horizontally scrolling operation bar. setData swaps in the list and redraws everything.
 * getItemViewType reads each entry's type, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder casts the entry's data to the model that holder expects. The scrolling holder
 * reuses the shared horizontal-scroll holder but supplies its own inner adapter, cell layout and
 * edge spacing.
 */
package com.lormevio.sports.fitness.home.adapter;

import android.graphics.Rect;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.CourseListItem;
import com.lormevio.sports.fitness.dialog.AppUtils;
import com.lormevio.sports.fitness.home.data.DiscoveryPageModel;
import com.lormevio.sports.fitness.home.data.OperationBar;
import com.lormevio.sports.fitness.home.data.OperationItem;
import com.pelrorex.tryfits.common.utils.DensityUtils;

import java.util.List;

public class DiscoveryAdapter extends RecyclerView.Adapter {
    /**
     * Kept by reference as passed to setData; null is treated as an empty list by getItemCount and
     * getItemViewType.
     */
    List<CourseListItem> items;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // These numbers must match the item types stored in the CourseListItem entries, because
        // getItemViewType returns those values unchanged.
        if (viewType == 1) {
            return new NavigationHolder(inflateView(viewGroup, R.layout.layout_item_discover_banner_navigation));
        } else if (viewType == 2) {
            return new BaseOperationSimpleViewHolder(inflateView(viewGroup, R.layout.layout_item_discover_operation_simple));
        } else if (viewType == 3) {
            return new ScrollHolder(inflateView(viewGroup, R.layout.layout_item_discover_operation_scroll));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // Dispatch is by holder class, and each branch casts getData() without checking. An
        // entry's data must therefore be DiscoveryPageModel for type 1 and OperationBar for types
        // 2 and 3, or the cast throws ClassCastException.
        if (viewHolder instanceof NavigationHolder) {
            ((NavigationHolder) viewHolder).bind(((DiscoveryPageModel) items.get(i).getData()));
        } else if (viewHolder instanceof BaseOperationSimpleViewHolder) {
            ((BaseOperationSimpleViewHolder) viewHolder).bind(((OperationBar) items.get(i).getData()));
        } else if (viewHolder instanceof ScrollHolder) {
            ((ScrollHolder) viewHolder).bind(((OperationBar) items.get(i).getData()));
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the end of the list, or a null list, fall back to RecyclerView's default
        // type 0 instead of reading the list.
        if (items != null && items.size() > position) {
            return items.get(position).getItemType();
        }
        return super.getItemViewType(position);
    }

    /**
     * Replaces the list reference and rebinds every row, with no per-item change events. Later
     * edits to the same list object only show after another notify.
     */
    public void setData(List<CourseListItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * attachToRoot is false so RecyclerView can attach the row itself while the view still gets
     * layout params from the parent.
     */
    private View inflateView(ViewGroup viewGroup, @LayoutRes int layoutId) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        return inflater.inflate(layoutId, viewGroup, false);
    }

    /**
     * Keeps the base holder's binding and overrides only two factory hooks: one returns a
     * ScrollSubAdapter over the given items, and the other returns the edge-spacing decoration.
     */
    class ScrollHolder extends BaseOperationBarHorScrollViewHolder {
        public ScrollHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public RecyclerView.Adapter createAdapter(List<OperationItem> items) {
            return new ScrollSubAdapter(items);
        }

        @Override
        public RecyclerView.ItemDecoration createItemDecoration() {
            return new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect rect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(rect, view, parent, state);
                    // A view that is being removed or is not yet bound reports NO_POSITION and
                    // gets no extra offset.
                    int childPos = parent.getChildAdapterPosition(view);
                    if (childPos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    if (parent.getLayoutManager() == null) return;
                    // extra spacing before the first and after the last item
                    if (parent.getLayoutManager().getItemCount() - 1 == childPos) {
                        rect.right = DensityUtils.dp2px(view.getContext(), 10.0F);
                    } else if (childPos == 0) {
                        rect.left = DensityUtils.dp2px(view.getContext(), 10.0F);
                    }
                }
            };
        }
    }

    /**
     * Binds cells exactly like HomeTrainSubAdapter but inflates the discovery scroll cell layout.
     */
    class ScrollSubAdapter extends HomeTrainSubAdapter {
        public ScrollSubAdapter(List<OperationItem> operationItems) {
            super(operationItems);
        }

        @Override
        public int getLayoutRes() {
            return R.layout.layout_item_discovery_scroll_sub_item;
        }
    }

    /**
     * Four fixed slots: index i of the three arrays holds the image, hot badge and caption of
     * navigation entry i, matching the four slot view ids looked up below.
     */
    class NavigationHolder extends RecyclerView.ViewHolder {
        private ImageView[] imageViews = new ImageView[4];
        private ImageView[] hotImageViews = new ImageView[4];
        private TextView[] descViews = new TextView[4];
        private final BGABanner bannerContainer;

        public NavigationHolder(@NonNull View itemView) {
            super(itemView);
            bannerContainer = (BGABanner) itemView.findViewById(R.id.bannerContainer);
            imageViews[0] = itemView.findViewById(R.id.img_navigation_0);
            hotImageViews[0] = itemView.findViewById(R.id.img_navigation_hot_0);
            descViews[0] = itemView.findViewById(R.id.tv_navigation_des_0);

            imageViews[1] = itemView.findViewById(R.id.img_navigation_1);
            hotImageViews[1] = itemView.findViewById(R.id.img_navigation_hot_1);
            descViews[1] = itemView.findViewById(R.id.tv_navigation_des_1);

            imageViews[2] = itemView.findViewById(R.id.img_navigation_2);
            hotImageViews[2] = itemView.findViewById(R.id.img_navigation_hot_2);
            descViews[2] = itemView.findViewById(R.id.tv_navigation_des_2);

            imageViews[3] = itemView.findViewById(R.id.img_navigation_3);
            hotImageViews[3] = itemView.findViewById(R.id.img_navigation_hot_3);
            descViews[3] = itemView.findViewById(R.id.tv_navigation_des_3);
        }

        public void bind(DiscoveryPageModel data) {
            // A null model or a null navigation list binds nothing, banner included, so a recycled
            // holder keeps what it showed before.
            if (data == null || data.getNavigationBarList() == null) return;
            List<OperationItem> banners = data.getBanners();
            bannerContainer.setData(banners, null);
            // Banner taps pass the tapped OperationItem to AppUtils.handleOperation; a null model
            // is ignored.
            bannerContainer.setDelegate(new BGABanner.Delegate<ImageView, OperationItem>() {
                @Override
                public void onBannerItemClick(BGABanner banner, ImageView itemView, @Nullable OperationItem model, int position) {
                    if (model != null) {
                        AppUtils.handleOperation(itemView.getContext(), model);
                    }
                }
            });

            // Glide loads each banner page as a center-cropped bitmap; a null model leaves that
            // page's image as it was.
            bannerContainer.setAdapter(new BGABanner.Adapter<ImageView, OperationItem>() {
                @Override
                public void fillBannerItem(BGABanner banner, ImageView itemView, @Nullable OperationItem model, int position) {
                    if (model != null) {
                        Glide.with(itemView.getContext()).load(model.getCoverUrl()).asBitmap().centerCrop().into(itemView);
                    }
                }
            });
            List<OperationItem> items = data.getNavigationBarList();
            // Slots are filled only when exactly four entries arrive. With 3 or 5 entries, all
            // four slots keep their previous caption, image, badge and click target.
            if (items.size() == 4) {
                for (int i = 0; i < imageViews.length; i++) {
                    // item and view are final so each slot's click listener captures this
                    // iteration's entry.
                    final OperationItem item = items.get(i);
                    descViews[i].setText(item.getTitle());
                    // For entries that are not hot, the badge is removed from layout (GONE) rather
                    // than only hidden.
                    hotImageViews[i].setVisibility(item.isHot() ? View.VISIBLE : View.GONE);
                    final ImageView view = imageViews[i];
                    Glide.with(view.getContext()).load(item.getCoverUrl()).centerCrop().dontAnimate().placeholder(R.drawable.discovery_navigation_trains_icon).into(view);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppUtils.handleOperation(v.getContext(), item);
                        }
                    });
                }
            }

        }
    }
}
