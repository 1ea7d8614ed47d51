/*
 * Image view for one mood face that picks among the three images of its MoodFaceData according to
 * its selection state. bindMood stores the data, so setMoodSelected does nothing until bindMood
 * has run. The static gifEnabled flag is read on each selection, so changing it affects later
 * selections of every face but does not redraw faces already shown.
 */
package com.lormevio.sports.fitness.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lormevio.sports.fitness.data.common.MoodFaceData;

/**
 * One mood face of the training feedback. It shows the face's normal image, or its selected image
 * once selected (the animated image when {@link #gifEnabled} is set).
 */
public class MoodFaceView extends ImageView {

    /** Shared by all mood faces: selected faces show their animated image. */
    public static boolean gifEnabled = false;

    private MoodFaceData data;

    public MoodFaceView(Context context) {
        super(context);
    }

    public MoodFaceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the face and sends taps on it to the listener.
     */
    public void bindMood(MoodFaceData data, OnClickListener listener) {
        this.data = data;
        setOnClickListener(listener);
        setMoodSelected(data.isSelected());
    }

    public void setMoodSelected(boolean selected) {
        // Before bindMood there is nothing to show, so the call is ignored.
        if (data == null) {
            return;
        }
        if (selected) {
            setImageResource(gifEnabled ? data.getMoodGif() : data.getMoodSelect());
        } else {
            setImageResource(data.getMoodNormal());
        }
    }
}
