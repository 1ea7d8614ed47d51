/*
 * Lists purchasable products and keeps a single selection, shown by swapping the row background.
 * After each setProducts, binding picks the first recommended product it meets as the selection,
 * as long as nothing is selected yet. When the user taps a different row, the old row is notified
 * with a payload. The payload path only redraws that row's background through updateSelection,
 * while a plain bind redraws the whole row through bindProduct.
 */
package com.lormevio.sports.fitness.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.data.response.VIPProduct;
import com.pelrorex.tryfits.common.utils.DensityUtils;

import java.util.List;

/**
 * 我的账户内商品上面 一个适配器
 */

public class MyAccountProductAdapter extends RecyclerView.Adapter<MyAccountProductAdapter.ProductViewHolder> {

    private List<VIPProduct> products;
    /**
     * Index into products, -1 for none. setProducts does not reset it, so an earlier index carries
     * over to a new list.
     */
    private int selectedPosition = -1;
    /**
     * Set again by each setProducts and cleared after the first auto-selection. Auto-selection
     * also requires selectedPosition to be -1.
     */
    private boolean autoSelectPending = true;

    @Override
    public void onBindViewHolder(@NonNull ProductViewHolder holder, int position) {
        holder.bindProduct(position);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductViewHolder holder, int position, @NonNull List<Object> payloads) {
        // With no payloads, the base three-argument method delegates to the two-argument full
        // bind. Any payload triggers only a background update.
        if (payloads == null || payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
           holder.updateSelection(position);
        }
    }


    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ProductViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_item_myaccount_product, parent, false));
    }

    public void setProducts(List<VIPProduct> products) {
        // A null list is ignored and the old list stays. Otherwise the given list is kept by
        // reference, not copied.
        if (products == null) return;
        this.products = products;
        autoSelectPending = true;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getItemCount() {
        return products != null ? products.size() : 0;
    }

    public VIPProduct getSelectedProduct() {
        // Returns null when the list is empty, nothing is selected, or the stored index falls
        // outside the current list.
        if (getItemCount() == 0 || selectedPosition == -1 || products.size() <= selectedPosition) {
            return null;
        }
        return products.get(selectedPosition);
    }


    class ProductViewHolder extends RecyclerView.ViewHolder {
        private final TextView tbTextView;
        private final TextView priceTextView;

        public ProductViewHolder(View itemView) {
            super(itemView);
            tbTextView = (TextView) itemView.findViewById(R.id.recharge_tb);
            priceTextView = (TextView) itemView.findViewById(R.id.recharge_value);
        }

        public void bindProduct(int position) {
            if (position == -1 || products == null || position < 0 || products.size() < position)
                return;
            final VIPProduct product = products.get(position);
            // The auto-selection happens during binding, so the first recommended product to be
            // bound becomes selected and is drawn selected in the same pass.
            if (product.isRecommended() && autoSelectPending && selectedPosition == -1) {
                selectedPosition = position;
                autoSelectPending = false;
            }
            if (selectedPosition != -1 && selectedPosition == position) {
                itemView.setBackgroundResource(R.drawable.my_account_products_item_selected_bg);
            } else {
                itemView.setBackgroundResource(R.drawable.my_account_products_item_bg);
            }
            // A null value leaves the label empty. Example: 60 gives "60T币".
            Integer tbConvert = product.getTbConvert();
            if (tbConvert != null) {
                tbTextView.setText(tbConvert + "T币");
            } else {
                tbTextView.setText("");
            }
            Double currentPrice = product.getCurrentPrice();
            // The price is formatted by DensityUtils.formatDecimal with a yuan suffix; a null
            // price leaves the label empty.
            if (currentPrice != null) {
                priceTextView.setText(DensityUtils.formatDecimal(currentPrice) + "元");
            } else {
                priceTextView.setText("");
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value captured at bind time. The first selection only
                    // repaints this row. A change repaints this row directly and notifies the
                    // previous row so its background is cleared.
                    if (selectedPosition == -1) {
                        selectedPosition = position;
                        itemView.setBackgroundResource(R.drawable.my_account_products_item_selected_bg);
                    } else {
                        if (selectedPosition != position) {
                            int lastPos = selectedPosition;
                            selectedPosition = position;
                            // Covers one item with a non-null payload, so the old row goes through
                            // updateSelection instead of a full bind.
                            notifyItemRangeChanged(lastPos,1 , true);
                            itemView.setBackgroundResource(R.drawable.my_account_products_item_selected_bg);
                        }
                    }
                }
            });
        }

        /**
         * Redraws only the background, from whether position equals selectedPosition.
         */
        public void updateSelection(int position) {
            if (selectedPosition == position) {
                itemView.setBackgroundResource(R.drawable.my_account_products_item_selected_bg);
            } else {
                itemView.setBackgroundResource(R.drawable.my_account_products_item_bg);
            }
        }
    }
}
