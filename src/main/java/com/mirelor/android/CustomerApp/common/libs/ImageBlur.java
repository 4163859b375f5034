package com.mirelor.android.CustomerApp.common.libs;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class ImageBlur {

    private static final float BITMAP_SCALE = 0.4f;
    private static final float BLUR_RADIUS = 7.5f;

    /**
     * Returns a blurred copy scaled down to 40%, e.g. a 1000x500 source gives 400x200; the source
     * bitmap is left unchanged.
     */
    public static Bitmap blur(Context mContext, Bitmap mBitmapSrc) {

        int width = Math.round(mBitmapSrc.getWidth() * BITMAP_SCALE);
        int height = Math.round(mBitmapSrc.getHeight() * BITMAP_SCALE);
        Bitmap mBitmap = Bitmap.createScaledBitmap(mBitmapSrc, width, height, false);
        // Output buffer with the same size and config as the scaled input.
        Bitmap bitmap = Bitmap.createBitmap(mBitmap);


        RenderScript rs = RenderScript.create(mContext);
        // U8_4 matches 4-byte-per-pixel bitmaps such as ARGB_8888.
        ScriptIntrinsicBlur mScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation allocIn = Allocation.createFromBitmap(rs, mBitmap);
        Allocation allocOut = Allocation.createFromBitmap(rs, bitmap);

        // ScriptIntrinsicBlur accepts a radius above 0 and up to 25.
        mScript.setRadius(BLUR_RADIUS);
        mScript.setInput(allocIn);
        mScript.forEach(allocOut);
        allocOut.copyTo(bitmap);
        allocIn.destroy();
        allocOut.destroy();
        rs.destroy();

        return bitmap;
    }

}
