/*
 * Makes a blurred, downscaled copy of a bitmap with RenderScript's blur intrinsic. The result
 * stays at 0.4 of the source size.
 */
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

    public static Bitmap blur(Context context, Bitmap source) {

        // For example, a 1000x500 source gives a 400x200 output.
        int width = Math.round(source.getWidth() * BITMAP_SCALE);
        int height = Math.round(source.getHeight() * BITMAP_SCALE);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(source, width, height, false);
        // A second bitmap is needed because the blur reads one allocation and writes another.
        Bitmap bitmap = Bitmap.createBitmap(scaledBitmap);


        RenderScript rs = RenderScript.create(context);
        // U8_4 means four bytes per pixel, matching ARGB_8888 bitmaps.
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation allocIn = Allocation.createFromBitmap(rs, scaledBitmap);
        Allocation allocOut = Allocation.createFromBitmap(rs, bitmap);

        // ScriptIntrinsicBlur accepts radii above 0 and up to 25.
        script.setRadius(BLUR_RADIUS);
        script.setInput(allocIn);
        script.forEach(allocOut);
        allocOut.copyTo(bitmap);
        // Each call creates and then destroys its own RenderScript context and allocations.
        allocIn.destroy();
        allocOut.destroy();
        rs.destroy();

        return bitmap;
    }

}
