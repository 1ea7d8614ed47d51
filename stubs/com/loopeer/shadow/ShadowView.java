// Stand-in for loopeer ShadowView (not served by any registry): a plain FrameLayout that shows the views it is given, without a drawn shadow.
package com.loopeer.shadow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ShadowView extends FrameLayout {

    public ShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
