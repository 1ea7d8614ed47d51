// Stand-in for cn.carbs ExpandableTextView (not served by any registry): a plain TextView that shows the text it is given.
package cn.carbs.android.expandabletextview.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ExpandableTextView extends TextView {

    /**
     * Text is never collapsed and has no expand toggle, unlike the library's view.
     */
    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
