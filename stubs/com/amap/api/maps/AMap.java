// Stand-in for the AMap maps SDK (not served by any registry): the map of a plain MapView; overlays and styles are not drawn, screenshots are of the view.
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.PolylineOptions;

public class AMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);

        void onMapScreenShot(Bitmap bitmap, int status);
    }

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();

    AMap(MapView view) {
        this.view = view;
    }

    public void setMapType(int type) {
    }

    public void clear() {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void moveCamera(CameraUpdate update) {
    }

    /**
     * Returns nothing and adds nothing, while the SDK returns the Polygon it adds; addPolyline and
     * addMarker likewise.
     */
    public void addPolygon(PolygonOptions options) {
    }

    public void addPolyline(PolylineOptions options) {
    }

    public void addMarker(MarkerOptions options) {
    }

    public void showMapText(boolean show) {
    }

    public void setMapTextZIndex(int zIndex) {
    }

    public void setCustomMapStylePath(String path) {
    }

    public void setMapCustomEnable(boolean enable) {
    }

    /** The plain view has nothing to load: the listener is called once the view is attached. */
    public void setOnMapLoadedListener(final OnMapLoadedListener listener) {
        view.post(new Runnable() {
            @Override
            public void run() {
                listener.onMapLoaded();
            }
        });
    }

    /** The screenshot is the view as drawn; status 1 means the drawing is complete. */
    public void getMapScreenShot(OnMapScreenShotListener listener) {
        // A view not yet laid out gives a blank 1x1 bitmap here, where the SDK would hand over the
        // rendered map.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        listener.onMapScreenShot(bitmap);
        listener.onMapScreenShot(bitmap, 1);
    }
}
