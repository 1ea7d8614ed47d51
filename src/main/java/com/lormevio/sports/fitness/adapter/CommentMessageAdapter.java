/*
 * Supplies the data rows for a comment-notification list on top of BaseMessageAdapter, which
 * provides dataList, context, listener and inflateView. Each row shows one NotificationAttach: its
 * time, its content, an optional thumbnail and sub-content, and a background color that depends on
 * whether the item is unread. Tapping a row passes its position and message to the listener.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.data.ResponseDatas.NotificationAttach;
import com.pelrorex.tryfits.common.utils.DateUtil;
import com.pelrorex.tryfits.common.utils.MessageUtils;

public class CommentMessageAdapter extends BaseMessageAdapter {

    public CommentMessageAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        // Every data row uses the same comment layout, whatever the viewType.
        return new CommentHolder(inflateView(R.layout.item_comment_message_layout, parent, false));
    }

    @Override
    public void bindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CommentHolder){
            ((CommentHolder) holder).bind(position);
        }
    }
    class CommentHolder extends RecyclerView.ViewHolder{

        TextView timeView;
        TextView contentView;
        ImageView imageView;
        TextView subContentView;

        public CommentHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.message_time);
            contentView = (TextView) itemView.findViewById(R.id.message_content);
            imageView = (ImageView) itemView.findViewById(R.id.message_image);
            subContentView = (TextView) itemView.findViewById(R.id.message_subContent);
        }

        public void bind(final int position){

            // Binding is skipped when dataList is null or has no entry at this position.
            if (dataList != null && dataList.size() > position){
                final NotificationAttach attach = (NotificationAttach) dataList.get(position);
                Glide.with(context)
                        .load(attach.getImg())
                        .centerCrop()
                        .placeholder(R.drawable.default_thumb_icon)
                        .dontAnimate()
                        .into(imageView);
                subContentView.setText(attach.getSubContent());

                Integer type = attach.getType();

                // The image is hidden only for types that MessageUtils flags; a null type never
                // hides it.
                boolean hideImage = type != null && MessageUtils.isImageHiddenType(type);

                // When there is neither an image URL nor sub-content, both views are hidden. When
                // there is sub-content but no image URL, the image view stays visible unless the
                // type hides it.
                boolean hideSubContent = TextUtils.isEmpty(attach.getImg()) && TextUtils.isEmpty(attach.getSubContent());

                imageView.setVisibility(hideSubContent || hideImage ? View.GONE : View.VISIBLE);
                subContentView.setVisibility(hideSubContent ? View.GONE : View.VISIBLE);

                timeView.setText(DateUtil.getFriendlyTime(attach.getCreateTime(),
                        true));
                contentView.setText(attach.getContent());
                // Unread items get the white background, and read items get the read color.
                itemView.setBackgroundColor(context.getResources().getColor(attach.isUnRead() ? R.color.white_color : R.color.notification_item_readed_color));
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null){
                            // The message is looked up again when the click happens, from the
                            // current dataList at the captured position.
                            NotificationAttach message = (NotificationAttach) dataList.get(position);
                            listener.onItemClick(position, message);
                        }
                    }
                });
            }
        }
    }

}
