/*
 * Sets up the base share sheet for one moment from either of two data types, with MomentInfo
 * preferred when both are given. It also shows a "Try" entry which, when tapped, opens
 * ActionShareTryActivity with the moment's id, author, title and image URL, then passes the click
 * on to the base handler.
 */
package com.lormevio.sports.fitness.widget.dialog2;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.ActionShareTryActivity;
import com.lormevio.sports.fitness.data.response.MomentInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentModel;

/**
 * Share sheet for a moment, which comes either as a list item (MomentInfo) or as a detail model
 * (MomentModel). Besides the platforms of ShareDialog2 (with the app logo and the moment's text) it
 * offers "Try": reposting the moment in the app.
 */
public class ShareDialog extends ShareDialog2 {

    private final Activity activity;
    private final String momentId;
    private final String userName;
    private final String title;
    private final String imgUrl;

    public ShareDialog(Activity activity, String momentId, MomentInfo momentInfo, MomentModel momentModel) {
        // Both arguments are worked out before super() runs, which is why the text comes from a
        // static helper and not from the fields.
        super(activity, BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo),
                momentText(momentInfo, momentModel));
        this.activity = activity;
        this.momentId = momentId;
        // Each field uses momentInfo first and then momentModel; if both are null, the field is
        // null.
        userName = momentInfo != null ? momentInfo.getUserName() : momentModel != null ? momentModel.getName() : null;
        title = momentInfo != null ? momentInfo.getTitle() : momentModel != null ? momentModel.getTitle() : null;
        imgUrl = momentInfo != null ? momentInfo.getTitleImg() : momentModel != null ? momentModel.getTitleImg() : null;
        getContentView().findViewById(R.id.shareToTryView).setVisibility(View.VISIBLE);
    }

    /** A moment without text shares its title instead. */
    private static String momentText(MomentInfo momentInfo, MomentModel momentModel) {
        String title = momentInfo != null ? momentInfo.getTitle() : momentModel != null ? momentModel.getTitle() : null;
        String content = momentInfo != null ? momentInfo.getContent() : momentModel != null ? momentModel.getContent() : null;
        // Null or empty content falls back to the title, which may itself be null.
        return TextUtils.isEmpty(content) ? title : content;
    }

    @Override
    public void onClick(View view) {
        // Only this view gets extra handling; every click still reaches ShareDialog2 below.
        if (view.getId() == R.id.tryImageView) {
            ActionShareTryActivity.start(activity, momentId, userName, title, imgUrl);
        }
        super.onClick(view);
    }
}
