// Stand-in for AMap's BitmapDescriptor (com.amap.api.maps.model.BitmapDescriptor): a marker's
// image, a drawable resource (which the renderer would decode) or a bitmap.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

import java.util.Objects;

public class BitmapDescriptor {
    private final int resourceId;
    private final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BitmapDescriptor && ((BitmapDescriptor) o).resourceId == resourceId
                && Objects.equals(((BitmapDescriptor) o).bitmap, bitmap);
    }

    @Override
    public int hashCode() {
        return resourceId;
    }
}
