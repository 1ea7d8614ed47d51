/*
 * Lets the user accept or redo a picture. handleIntent reads the file path and whether it came
 * from the camera. initViews decodes the picture into a centred square and sets the redo label
 * from its source. On OK the square is saved into the cache directory and its path goes back
 * wrapped in CropResultData; a cancel, or OK with no readable picture, sets RESULT_CANCELED.
 */
package com.lormevio.sports.fitness.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.data.common.CropResultData;
import com.pelrorex.tryfits.common.utils.ImageUtils;

/**
 * Crops a picked photo to a centred square for a moment. OK returns the saved picture as
 * CropResultData under "CORP_PICTURE_REQUEST"; going back returns RESULT_CANCELED, and the caller
 * then reopens the camera or the gallery the photo came from.
 */
public class CropPictureActivity extends IBaseActivity {

    private static final String EXTRA_PATH = "PICTURE_PATH";
    private static final String EXTRA_FROM_CAMERA = "FROM_CAMERA";
    private static final String EXTRA_RESULT = "CORP_PICTURE_REQUEST";

    /**
     * Longest side the picture is decoded at.
     */
    private static final int MAX_SIZE = 1080;

    @BindView(R.id.cropImageView)
    ImageView cropImageView;

    @BindView(R.id.cancelTv)
    TextView cancelTv;

    private String path;
    private boolean fromCamera;
    private Bitmap bitmap;

    /**
     * Returns the Intent instead of starting it, so the caller can use startActivityForResult and
     * receive the crop.
     */
    public static Intent getStartIntent(Activity activity, String path, boolean fromCamera) {
        Intent intent = new Intent(activity, CropPictureActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        intent.putExtra(EXTRA_FROM_CAMERA, fromCamera);
        return intent;
    }

    @Override
    protected void handleIntent(@NonNull Intent intent) {
        path = intent.getStringExtra(EXTRA_PATH);
        // Defaults to false, so a missing flag is labelled as a gallery pick.
        fromCamera = intent.getBooleanExtra(EXTRA_FROM_CAMERA, false);
    }

    @Override
    protected void initViews() {
        cancelTv.setText(fromCamera ? "重拍" : "重选");
        // A null path or an unreadable file leaves bitmap null, and the OK branch then acts like a
        // cancel.
        bitmap = decodeSquare(path);
        if (bitmap != null) {
            cropImageView.setImageBitmap(bitmap);
        }
    }

    @OnClick({R.id.cancelTv, R.id.okTv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancelTv:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.okTv:
                // A picture that could not be read goes back like a cancel, to pick again.
                if (bitmap == null) {
                    setResult(RESULT_CANCELED);
                    finish();
                    return;
                }
                // The timestamp gives each save a new file name in the cache directory.
                String croppedPath = ImageUtils.saveBitmap(bitmap, getCacheDir(), "crop_" + System.currentTimeMillis());
                Intent data = new Intent();
                data.putExtra(EXTRA_RESULT, new CropResultData(croppedPath));
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }

    /**
     * Decodes the picture scaled down to at most MAX_SIZE on its longest side and cuts out the
     * centred square; null when the file cannot be read.
     */
    private Bitmap decodeSquare(String filePath) {
        if (filePath == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions; the decoder fills outWidth and outHeight
        // without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int longest = Math.max(options.outWidth, options.outHeight);
        // A file the decoder cannot read reports a non-positive size, so the method stops here
        // before any pixel decode.
        if (longest <= 0) {
            return null;
        }
        options.inSampleSize = 1;
        // The sample size doubles only while one more halving would still leave the longest side
        // at MAX_SIZE or more, so a large picture decodes with that side between MAX_SIZE and just
        // under twice it. For 4000 x 3000, 4000/2 = 2000 passes and 4000/4 = 1000 fails, which
        // gives inSampleSize 2 and a 2000 x 1500 bitmap.
        while (longest / (options.inSampleSize * 2) >= MAX_SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap source = BitmapFactory.decodeFile(filePath, options);
        if (source == null) {
            return null;
        }
        int size = Math.min(source.getWidth(), source.getHeight());
        // The square takes the shorter side and centres on the longer one; for 2000 x 1500 the
        // size is 1500 and the cut starts at x = 250, y = 0.
        return Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_crop_picture_layout;
    }

    @Override
    protected String getPageName() {
        return "图片裁剪页";
    }

    @Override
    protected String getToolbarTitle() {
        return "裁剪图片";
    }
}
