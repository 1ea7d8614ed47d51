/*
 * Adds a single-line input box as the first child of the base layout and passes every text change,
 * trimmed, to the search listener. Labels are held in the inherited lables list and added through
 * addLableView. onLableViewClick removes the view and the list entry at the same index, so it
 * relies on each label view's child index matching its position in lables.
 */
package com.lormevio.sports.fitness.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;

/**
 * Label editor: the chosen labels followed by a text box. Typing in the box reports the text for a
 * search, a picked label is added once, and tapping a label removes it.
 */
public class SearchLableLayout extends LineBreakLayout {

    public interface AutoSearchListener {
        void onAutoSearch(String text);
    }

    private final EditText inputView;
    private AutoSearchListener autoSearchListener;

    public SearchLableLayout(Context context) {
        this(context, null);
    }

    public SearchLableLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inputView = new EditText(context);
        inputView.setSingleLine(true);
        inputView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        inputView.setHint("添加标签");
        inputView.setMinWidth(dp(100));
        inputView.setBackground(null);
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (autoSearchListener != null) {
                    // Fires on every edit, including the setText("") in addLable, which reports an
                    // empty string.
                    autoSearchListener.onAutoSearch(s.toString().trim());
                }
            }
        });
        addView(inputView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAutoSearchListener(AutoSearchListener listener) {
        this.autoSearchListener = listener;
    }

    /**
     * Adds a label unless it is already there, and empties the text box.
     */
    public void addLable(String lable) {
        // Duplicates are found with the list's contains, so adding "run" twice keeps one label but
        // still clears the box.
        if (!lables.contains(lable)) {
            addLableView(lable);
        }
        inputView.setText("");
    }

    @Override
    protected void onLableViewClick(View view) {
        int index = indexOfChild(view);
        // The view's child index is used as the list index, so view order and list order must stay
        // the same.
        removeViewAt(index);
        lables.remove(index);
    }
}
