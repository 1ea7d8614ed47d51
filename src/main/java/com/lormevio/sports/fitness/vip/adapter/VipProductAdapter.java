/*
 * Binds VIP products into fixed-size cards, about three across the screen, and keeps a single
 * selection in selectedPosition, which the adapter and its view holders share. Card size is
 * computed once in the constructor from the screen width. While nothing is selected, the first
 * recommended product that gets bound is selected automatically and reported to the listener, so
 * the host receives a default choice without a tap. A tap on another card moves the selection,
 * refreshes only the old card's border through a payload rebind, and reports the new product.
 * setProducts clears the selection so that a new list picks its own default.
 */
package com.lormevio.sports.fitness.vip.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.constraint.Group;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.api.ItemClickListener;
import com.lormevio.sports.fitness.data.response.VIPProduct;
import com.pelrorex.tryfits.common.utils.DensityUtils;

import java.util.List;

public class VipProductAdapter extends RecyclerView.Adapter {

    /**
     * Null until setProducts is called; getItemCount and bind treat null as an empty list.
     */
    private List<VIPProduct> products;
    private ItemClickListener<VIPProduct> listener;
    /**
     * Adapter position of the selected card, or -1 when none; read and written by every holder's
     * bind and click handler.
     */
    private int selectedPosition = -1;
    private int itemWidth;
    private int itemHeight;

    public VipProductAdapter(Context context, ItemClickListener<VIPProduct> listener){
        int screenWidth = DensityUtils.getScreenWidth(context);
        this.listener = listener;
        // Three cards share the screen width minus 23dp on each side; for example, if dp2px gives
        // 69 for 23dp, a 1080px screen yields (1080 - 138) / 3 = 314px per card.
        this.itemWidth = (screenWidth - DensityUtils.dp2px(context, 23.0F) * 2) / 3;
        this.itemHeight = itemWidth + DensityUtils.dp2px(context, 8.5f);
    }

    public void setProducts(List<VIPProduct> products){
        this.products = products;
        // Cleared so the incoming list auto-selects its own recommended product while binding,
        // instead of keeping an index from the old list.
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_item_vip_products, viewGroup, false);
        // Overrides the inflated size so every card uses the width and height computed in the
        // constructor.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = itemHeight;

        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder t, int position, @NonNull List payloads) {
        // An empty payload list means a full rebind, which the base class routes to the
        // two-argument onBindViewHolder; a non-empty one, such as the true passed when the
        // selection moves, only refreshes the border.
        if (payloads == null || payloads.size() <= 0){
            super.onBindViewHolder(t, position, payloads);
        }else {
            if (t instanceof ProductViewHolder){
                ((ProductViewHolder)t).updateSelection(position);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder t, int i) {
        if (t instanceof ProductViewHolder){
            ((ProductViewHolder)t).bind(i);
        }
    }

    @Override
    public int getItemCount() {
        return products != null ? products.size() : 0;
    }


    private class ProductViewHolder extends RecyclerView.ViewHolder{

        private View borderView;
        private TextView recommendTextView;
        private Group recommendGroup;
        private TextView nameTextView;
        private TextView priceTextView;
        private TextView monthlyTipsTextView;
        private ImageView recommendMaskImage;

        public ProductViewHolder(@NonNull View itemView) {
            super(itemView);

            recommendTextView = itemView.findViewById(R.id.tv_vip_product_recommend_activity);
            recommendGroup = itemView.findViewById(R.id.group_recommend_activity);
            nameTextView = itemView.findViewById(R.id.tv_vip_product_name);
            priceTextView = itemView.findViewById(R.id.tv_vip_product_price);
            monthlyTipsTextView = itemView.findViewById(R.id.tv_vip_product_monthly_tips);
            recommendMaskImage = itemView.findViewById(R.id.img_recommend_mask);
            borderView = itemView.findViewById(R.id.view_product_border);
            priceTextView.setTypeface(DensityUtils.getTypeface(itemView.getContext()));
        }

        public void bind(int position){
            // Stale or out-of-range positions, including -1, and a missing list are skipped, and
            // the view keeps what it showed before.
            if (position == -1 || products == null || products.size() <= position){
                return;
            }

            VIPProduct product = products.get(position);
            if (product == null){
                return;
            }

            // A product with recommendation text shows the text banner, and one only flagged as
            // recommended shows the mask image; either kind can become the default selection.
            if (!TextUtils.isEmpty(product.getRecTips())){
                recommendTextView.setText(product.getRecTips());
                recommendGroup.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= 21){
                    recommendTextView.setLetterSpacing(0.15F);
                }

                recommendMaskImage.setVisibility(View.GONE);
                // 默认选中该产品
                if (listener != null && selectedPosition == -1){
                    // Because this runs during binding, the default is the first recommended card
                    // the RecyclerView happens to bind, and the listener is called from inside
                    // that bind pass.
                    selectedPosition = position;
                    listener.onItemClick(itemView, position, product);
                }
            }else {
                if (product.isRecommended()){
                    recommendGroup.setVisibility(View.GONE);
                    recommendMaskImage.setVisibility(View.VISIBLE);
                    // 默认选中该产品
                    if (listener != null && selectedPosition == -1){
                        selectedPosition = position;
                        listener.onItemClick(itemView, position, product);
                    }
                }else {
                    recommendGroup.setVisibility(View.GONE);
                    recommendMaskImage.setVisibility(View.GONE);
                }
            }

            // Set after the auto-selection above, so a card selected during this bind already
            // shows its active border.
            borderView.setActivated(selectedPosition == position);
            nameTextView.setText(product.getName());
            priceTextView.setText(DensityUtils.formatDecimal(product.getCurrentPrice()));
            if (!TextUtils.isEmpty(product.getMonthlyPrice())){
                monthlyTipsTextView.setText(product.getMonthlyPrice());
            }else {
                // Cleared explicitly because holders are recycled and would otherwise keep an
                // earlier product's monthly text.
                monthlyTipsTextView.setText(null);
            }

            // The handler captures the position and product from this bind; a later rebind
            // installs a fresh one.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedPosition == -1){
                        selectedPosition = position;
                        updateSelection(position);
                        if (listener != null){
                            listener.onItemClick(v, position, product);
                        }
                    }else {
                        // Tapping the card that is already selected does nothing and does not call
                        // the listener again.
                        if (selectedPosition != position){
                            int oldPosition = selectedPosition;
                            selectedPosition = position;
                            updateSelection(selectedPosition);
                            // The true payload sends the old card through the payload path, so
                            // only its border is cleared.
                            notifyItemChanged(oldPosition, true);
                            if (listener != null){
                                listener.onItemClick(v, position, product);
                            }
                        }
                    }
                }
            });
        }

        /**
         * Activates the border only when the given position is the current selection; callers pass
         * this holder's own position.
         */
        public void updateSelection(int position){

            borderView.setActivated(selectedPosition == position);

        }
    }
}
