/*
 * Shows an article's tags as wrapping labels. setTags turns each tag object into its text and
 * replaces the layout's labels, and it can cap the display at one line.
 */
package com.lormevio.sports.fitness.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.pelrorex.tryfits.common.data.ResponseDatas.ArticlesMomentsTagInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Tags of an article in a list row.
 */
public class ArticlesLabelView extends LineBreakLayout {

    public ArticlesLabelView(Context context) {
        super(context);
    }

    public ArticlesLabelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param singleLine true to show only the tags that fit on one line
     */
    public void setTags(List<ArticlesMomentsTagInfo> tags, boolean singleLine) {
        // Integer.MAX_VALUE in effect removes the line limit, so the full mode shows every tag.
        setMaxLines(singleLine ? 1 : Integer.MAX_VALUE);
        List<String> names = new ArrayList<>();
        // A null list leaves names empty, so the call clears all labels.
        if (tags != null) {
            for (ArticlesMomentsTagInfo tag : tags) {
                names.add(tag.getTag());
            }
        }
        // false replaces the labels each time, so calling setTags again on a reused row leaves no
        // old tags behind.
        setLables(names, false);
    }
}
