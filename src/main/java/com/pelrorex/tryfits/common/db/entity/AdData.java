/*
 * Holds one ad as copied from a server ad response, plus a flag recording whether its image has
 * been downloaded. convert fills the four content fields. equals compares those four with
 * TextUtils.equals, which treats two nulls as equal, and hashCode uses only the id.
 */
package com.pelrorex.tryfits.common.db.entity;

import android.text.TextUtils;

import com.pelrorex.tryfits.common.data.ResponseDatas.AdModelResponse;

public class AdData {
    /**
     * Only setImageDowned changes this. convert and equals both leave it alone, so an ad refreshed
     * from a server response keeps its flag.
     */
    private boolean imageDowned;
    private String imgUrl;
    private String adId;
    private String url;
    private String title;

    public AdData() {
    }

    public boolean isImageDowned() {
        return imageDowned;
    }

    public void setImageDowned(boolean imageDowned) {
        this.imageDowned = imageDowned;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getAdId() {
        return adId;
    }

    /**
     * Copies the ad's id, image, link and title from a server ad.
     */
    public void convert(AdModelResponse ad) {
        this.adId = ad.getId();
        this.imgUrl = ad.getImgUrl();
        this.url = ad.getUrl();
        this.title = ad.getTitle();
    }

    /**
     * Two ads are equal when id, image, link and title are all the same; the download flag is not
     * compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AdData)) {
            return false;
        }
        AdData other = (AdData) o;
        return TextUtils.equals(adId, other.adId) && TextUtils.equals(imgUrl, other.imgUrl)
                && TextUtils.equals(url, other.url) && TextUtils.equals(title, other.title);
    }

    @Override
    public int hashCode() {
        // Hashing only the id stays consistent with equals, because ads equal on all four fields
        // share an id and so a hash. A null id hashes to 0.
        return adId != null ? adId.hashCode() : 0;
    }
}
