/*
 * Shows one image full screen in a zoomable view. start() puts the image URL into the launching
 * intent, and initViews() reads it back and hands it to Glide, which shows a placeholder drawable
 * until the image arrives. A single tap on the image closes the page, and the status bar is drawn
 * black.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.widget.TouchImageView;

public class ImageActivity extends IBaseActivity
{
    private static final String EXTRA_IMAGE_TAG = "Image.Tag";
    @BindView(R.id.touchImageView)
    TouchImageView touchImageView;

    private String imageUrl;

    @Override
    protected void initViews()
    {
        imageUrl = getIntent().getStringExtra(EXTRA_IMAGE_TAG);
        Glide.with(ImageActivity.this)
                .load(imageUrl)
                .placeholder(R.drawable.default_thumb_icon)
                .into(touchImageView);
        touchImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
    }

    @Override
    protected String getPageName()
    {
        return "图片放大页";
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_image_main_layout;
    }

    /**
     * Launches from any Context. The URL travels under EXTRA_IMAGE_TAG, the same key initViews()
     * reads back.
     */
    public static void start(Context context, String url)
    {
        Intent i = new Intent(context, ImageActivity.class);
        i.putExtra(EXTRA_IMAGE_TAG, url);
        context.startActivity(i);
    }

    @Override
    protected int getStatusBarColor()
    {
        return Color.BLACK;
    }

}
