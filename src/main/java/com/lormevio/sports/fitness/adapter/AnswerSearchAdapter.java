/*
 * Shows search results for answers as cards. The adapter builds one holder type and hands each
 * bind position to that holder. The holder reads the MomentInfo at that position from the search
 * response held by the base search adapter, then fills in the title, short content, avatar, name,
 * comment count and like state. Tapping a bound card opens the answer detail screen for that
 * item's id.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.AnswerDetailActivity;
import com.lormevio.sports.fitness.data.response.AnswerSearchResponse;
import com.lormevio.sports.fitness.data.response.MomentInfo;

public class AnswerSearchAdapter extends IBaseSearchAdapter<AnswerSearchResponse, AnswerSearchAdapter.AnswerViewHolder>
{

    public AnswerSearchAdapter(Context context)
    {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType)
    {
        return new AnswerViewHolder(inflateView(R.layout.adapter_favorite_answer_item_layout, parent, false));
    }

    @Override
    public void bindDataViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // Holders that are not AnswerViewHolder are left as they are, so only answer cards are
        // filled here.
        if (holder instanceof AnswerViewHolder)
        {
            AnswerViewHolder viewHolder = (AnswerViewHolder) holder;
            viewHolder.bind(position);
        }

    }

    public class AnswerViewHolder extends IBaseSearchAdapter<AnswerSearchResponse, AnswerSearchAdapter.AnswerViewHolder>.BaseSearchViewHolder
    {
        private TextView titleView;
        private TextView contentView;
        private ImageView avatarView;
        private TextView nameView;
        private TextView commentCountView;
        private ImageView likeIconView;
        private TextView likeCountView;

        public AnswerViewHolder(View itemView)
        {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.titleTv);
            contentView = (TextView) itemView.findViewById(R.id.contentTv);
            avatarView = (ImageView) itemView.findViewById(R.id.mAvatarImageView);
            nameView = (TextView) itemView.findViewById(R.id.mNameTv);
            commentCountView = (TextView) itemView.findViewById(R.id.commentCountTv);
            likeIconView = (ImageView) itemView.findViewById(R.id.likeImageView);
            likeCountView = (TextView) itemView.findViewById(R.id.likedCountTv);
        }

        @Override
        public void bind(int position)
        {
            // Any of these leaves the views showing whatever they held before: a negative
            // position, a missing response or item list, or a position at or past the end (for
            // example position 3 with 3 items).
            if (position < 0 || response == null || response.getItems() == null || response.getItems().size() <= position)
            {
                return;
            }

            final MomentInfo info = response.getItems().get(position);
            if (null == info)
            {
                return;
            }
            // Concatenating with an empty string turns a null title into the text "null" rather
            // than throwing, and the same pattern turns the numeric counts below into text.
            titleView.setText("" + info.getTitle());
            contentView.setText("" + info.getAnswerShortContent());
            // 加载头像
            Glide.with(context).load(info.getAvatarUrl()).dontAnimate().centerCrop().placeholder(R.drawable.default_avatar).into(avatarView);
            nameView.setText("" + info.getUserName());
            commentCountView.setText("" + info.getCommentCount());
            // Both branches set an image, so a recycled holder never keeps the previous item's
            // like icon.
            likeIconView.setImageResource(info.getLiked() ? R.drawable.like_icon : R.drawable.unlike_icon);
            likeCountView.setText("" + info.getLikeCount());
            // The listener captures this bind's info, so rebinding the holder replaces the target
            // id with the new item's id.
            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    AnswerDetailActivity.start(context, info.getId());
                }
            });
        }
    }

}
