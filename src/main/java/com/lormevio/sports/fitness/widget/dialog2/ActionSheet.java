/*
 * Builds a bottom-anchored, full-width dialog in code: an optional grey title row above a column
 * of action rows. setItems rebuilds the rows and gives each a click handler that dismisses the
 * sheet and then reports the row's text and index. The title row stays hidden until withTitle is
 * called.
 */
package com.lormevio.sports.fitness.widget.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

/**
 * Bottom sheet listing actions; picking one closes the sheet and reports the action and its index
 * to the listener.
 */
public class ActionSheet extends Dialog {

    public interface ActionSheetListener {
        void onItemClick(CharSequence text, int position);
    }

    /**
     * Kept so that rows built later in setItems can use it as their context.
     */
    private final Activity activity;
    private final LinearLayout itemLayout;
    private final TextView titleView;

    public ActionSheet(Activity activity) {
        super(activity);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        titleView = createRow(activity);
        titleView.setTextColor(Color.parseColor("#999999"));
        // GONE takes no space, so a sheet without a title starts with its first action.
        titleView.setVisibility(View.GONE);
        root.addView(titleView);

        itemLayout = new LinearLayout(activity);
        itemLayout.setOrientation(LinearLayout.VERTICAL);
        root.addView(itemLayout);
        // Content is set after requestWindowFeature, as the platform requires.
        setContentView(root);

        Window window = getWindow();
        if (window != null) {
            // Bottom gravity with MATCH_PARENT width makes the sheet span the screen along the
            // bottom edge.
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Shared style for the title and the action rows. Padding is 14 dp on every side, e.g. 42 px
     * at density 3, truncated to whole pixels.
     */
    private TextView createRow(Activity activity) {
        TextView row = new TextView(activity);
        row.setGravity(Gravity.CENTER);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setTextColor(Color.parseColor("#333333"));
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, activity.getResources().getDisplayMetrics());
        row.setPadding(padding, padding, padding, padding);
        return row;
    }

    /**
     * Calling it again only replaces the text.
     */
    public ActionSheet withTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public ActionSheet setItems(ActionSheetListener listener, String... items) {
        // Wraps the varargs as a list and delegates.
        return setItems(listener, Arrays.<CharSequence>asList(items));
    }

    /**
     * Replaces the listed actions.
     */
    public ActionSheet setItems(final ActionSheetListener listener, List<CharSequence> items) {
        // Old rows are removed first, so each call replaces the list rather than adding to it.
        itemLayout.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            // The text and index are copied into finals so that each row's handler reports its own
            // item.
            final CharSequence text = items.get(i);
            final int position = i;
            TextView row = createRow(activity);
            row.setText(text);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed before the listener runs, so a listener may open another dialog. A
                    // null listener just closes the sheet.
                    dismiss();
                    if (listener != null) {
                        listener.onItemClick(text, position);
                    }
                }
            });
            itemLayout.addView(row);
        }
        return this;
    }
}
