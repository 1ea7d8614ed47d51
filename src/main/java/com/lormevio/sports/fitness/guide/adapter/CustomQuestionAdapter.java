/*
 * Lists the answers of one question as rows where only one can be picked. The select flags on the
 * shared ExamChoiceInfo objects are the only selection state. bind reads them, a tap rewrites them
 * all through select, and getSelectedValue scans them for the first one that is set.
 */
package com.lormevio.sports.fitness.guide.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.guide.data.ExamChoiceInfo;

import java.util.List;

/**
 * 定制问卷的单选答案列表
 */
public class CustomQuestionAdapter extends RecyclerView.Adapter {

    /**
     * The caller's list is kept and its choices' select flags are changed in place, so the choice
     * the view model preselected is the one shown first.
     */
    private List<ExamChoiceInfo> choices;

    public CustomQuestionAdapter(List<ExamChoiceInfo> choices) {
        this.choices = choices;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_item_custom_question_layout, parent, false);
        return new ChoiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ChoiceViewHolder) {
            ((ChoiceViewHolder) holder).bind(choices.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return choices != null ? choices.size() : 0;
    }

    /**
     * Value of the selected choice, or null while none is selected.
     */
    public Integer getSelectedValue() {
        if (choices == null) {
            return null;
        }
        // Returns the first selected choice in list order. select keeps at most one flag set, but
        // a list that arrives with several set reports the earliest.
        for (ExamChoiceInfo info : choices) {
            if (info != null && info.isSelect()) {
                return info.getValue();
            }
        }
        return null;
    }

    /**
     * Single choice: the tapped answer becomes the only selected one.
     */
    private void select(ExamChoiceInfo selected) {
        for (ExamChoiceInfo info : choices) {
            if (info != null) {
                // Choices are compared by reference, so two choices with equal contents are still
                // told apart.
                info.setSelect(info == selected);
            }
        }
        // Every row is rebound because the previously selected row is not tracked.
        notifyDataSetChanged();
    }

    class ChoiceViewHolder extends RecyclerView.ViewHolder {

        private final TextView answerText;

        public ChoiceViewHolder(@NonNull View itemView) {
            super(itemView);
            answerText = (TextView) itemView.findViewById(R.id.tv_question_answer);
        }

        public void bind(final ExamChoiceInfo info) {
            // The view model skips null choices, so a null one shows as an empty row.
            if (info == null) {
                answerText.setText("");
                answerText.setSelected(false);
                // The listener is cleared because holders are recycled; otherwise a null row would
                // keep the listener of an earlier row.
                itemView.setOnClickListener(null);
                return;
            }
            answerText.setText(info.getKey());
            answerText.setSelected(info.isSelect());
            // A new listener is set on each bind and captures this row's choice, so a recycled
            // holder always selects what it now shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(info);
                }
            });
        }
    }
}
