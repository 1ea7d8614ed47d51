/*
 * Bundles everything one share needs into a mutable holder: title, text, link, a Umeng UMImage,
 * the SHARE_MEDIA target and a UMShareListener for the result, plus a kind code from the TYPE_
 * constants. Fields are public and also have getters and setters, so both access paths read the
 * same value.
 */
package com.lormevio.sports.fitness.data.share;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareData {

    public static final int TYPE_TEXT = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_WEB = 2;

    public String title;
    public String content;
    public String targetUrl;
    public UMImage image;
    public SHARE_MEDIA platform;
    public UMShareListener listener;
    /**
     * Defaults to 0, which equals TYPE_TEXT; setShareType accepts any int without checking it
     * against the three constants.
     */
    public int shareType;
    /**
     * Starts as true and has no getter or setter, so it is read and written only through the
     * field.
     */
    public boolean enabled = true;

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public UMImage getImage() {
        return image;
    }

    public void setImage(UMImage image) {
        this.image = image;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public void setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
    }

    public UMShareListener getListener() {
        return listener;
    }

    public void setListener(UMShareListener listener) {
        this.listener = listener;
    }

}
