/*
 * Holds configuration strings and a nested share-image object read from JSON by Gson, and lets the
 * same object travel between Android components as a Parcelable. Gson calls the public no-argument
 * constructor and then fills fields directly by reflection. Parcelling writes the fields in one
 * fixed order in writeToParcel, and the protected Parcel constructor, reached only through
 * CREATOR, reads them back in that same order. Fields left out of the JSON stay null and survive
 * the round trip as null.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class AppConfigModel implements Parcelable {
    @Expose
    private String maleAvatar;
    @Expose
    private String femaleAvatar;
    @Expose
    private String appRegAgreement;
    @Expose
    private String tvRegAgreement;
    @Expose
    private String tucaoMaleAvatar;
    @Expose
    private String tucaoFemaleAvatar;
    @Expose
    private String feedbackUrl;
    @Expose
    private String teamIntroduceUrl;
    @Expose
    private String appVipProtocolUrl;
    @Expose
    private String appCustomerServiceUrl;
    @Expose
    private String appHotline;
    @Expose
    private String TBAgreementUrl;
    @Expose
    private String virtualGiftAgreement;
    /**
     * The explicit name equals the field name, so it changes nothing now but keeps the JSON key
     * fixed if the field is renamed; ShareImgBean must itself be Parcelable for writeToParcel to
     * compile.
     */
    @Expose
    @SerializedName("shareImg")
    private ShareImgBean shareImg;
    @Expose
    private String couponUrl;
    @Expose
    private String vipTitle;

    public String getMaleAvatar() {
        return maleAvatar;
    }

    public void setMaleAvatar(String maleAvatar) {
        this.maleAvatar = maleAvatar;
    }

    public String getFemaleAvatar() {
        return femaleAvatar;
    }

    public void setFemaleAvatar(String femaleAvatar) {
        this.femaleAvatar = femaleAvatar;
    }

    public String getAppRegAgreement() {
        return appRegAgreement;
    }

    public void setAppRegAgreement(String appRegAgreement) {
        this.appRegAgreement = appRegAgreement;
    }

    public String getTvRegAgreement() {
        return tvRegAgreement;
    }

    public void setTvRegAgreement(String tvRegAgreement) {
        this.tvRegAgreement = tvRegAgreement;
    }

    public String getTucaoMaleAvatar() {
        return tucaoMaleAvatar;
    }

    public void setTucaoMaleAvatar(String tucaoMaleAvatar) {
        this.tucaoMaleAvatar = tucaoMaleAvatar;
    }

    public String getTucaoFemaleAvatar() {
        return tucaoFemaleAvatar;
    }

    public void setTucaoFemaleAvatar(String tucaoFemaleAvatar) {
        this.tucaoFemaleAvatar = tucaoFemaleAvatar;
    }

    public String getFeedbackUrl() {
        return feedbackUrl;
    }

    public void setFeedbackUrl(String feedbackUrl) {
        this.feedbackUrl = feedbackUrl;
    }

    public String getTeamIntroduceUrl() {
        return teamIntroduceUrl;
    }

    public void setTeamIntroduceUrl(String teamIntroduceUrl) {
        this.teamIntroduceUrl = teamIntroduceUrl;
    }

    public String getAppVipProtocolUrl() {
        return appVipProtocolUrl;
    }

    public void setAppVipProtocolUrl(String appVipProtocolUrl) {
        this.appVipProtocolUrl = appVipProtocolUrl;
    }

    public String getAppCustomerServiceUrl() {
        return appCustomerServiceUrl;
    }

    public void setAppCustomerServiceUrl(String appCustomerServiceUrl) {
        this.appCustomerServiceUrl = appCustomerServiceUrl;
    }

    public String getAppHotline() {
        return appHotline;
    }

    public void setAppHotline(String appHotline) {
        this.appHotline = appHotline;
    }

    public String getTBAgreementUrl() {
        return TBAgreementUrl;
    }

    public void setTBAgreementUrl(String TBAgreementUrl) {
        this.TBAgreementUrl = TBAgreementUrl;
    }

    public String getVirtualGiftAgreement() {
        return virtualGiftAgreement;
    }

    public void setVirtualGiftAgreement(String virtualGiftAgreement) {
        this.virtualGiftAgreement = virtualGiftAgreement;
    }

    public ShareImgBean getShareImg() {
        return shareImg;
    }

    public void setShareImg(ShareImgBean shareImg) {
        this.shareImg = shareImg;
    }

    public String getCouponUrl() {
        return couponUrl;
    }

    public void setCouponUrl(String couponUrl) {
        this.couponUrl = couponUrl;
    }

    public String getVipTitle() {
        return vipTitle;
    }

    public void setVipTitle(String vipTitle) {
        this.vipTitle = vipTitle;
    }

    /**
     * Gson calls this no-argument constructor before filling fields; with no initializers every
     * field starts null.
     */
    public AppConfigModel() {
    }

    @Override
    public String toString() {
        return "AppConfigModel{" +
                "maleAvatar='" + maleAvatar + '\'' +
                ", femaleAvatar='" + femaleAvatar + '\'' +
                ", appRegAgreement='" + appRegAgreement + '\'' +
                ", tvRegAgreement='" + tvRegAgreement + '\'' +
                ", tucaoMaleAvatar='" + tucaoMaleAvatar + '\'' +
                ", tucaoFemaleAvatar='" + tucaoFemaleAvatar + '\'' +
                ", feedbackUrl='" + feedbackUrl + '\'' +
                ", teamIntroduceUrl='" + teamIntroduceUrl + '\'' +
                ", appVipProtocolUrl='" + appVipProtocolUrl + '\'' +
                ", appCustomerServiceUrl='" + appCustomerServiceUrl + '\'' +
                ", appHotline='" + appHotline + '\'' +
                ", TBAgreementUrl='" + TBAgreementUrl + '\'' +
                ", virtualGiftAgreement='" + virtualGiftAgreement + '\'' +
                ", shareImg=" + shareImg +
                ", couponUrl='" + couponUrl + '\'' +
                ", vipTitle='" + vipTitle + '\'' +
                '}';
    }

    /**
     * Returning 0 declares that the flattened contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Sixteen values go out in a fixed order, fifteen strings with the share-image object
        // fourteenth; the Parcel constructor must read them in exactly this order, so a new field
        // has to be added at the same position in both places, or every later read picks up the
        // wrong value.
        dest.writeString(this.maleAvatar);
        dest.writeString(this.femaleAvatar);
        dest.writeString(this.appRegAgreement);
        dest.writeString(this.tvRegAgreement);
        dest.writeString(this.tucaoMaleAvatar);
        dest.writeString(this.tucaoFemaleAvatar);
        dest.writeString(this.feedbackUrl);
        dest.writeString(this.teamIntroduceUrl);
        dest.writeString(this.appVipProtocolUrl);
        dest.writeString(this.appCustomerServiceUrl);
        dest.writeString(this.appHotline);
        dest.writeString(this.TBAgreementUrl);
        dest.writeString(this.virtualGiftAgreement);
        // writeParcelable records the object's class name before its contents, and a null shareImg
        // is written as a null marker; flags pass through unchanged so the nested write sees the
        // same hint.
        dest.writeParcelable(this.shareImg, flags);
        dest.writeString(this.couponUrl);
        dest.writeString(this.vipTitle);
    }

    /**
     * Reads in the same sequence writeToParcel wrote; readString gives back null for a string
     * written as null.
     */
    protected AppConfigModel(Parcel in) {
        this.maleAvatar = in.readString();
        this.femaleAvatar = in.readString();
        this.appRegAgreement = in.readString();
        this.tvRegAgreement = in.readString();
        this.tucaoMaleAvatar = in.readString();
        this.tucaoFemaleAvatar = in.readString();
        this.feedbackUrl = in.readString();
        this.teamIntroduceUrl = in.readString();
        this.appVipProtocolUrl = in.readString();
        this.appCustomerServiceUrl = in.readString();
        this.appHotline = in.readString();
        this.TBAgreementUrl = in.readString();
        this.virtualGiftAgreement = in.readString();
        // The ShareImgBean class loader is passed so the class name recorded by writeParcelable
        // can be resolved when the parcel is read in another component.
        this.shareImg = in.readParcelable(ShareImgBean.class.getClassLoader());
        this.couponUrl = in.readString();
        this.vipTitle = in.readString();
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild instances and to make arrays
     * of them; without it the class cannot be read back from a Parcel.
     */
    public static final Parcelable.Creator<AppConfigModel> CREATOR = new Parcelable.Creator<AppConfigModel>() {
        @Override
        public AppConfigModel createFromParcel(Parcel source) {
            return new AppConfigModel(source);
        }

        @Override
        public AppConfigModel[] newArray(int size) {
            return new AppConfigModel[size];
        }
    };
}
