/*
 * Shows a full-screen ad image loaded with Glide from the model's image URL. Tapping the image
 * passes the model's link and id to AppUtils.handleUriWithTrack, and tapping the close icon
 * dismisses the dialog. Each show stores the current DateUtil day value under AD_DIALOG_SHOW_KEY,
 * and shouldShowAd compares today's value against it, so callers can limit the dialog to once per
 * day value.
 */
package com.lormevio.sports.fitness.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.dialog.AppUtils;
import com.pelrorex.tryfits.common.data.ResponseDatas.AdModelResponse;
import com.pelrorex.tryfits.common.utils.DateUtil;
import com.pelrorex.tryfits.common.utils.PreferenceUtils;

public class AdDialog extends Dialog implements View.OnClickListener {

    private AdModelResponse adModel = null;
    private ImageView adImageView;
    private ImageView closeImageView;
    private Context context;

    /**
     * model must be non-null before onCreate, since its URLs are read there and again on click.
     */
    public AdDialog(@NonNull Context context, AdModelResponse model) {
        super(context, R.style.AdDialog);
        this.context = context;
        adModel = model;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
        attributes.gravity = Gravity.CENTER;
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        this.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        this.getWindow().setAttributes(attributes);
        setContentView(R.layout.dialog_ad_main_layout);

        adImageView = (ImageView) findViewById(R.id.adImg);
        closeImageView = (ImageView) findViewById(R.id.closeImage);

        // dontAnimate skips Glide's transition, and centerCrop fills the full-screen view, cutting
        // off any overflow.
        com.bumptech.glide.Glide.with(context).load(adModel.getImgUrl()).dontAnimate().centerCrop().into(adImageView);

        adImageView.setOnClickListener(this);
        closeImageView.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        // Marks today as shown, in the same key that shouldShowAd reads.
        PreferenceUtils.getInstance(context).putInt("AD_DIALOG_SHOW_KEY", DateUtil.getEpochDay());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the image does not dismiss the dialog; only the close icon does.
            case R.id.adImg:
                AppUtils.handleUriWithTrack(context, adModel.getUrl(), adModel.getId());
                break;
            case R.id.closeImage:
                dismiss();
                break;
        }
    }

    /**
     * 判断今天是否已经显示过模态广告了
     */
    public static boolean shouldShowAd(Context context){
        int nowDay = DateUtil.getEpochDay();
        // The -1 default stands for never shown. Example: a stored 100 with today 101 returns
        // true, and a stored value equal to today returns false.
        int lastShowTime = PreferenceUtils.getInstance(context).getInt("AD_DIALOG_SHOW_KEY", -1);
        if(lastShowTime != nowDay) return true;
        return false;
    }
}
