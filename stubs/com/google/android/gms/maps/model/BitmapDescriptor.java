package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Stand-in for Google Play services' BitmapDescriptor (play-services-maps is served only on androidX
 * and needs the Play services app, which no host here has): a marker image, a bitmap or a bitmap
 * resource. Made by BitmapDescriptorFactory; the stand-in map surface draws it through toBitmap.
 */
public final class BitmapDescriptor {

    private Bitmap mBitmap;
    private final int mResourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        mBitmap = bitmap;
        mResourceId = resourceId;
    }

    /** The image (a resource is decoded with the map's context the first time); null if none. */
    public Bitmap toBitmap(Context context) {
        if (mBitmap == null && mResourceId != 0) {
            mBitmap = BitmapFactory.decodeResource(context.getResources(), mResourceId);
        }
        return mBitmap;
    }
}
