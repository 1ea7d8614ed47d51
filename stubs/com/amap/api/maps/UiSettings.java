// Stand-in for the AMap maps SDK (not served by any registry): map controls, of which the plain map view has none.
package com.amap.api.maps;

public class UiSettings {

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setLogoBottomMargin(int margin) {
    }
}
