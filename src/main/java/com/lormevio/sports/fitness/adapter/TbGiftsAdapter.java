/*
 * RecyclerView adapter that shows gift entries, each with an icon loaded by Glide from its URL and
 * a count badge. The list and one shared click listener are passed in through the constructor and
 * kept as given. When an entry is bound, the holder reads the outer list by position and sets the
 * badge's visibility, background and text from the entry's total. It then loads the icon and
 * attaches the listener.
 */
package com.lormevio.sports.fitness.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.data.response.GiftsForTBInfo;

import java.util.List;

class TbGiftsAdapter extends RecyclerView.Adapter<TbGiftsAdapter.TbGiftsHolder> {

    private List<GiftsForTBInfo> giftsForTBInfos;
    View.OnClickListener itemClickListener;

    public TbGiftsAdapter(List<GiftsForTBInfo> giftsForTBInfos, View.OnClickListener listener) {
        this.itemClickListener = listener;
        this.giftsForTBInfos = giftsForTBInfos;
    }

    @NonNull
    @Override
    public TbGiftsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_tb_gifts_detail,parent,false);
        return new TbGiftsHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull TbGiftsHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no holders are bound.
        return giftsForTBInfos != null ? giftsForTBInfos.size() : 0;
    }

    class TbGiftsHolder extends RecyclerView.ViewHolder {

        private final TextView numberView;
        private final ImageView iconView;

        public TbGiftsHolder(View itemView) {
            super(itemView);
            numberView = (TextView) itemView.findViewById(R.id.tv_gifts_number);
            iconView = (ImageView) itemView.findViewById(R.id.img_gifts);
        }

        public void bind(int position) {
            // Skipped positions leave the recycled view showing whatever an earlier binding put
            // there.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (position < 0) {
                return;
            }
            if (position >= giftsForTBInfos.size()) {
                return;
            }
            GiftsForTBInfo bean = giftsForTBInfos.get(position);
            Integer giftNumbers = bean.getTotal();
            // INVISIBLE rather than GONE, so the hidden badge still takes up its space in the
            // layout.
            if (giftNumbers == null || giftNumbers == 1) {
                numberView.setVisibility(View.INVISIBLE);
            }else {
                numberView.setVisibility(View.VISIBLE);
                // Totals above 99 get the wider background. For example, 250 shows "250", and 1500
                // shows "1500+" because the real number is kept and "+" is appended.
                if (giftNumbers > 99) {
                    numberView.setBackgroundResource(R.drawable.received_gifts_text_bg_long_icon);
                    if (giftNumbers > 999) {
                        numberView.setText(giftNumbers + "+");
                    } else {
                        numberView.setText("" + giftNumbers);
                    }
                }else {
                    // Totals up to 99, such as 5, get the small background. A total of 0 also
                    // reaches this branch.
                    numberView.setBackgroundResource(R.drawable.received_gifts_text_bg_small_icon);
                    numberView.setText("" + giftNumbers);
                }
            }
            Glide.with(iconView.getContext())
                    .load(bean.getIconUrl())
                    .fitCenter()
                    .dontAnimate()
                    .into(iconView);

            // Every item gets the same listener, and this code passes it no position, only the
            // clicked view.
            itemView.setOnClickListener(itemClickListener);
        }
    }
}
