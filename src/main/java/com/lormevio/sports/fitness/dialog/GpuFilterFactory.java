/*
 * Maps an integer effect code to a new GPUImage filter, or to null for the plain image.
 */
package com.lormevio.sports.fitness.dialog;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

/**
 * 图片滤镜
 */
public class GpuFilterFactory {

    /**
     * Codes run from 0 to 6, and the comment beside each is its label. FILTER_ORIGINAL needs no
     * case because the default already returns null.
     */
    private static final int FILTER_ORIGINAL = 0;   // 原图
    private static final int FILTER_GRAYSCALE = 1;  // 黑白
    private static final int FILTER_SEPIA = 2;      // 怀旧
    private static final int FILTER_CONTRAST = 3;   // 清晰
    private static final int FILTER_SATURATION = 4; // 鲜艳
    private static final int FILTER_BRIGHTNESS = 5; // 明亮
    private static final int FILTER_VIGNETTE = 6;   // 暗角

    /**
     * Filter for a FilterInfo effect value. The original picture and any value not listed above
     * give null, so the image is shown without a filter.
     */
    public static GPUImageFilter createFilter(int effect) {
        // Every call builds a fresh filter, so one instance is never shared between images;
        // callers must handle the null result.
        switch (effect) {
            case FILTER_GRAYSCALE:
                return new GPUImageGrayscaleFilter();
            case FILTER_SEPIA:
                return new GPUImageSepiaToneFilter();
            case FILTER_CONTRAST:
                // In GPUImage, contrast and saturation are neutral at 1.0, so 1.5 raises each by
                // half; brightness is neutral at 0.0, and 0.15 lifts it slightly.
                return new GPUImageContrastFilter(1.5f);
            case FILTER_SATURATION:
                return new GPUImageSaturationFilter(1.5f);
            case FILTER_BRIGHTNESS:
                return new GPUImageBrightnessFilter(0.15f);
            case FILTER_VIGNETTE:
                return new GPUImageVignetteFilter();
            default:
                return null;
        }
    }
}
