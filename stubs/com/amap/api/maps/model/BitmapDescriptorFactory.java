// Stand-in for the AMap maps SDK (not served by any registry): makes marker icons.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptorFactory {

    /**
     * The bitmap is dropped here; in AMap the descriptor made from it holds that bitmap as the
     * marker image.
     */
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor();
    }
}
