/*
 * Glide module that sets the decode format to prefer ARGB_8888 for loaded images and registers no
 * extra components.
 */
package com.lormevio.sports.fitness.widget.diet;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class XGlideModule implements GlideModule {
    @Override
    public void registerComponents(Context context, Glide glide) {

    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }
}
