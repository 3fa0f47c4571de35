/*
 * Uploads images for JS and answers through a single callback with (error, urls). Each path
 * starting with "file" gets the current date and time drawn in its lower right corner and is
 * queued for upload. Each path starting with "http" is passed through unchanged, and other paths
 * are dropped. When nothing needs uploading the URLs return at once; otherwise
 * UploadImageToQNUtils uploads with the given token, and its listener returns the passed-through
 * URLs followed by the new ones.
 */
package com.talleno.propertycloud.reactnative.modules;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableNativeArray;
import com.talleno.propertycloud.common.UploadImageToQNUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ImageUpload extends ReactContextBaseJavaModule {

  public ImageUpload(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "ImageUpload";
  }

  @ReactMethod
  public void uploadImageWithToken(String qiniuToken, ReadableArray imagePaths, final Callback callback) {
    final List<String> urlImgList = new ArrayList<String>();
    List<String> imagePathList = new ArrayList<String>();
    // The ReadableArray is copied into a plain list; every entry is read with getString.
    for (int i = 0; i < imagePaths.size(); i++) {
      imagePathList.add(imagePaths.getString(i));
    }
    List<File> files = new ArrayList<File>();
    for (String fileString : imagePathList) {
      if (fileString.startsWith("file")) {
        fileString = fileString.substring(5);
        File imageFile = new File(fileString);
        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
        // Stamp format example: "2024-01-31 09:05"; minutes are the finest unit.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String fmDate = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        Bitmap newBitmap = WatermarkUtils.drawTextToRightBottom(getCurrentActivity(), bitmap, fmDate);
        // The stamped bitmap is saved to the same path the file was read from, and that same File
        // is then queued for upload.
        WatermarkUtils.save(newBitmap, new File(fileString), Bitmap.CompressFormat.JPEG, true);
        files.add(imageFile);
      } else if (fileString.startsWith("http")) {
        urlImgList.add(fileString);
      }

    }
    // With no local files, the callback fires at once with an empty error string and the http URLs
    // in input order.
    if (files.size() == 0) {
      WritableArray writableArray = new WritableNativeArray();
      for (String s : urlImgList) {
        writableArray.pushString(s);
      }
      callback.invoke("", writableArray);
    } else {
      UploadImageToQNUtils uploadImageToQnUtils = new UploadImageToQNUtils(getReactApplicationContext());
      uploadImageToQnUtils.uploadImageToQN(qiniuToken, files);

      uploadImageToQnUtils.setPicCallback(new UploadImageToQNUtils.QiniuTokenListener() {
        @Override
        public void onSuccessedcallBack(List<String> imageUrlList, List<String> fileList) {
          Log.d("ImageUpload", "onSuccessedcallBack ");
          WritableArray writableArray = new WritableNativeArray();
          // Existing URLs come first and uploaded ones after, so the result order can differ from
          // the input when local and remote paths are mixed.
          for (String s : urlImgList) {
            writableArray.pushString(s);
          }
          for (String imageUrl : imageUrlList) {
            writableArray.pushString(imageUrl);
          }
          callback.invoke("", writableArray);
        }

        @Override
        public void onFailedcallBack() {
          Log.d("ImageUpload", "onFailedcallBack ");
          // On failure the first argument is "error" and the second is an empty string rather than
          // an array.
          callback.invoke("error", "");
        }
      });
    }
  }

}
