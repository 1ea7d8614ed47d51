/*
 * Shows a list of questions, each as a card with a cover image, title, answer count and read
 * count. setQuestions replaces the list and redraws all rows. onBindViewHolder passes the question
 * at each position to QuestionViewHolder.bind. Tapping the cover opens QuestionListActivity for
 * that question, and only the first card gets a 15dp left margin.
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
import com.lormevio.sports.fitness.activity.QuestionListActivity;
import com.lormevio.sports.fitness.data.response.QuestionInfo;
import com.pelrorex.tryfits.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class DiscussQuestionAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private Fragment fragment;
    /**
     * Owned copy of the questions; setQuestions copies elements into it.
     */
    private List<QuestionInfo> questions = new ArrayList<>();

    public DiscussQuestionAdapter(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public void setQuestions(List<QuestionInfo> questions) {
        this.questions.clear();
        this.questions.addAll(questions);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot false with the parent gives the item RecyclerView layout params, which bind
        // casts later.
        View view = LayoutInflater.from(activity).inflate(R.layout.adapter_discuss_question_item_layout, parent, false);
        return new QuestionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof QuestionViewHolder) {
            ((QuestionViewHolder) holder).bind(questions.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    class QuestionViewHolder extends RecyclerView.ViewHolder {

        private ImageView coverView;
        private TextView titleView;
        private TextView commentCountView;
        private TextView readCountView;

        public QuestionViewHolder(View itemView) {
            super(itemView);
            coverView = (ImageView) itemView.findViewById(R.id.mCardView);
            titleView = (TextView) itemView.findViewById(R.id.titleTv);
            commentCountView = (TextView) itemView.findViewById(R.id.commentTv);
            readCountView = (TextView) itemView.findViewById(R.id.readCountTv);
        }

        public void bind(final QuestionInfo question, int position) {
            titleView.setText("" + question.getTitle());
            // A count of zero shows empty text instead of "0", and the same rule holds for the
            // read count below.
            if (question.getAnswersCount() != 0) {
                commentCountView.setText("" + question.getAnswersCount());
            } else {
                commentCountView.setText("");
            }
            if (question.getReadCount() != 0) {
                readCountView.setText("" + question.getReadCount());
            } else {
                readCountView.setText("");
            }
            // If loading fails, Glide shows default_thumb_icon in place of the background.
            Glide.with(activity)
                    .load(question.getBackground())
                    .error(R.drawable.default_thumb_icon)
                    .into(coverView);
            // Only the cover view gets a click listener, so taps elsewhere on the card do nothing
            // here.
            coverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QuestionListActivity.launch(activity, question.getId());
                }
            });
            // The margin is reset on every bind so a holder recycled from position 0 does not keep
            // its 15dp margin on another position.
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
