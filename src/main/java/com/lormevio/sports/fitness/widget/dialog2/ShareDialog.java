package com.lormevio.sports.fitness.widget.dialog2;

import android.app.Activity;
import android.text.TextUtils;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.data.response.MomentInfo;
import com.lormevio.sports.fitness.data.share.ShareData;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentModel;
import com.umeng.socialize.media.UMImage;

/**
 * Share sheet for a moment. The moment comes either as a list item (MomentInfo) or as a detail
 * model (MomentModel); its title and text are shared with the app logo. The moment id is not
 * part of what is shared.
 */
public class ShareDialog {

    private final Activity activity;
    private final String title;
    private final String content;

    public ShareDialog(Activity activity, String momentId, MomentInfo momentInfo, MomentModel momentModel) {
        this.activity = activity;
        if (momentInfo != null) {
            title = momentInfo.getTitle();
            content = momentInfo.getContent();
        } else if (momentModel != null) {
            title = momentModel.getTitle();
            content = momentModel.getContent();
        } else {
            title = null;
            content = null;
        }
    }

    public void show() {
        ShareData shareData = new ShareData();
        shareData.setTitle(title);
        // A moment without text shares its title instead.
        shareData.setContent(TextUtils.isEmpty(content) ? title : content);
        shareData.setImage(new UMImage(activity, R.drawable.logo));
        new ShareOptionsDialog(activity, shareData, "分享到").show();
    }
}
