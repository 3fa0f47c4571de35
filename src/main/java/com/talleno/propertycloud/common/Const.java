/*
 * Holds the app's root folder on external storage and builds the crop and image-cache folders
 * below it, creating each on demand. Every getter returns a path ending in the separator, so a
 * file name can be appended directly.
 */
package com.talleno.propertycloud.common;

import android.os.Environment;

import java.io.File;

/**
 * 常量与本地文件目录
 */
public class Const {

    /**
     * 应用在外部存储上的根目录
     */
    public static final String APP_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "property" + File.separator;

    /**
     * 裁剪后的图片目录（以分隔符结尾，不存在时创建）
     */
    public static String getCropedImageDir() {
        return getDir(APP_DIR + "crop" + File.separator);
    }

    /**
     * 图片缓存目录（以分隔符结尾，不存在时创建）
     */
    public static String getCacheImageDir() {
        return getDir(APP_DIR + "cache" + File.separator + "image" + File.separator);
    }

    private static String getDir(String path) {
        File dir = new File(path);
        if (!dir.isDirectory()) {
            // mkdirs also creates missing parents such as the app root. The path is returned
            // whether or not creation succeeded.
            dir.mkdirs();
        }
        return path;
    }
}
