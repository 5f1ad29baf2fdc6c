/*
 * Blurs a bitmap as a Glide transformation by shrinking it, blurring the small copy with
 * RenderScript's intrinsic blur, and scaling the result back to the source size. The shrink factor
 * is `sampling` and the blur strength is `radius`. These two ints are all that `equals`,
 * `hashCode` and the disk cache key depend on, so Glide treats two instances with the same pair as
 * the same transformation. The Context is used only to create the RenderScript context on each
 * call.
 */
package com.lorririx.aiartgenerator.classes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class BlurDrawable extends BitmapTransformation {

    private static final int VERSION = 1;

    private static final String ID = "com.example.app.BlurTransformation." + VERSION;
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    private final int radius;
    private final int sampling;
    Context context;

    public BlurDrawable(int radius, int sampling, Context c) {

        this.radius = radius;
        this.context = c;
        this.sampling = sampling;

    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Radius and sampling are appended as 4-byte big-endian ints after the ID, so each
        // parameter pair yields its own disk cache key.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
        messageDigest.update(ByteBuffer.allocate(4).putInt(sampling).array());
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof BlurDrawable) {
            BlurDrawable other = (BlurDrawable) o;
            // The Context is not compared, so instances built with different contexts but equal
            // parameters are equal.
            return other.radius == radius && other.sampling == sampling;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return -926486095 + radius * 1000 + sampling * 10;
    }

    @Override
    public String toString() {
        return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap bitmap, int outWidth, int outHeight) {
        // Integer division: a 1000x800 source with sampling 4 gives 250x200. Sampling must be
        // positive, since 0 throws ArithmeticException here.
        int scaledWidth = bitmap.getWidth() / sampling;
        int scaledHeight = bitmap.getHeight() / sampling;

        Bitmap scaled = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scaled);

        // Scaling the canvas by 1/sampling lets the full-size source, drawn at the origin, fill
        // the smaller bitmap; the filter flag smooths the downsampling.
        canvas.scale(1 / (float) sampling, 1 / (float) sampling);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bitmap, 0, 0, paint);

        RenderScript rs = RenderScript.create(context);
        Allocation input = Allocation.createFromBitmap(rs, scaled, Allocation.MipmapControl.MIPMAP_NONE,
                Allocation.USAGE_SCRIPT);
        Allocation output = Allocation.createTyped(rs, input.getType());
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        // ScriptIntrinsicBlur accepts a radius above 0 and up to 25, and throws for values outside
        // that range.
        script.setRadius(radius);
        script.setInput(input);
        script.forEach(output);
        // The blurred pixels are copied back into `scaled`, which is then reused as the input for
        // upscaling.
        output.copyTo(scaled);
        // The RenderScript context is created per call, so it is destroyed before returning.
        rs.destroy();
        // scale the blurred bitmap back up to the source size
        return Bitmap.createScaledBitmap(scaled, bitmap.getWidth(), bitmap.getHeight(), true);
    }

}
