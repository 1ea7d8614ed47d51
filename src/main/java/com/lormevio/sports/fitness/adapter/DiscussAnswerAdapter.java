/*
 * Shows a list of answers, each as a card with avatar, name, like state and count, title and short
 * content. setAnswers replaces the list and redraws all rows. Every row uses AnswerViewHolder, and
 * onBindViewHolder passes the answer at that position to bind. Tapping a card opens
 * AnswerDetailActivity with the answer's id, and only the first card gets a 15dp left margin.
 */
package com.lormevio.sports.fitness.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.AnswerDetailActivity;
import com.lormevio.sports.fitness.data.response.AnswerInfo;
import com.pelrorex.tryfits.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class DiscussAnswerAdapter extends RecyclerView.Adapter {

    /**
     * Used for inflating rows, for Glide image loading and for launching the detail screen.
     */
    private Activity activity;
    private Fragment fragment;
    /**
     * Owned copy of the answers; setAnswers copies elements into it and never keeps the caller's
     * list.
     */
    private List<AnswerInfo> answers = new ArrayList<>();

    public DiscussAnswerAdapter(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public void setAnswers(List<AnswerInfo> answers) {
        this.answers.clear();
        this.answers.addAll(answers);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and attachToRoot false gives the item RecyclerView layout
        // params, which bind later casts to RecyclerView.LayoutParams.
        View view = LayoutInflater.from(activity).inflate(R.layout.adapter_discuss_answer_item_layout, parent, false);
        return new AnswerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AnswerViewHolder) {
            ((AnswerViewHolder) holder).bind(answers.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        return answers.size();
    }

    class AnswerViewHolder extends RecyclerView.ViewHolder {

        private View answerGroup;
        private ImageView avatarView;
        private TextView nameView;

        private View likeGroup;
        private ImageView likeIcon;
        private TextView likeCountView;

        private TextView titleView;
        private TextView contentView;

        public AnswerViewHolder(View itemView) {
            super(itemView);
            answerGroup = itemView.findViewById(R.id.answerViewGroup);
            avatarView = (ImageView) itemView.findViewById(R.id.mAvatarImageView);
            nameView = (TextView) itemView.findViewById(R.id.mNameTv);
            likeGroup = itemView.findViewById(R.id.likeViewGroup);
            likeIcon = (ImageView) itemView.findViewById(R.id.likeImageView);
            likeCountView = (TextView) itemView.findViewById(R.id.likedCountTv);
            titleView = (TextView) itemView.findViewById(R.id.titleTv);
            contentView = (TextView) itemView.findViewById(R.id.contentTv);
        }

        public void bind(final AnswerInfo answer, int position) {
            Glide.with(activity)
                    .load(answer.getAvatarUrl())
                    .dontAnimate()
                    .centerCrop()
                    .placeholder(R.drawable.default_avatar)
                    .into(avatarView);
            // Joining to an empty string shows a null name as the text "null" instead of throwing.
            nameView.setText("" + answer.getName());

            // The icon is chosen on every bind so a recycled card never keeps the previous
            // answer's liked state.
            likeIcon.setImageResource(answer.isLiked() ? R.drawable.hot_answer_liked : R.drawable.hot_answer_unliked);
            // A count of zero shows empty text instead of "0".
            if (answer.getLikeCount() != 0) {
                likeCountView.setText("" + answer.getLikeCount());
            } else {
                likeCountView.setText("");
            }
            titleView.setText("" + answer.getTitle());
            contentView.setText("" + answer.getAnswerShortContent());
            // The listener captures this answer, and each rebind replaces it.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnswerDetailActivity.start(activity, answer.getId());
                }
            });
            // The margin is set for every position because a holder recycled from position 0 would
            // otherwise keep 15dp. So the first card gets 15dp and every other card 0.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (position == 0) {
                layoutParams.leftMargin = DensityUtils.dp2px(activity, 15f);
            } else {
                layoutParams.leftMargin = 0;
            }
            itemView.setLayoutParams(layoutParams);
        }
    }
}
