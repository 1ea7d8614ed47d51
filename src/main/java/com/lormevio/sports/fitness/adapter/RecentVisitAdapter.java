/*
 * Shows the recent-visitor list on top of IBaseAdapter, which supplies dataList and the footer
 * handling. When showMask is on, the row at position 1 becomes a VIP prompt that opens the VIP
 * product screen. Every other data row shows a visitor's avatar, name and visit date and opens
 * that user's page on tap.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.UserActionActivity;
import com.lormevio.sports.fitness.adapter.baseadapter.IBaseAdapter;
import com.lormevio.sports.fitness.data.response.VisitRecordModel;
import com.lormevio.sports.fitness.vip.ui.VipProductActivity;

/**
 * desc   : 最近访客列表适配器
 */
public class RecentVisitAdapter extends IBaseAdapter<VisitRecordModel, RecyclerView.ViewHolder> {

    /**
     * View type for the VIP prompt row; createDataViewHolder builds a visitor row for every other
     * type.
     */
    private int maskItemType = 4;
    private boolean showMask = false;

    /**
     * 是否需要在第二个位置显示来访用户遮罩，展示VIP权益
     */
    public void setShowMask(boolean showMaskItem) {
        this.showMask = showMaskItem;
    }

    public RecentVisitAdapter(Context context, boolean showFooter) {
        super(context, showFooter);
    }

    @Override
    public RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == maskItemType) {
            holder = new MaskViewHolder(inflateItem(R.layout.layout_item_recent_visitors_mask, parent));
        } else {
            holder = new VisitorViewHolder(inflateItem(R.layout.layout_item_recent_visitors, parent));
        }

        return holder;
    }

    @Override
    public void bindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VisitorViewHolder) {
            VisitorViewHolder visitorViewHolder = (VisitorViewHolder) holder;
            visitorViewHolder.bind(position);
        }
    }

    @Override
    protected int getItemType(int position) {
        // Only position 1 is overridden, and only while showMask is true; other positions keep the
        // base type.
        if (position == 1 && showMask) {
            return maskItemType;
        }
        return super.getItemType(position);
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row view itself.
     */
    View inflateItem(int resId, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return inflater.inflate(resId, parent, false);
    }


    class VisitorViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatarView;
        private TextView nameView;
        private TextView nameInfoView;
        private TextView timeView;

        public VisitorViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.img_user_avatar);
            nameView = (TextView) itemView.findViewById(R.id.tv_user_name);
            nameInfoView = (TextView) itemView.findViewById(R.id.tv_user_name_info);
            timeView = (TextView) itemView.findViewById(R.id.tv_user_visit_time);
        }

        /**
         * position indexes dataList directly; NO_POSITION or an index outside the list returns
         * early and leaves the row's previous content in place.
         */
        public void bind(int position) {
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (position < 0 || dataList == null || dataList.isEmpty() || position >= dataList.size()) {
                return;
            }
            final VisitRecordModel visitRecord = dataList.get(position);
            Context context = itemView.getContext();
            Glide.with(context).load(visitRecord.getAvatar()).centerCrop().dontAnimate().placeholder(R.drawable.default_avatar).into(avatarView);

            nameView.setText(visitRecord.getUserName());
            // A missing visit time clears the label so a recycled row does not keep an older date;
            // a present one is reformatted with FORMAT_DATE.
            if (!TextUtils.isEmpty(visitRecord.getLastVisitTime())) {
                String timeText = com.pelrorex.tryfits.common.utils.DateUtil
                        .formatToPattern(visitRecord.getLastVisitTime(), com.pelrorex.tryfits.common.utils.DateUtil.FORMAT_DATE);
                timeView.setText(timeText);
            } else {
                timeView.setText(null);
            }
            // The id is copied into a local so the click lambda opens this row's visitor.
            final String userId = visitRecord.getUserId();
            itemView.setOnClickListener(v -> UserActionActivity.start(v.getContext(), userId, false));
        }
    }

    class MaskViewHolder extends RecyclerView.ViewHolder {

        public MaskViewHolder(View itemView) {
            super(itemView);
            // This row is never bound, so the click handler is attached once when the holder is
            // created.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VipProductActivity.start(v.getContext());
                }
            });

        }
    }
}
