/*
 * Shares one ShareData through the ShareAction API to a chosen social platform from an Activity,
 * and reports the outcome. Each public shareTo method stamps a platform on the model and runs the
 * same share path. Results come back through shareListener, which shows a toast and forwards to an
 * optional external callback.
 */
package com.lormevio.sports.fitness.dialog;

import android.app.Activity;

import com.lormevio.sports.fitness.data.share.ShareData;
import com.pelrorex.tryfits.common.service.TaskManager;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareHelper {

    private Activity activity;
    private ShareData shareModel;

    public ShareHelper(Activity activity, ShareData shareModel) {
        this.activity = activity;
        this.shareModel = shareModel;
        // The field refers to the caller's object, so this write changes the caller's model too.
        this.shareModel.enabled = false;
    }

    public void shareToWeixin() {
        shareModel.setPlatform(SHARE_MEDIA.WEIXIN);
        performShare();
    }

    public void shareToWeixinCircle() {
        shareModel.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
        performShare();
    }

    public void shareToQq() {
        shareModel.setPlatform(SHARE_MEDIA.QQ);
        performShare();
    }

    public void shareToSina() {
        shareModel.setPlatform(SHARE_MEDIA.SINA);
        performShare();
    }


    private void performShare() {
        executeShare();
    }

    private void executeShare() {
        // Text is sent only for SINA; other platforms get the media alone. The clearing is written
        // into the shared model, so after another platform has been used, a later SINA share from
        // this helper carries no text.
        if (shareModel.platform != SHARE_MEDIA.SINA) {
            shareModel.content = null;
        }
        new ShareAction(activity).withText(shareModel.content).withMedia(shareModel.image).setPlatform(shareModel.platform).setCallback(shareListener).share();
    }

    public UMShareListener externalCallback;

    public void setExternalCallback(UMShareListener externalCallback) {
        this.externalCallback = externalCallback;
    }

    private UMShareListener shareListener = new UMShareListener() {
        // Start is neither toasted nor forwarded to the external callback.
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            ToastUtil.showToast(activity, "分享成功");
            if (externalCallback != null) {
                externalCallback.onResult(share_media);
            }
            // Only a successful share reports this task event; error and cancel show a toast and
            // forward without it.
            TaskManager.getInstance(activity).reportDefaultEvent();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            ToastUtil.showToast(activity, "分享失败");
            if (externalCallback != null) {
                externalCallback.onError(share_media, throwable);
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ToastUtil.showToast(activity, "取消分享");
            if (externalCallback != null) {
                externalCallback.onCancel(share_media);
            }
        }
    };


}
