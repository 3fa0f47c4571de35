/*
 * Holds two static helpers: one draws text into the bottom-right corner of a mutable ARGB copy,
 * and the other compresses a bitmap to a file and can recycle it afterwards.
 */
package com.talleno.propertycloud.reactnative.modules;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片水印：在右下角画文字，并保存到文件
 */
public class WatermarkUtils {

    public static Bitmap drawTextToRightBottom(Context context, Bitmap bitmap, String text) {
        // The copy leaves the caller's bitmap untouched and is mutable, which the Canvas needs.
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        float density = context.getResources().getDisplayMetrics().density;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(2 * density, 0, 0, Color.BLACK);
        // The size is the larger of 12 dp and one twenty-fifth of the width; for example, a 1000
        // px width at density 3 gives max(36, 40) = 40 px.
        paint.setTextSize(Math.max(12 * density, result.getWidth() / 25f));
        float margin = 8 * density;
        // x puts the right edge of the text one margin from the border; y is the baseline, so
        // descenders reach into the bottom margin.
        new Canvas(result).drawText(text, result.getWidth() - paint.measureText(text) - margin, result.getHeight() - margin, paint);
        return result;
    }

    public static boolean save(Bitmap bitmap, File file, Bitmap.CompressFormat format, boolean recycle) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality is 100, the highest, for lossy formats; PNG ignores it.
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // This runs in finally, so the bitmap is recycled after success and after failure
            // alike; with recycle true, the caller must not use the bitmap again.
            if (recycle && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }
}
