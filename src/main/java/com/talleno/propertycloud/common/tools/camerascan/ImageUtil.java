/*
 * Loads an image file downsampled by a power of two so its long side is at most 1280 pixels.
 * Separately, it JPEG-encodes a bitmap at stepwise lower quality until the result fits 100 KB or
 * quality reaches 10, and saves it in the cache image directory under a millisecond timestamp
 * name. The two static methods share only the size constants.
 */
package com.talleno.propertycloud.common.tools.camerascan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talleno.propertycloud.common.Const;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 图片缩放与压缩
 */
public class ImageUtil {

    /**
     * 长边最大像素
     */
    private static final int MAX_SIDE = 1280;
    /**
     * 压缩后的最大体积（KB）
     */
    private static final int MAX_SIZE_KB = 100;

    /**
     * 按比例采样读取图片，长边不超过 {@link #MAX_SIDE}；读取失败返回 null
     */
    public static Bitmap getimage(Context context, String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions into outWidth and outHeight, without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        // Doubling keeps the sample size a power of two. For example, a 4000 px long side gives
        // 4000 > 1280, then 2000 > 1280, then 1000 ≤ 1280, so sampleSize ends at 4.
        while (longSide / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        // Bounds-only mode must be switched off, or the second decode would again return no
        // pixels.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 以 JPEG 逐步降低质量直到不超过 {@link #MAX_SIZE_KB}，写入缓存目录并返回文件
     */
    public static File compressImage(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Integer division means up to 102399 bytes still counts as 100 KB. Quality steps 100, 90,
        // … down to 10, so there are at most nine re-encodes, and the result may stay above the
        // limit.
        while (baos.size() / 1024 > MAX_SIZE_KB && quality > 10) {
            // The buffer is cleared so that its size measures only the new encoding.
            baos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        // Names have millisecond resolution, so two calls in the same millisecond write the same
        // file.
        String name = new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(new Date());
        File file = new File(Const.getCacheImageDir() + "IMG_" + name + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            baos.writeTo(fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }
}
