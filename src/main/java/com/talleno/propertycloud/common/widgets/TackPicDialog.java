/*
 * Shows a three-choice picture menu and turns the user's choice into a list of local image file
 * paths handed to a PicCallback. Taking a photo starts the camera, which writes into a timestamped
 * file in the public Pictures folder. That path is either returned as is or, when the dialog was
 * built with crop enabled, passed to the system crop activity first. Choosing the gallery opens a
 * multi-image selector whose picks come back as ImageModel paths. Each camera or crop launch
 * records its output path in the activity's preferences so onActivityResult can recover it, and
 * each successful branch ends in onImageGet.
 */
package com.talleno.propertycloud.common.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.talleno.lib.helper.Utils;
import com.talleno.propertycloud.R;
import com.talleno.propertycloud.common.Const;
import com.reactnative.ivpusic.imagepicker.ImageModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * 拍照或选择图片时的窗口
 */
public class TackPicDialog extends DialogFragment{

    /**
     * Request code for the camera intent; the gallery and crop launches use the literal codes 273
     * and 274, and onActivityResult tells the three apart by these values.
     */
    final int REQUEST_CODE_CAPTURE = 0x110;

    /**
     * Preferences key for the latest camera or crop output path; both launches write the same key,
     * so a later launch overwrites the earlier path.
     */
    private final String KEY_SAVE_PATH = "tackpic_TempPath";

    /**
     * Upper limit sent to the gallery selector as max_select_count; it stays 0 unless setCount is
     * called before the gallery is opened.
     */
    private int count;

    /**
     * Camera output file chosen just before the camera starts; if it is null when the result
     * arrives, the path saved in preferences is used instead.
     */
    private File mCaptureImagePath;

    /**
     * Crop output file set by cropImage; the 274 branch falls back to the saved preference path
     * when it is null.
     */
    private File mCropImagePath;

    /**
     * The crop flag goes into the fragment arguments rather than a field, so onActivityResult can
     * read it back with getArguments() even after the fragment is recreated.
     */
    public static TackPicDialog newInstance(boolean isWithCrop){

        TackPicDialog dialog = new TackPicDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("withCrop",isWithCrop);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Builds the menu from the picture_select string array, sends taps to mItemSelectListener, and
     * lets a tap outside the menu cancel it.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        String[] pictureSelectionStr = getResources().getStringArray(R.array.picture_select);
        SelectionDialog dialog = SelectionDialog.createDialog(getActivity(),
                291,pictureSelectionStr);
        dialog.setListener(mItemSelectListener);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Any non-OK result, such as the user backing out of the camera, only dismisses the dialog,
     * and the callback is not called.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean isWithCrop = getArguments().getBoolean("withCrop");
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // With crop off, the photo path goes straight to the callback; with crop on,
                // nothing is delivered yet, because cropImage starts another activity whose result
                // returns under 274.
                case REQUEST_CODE_CAPTURE:
                    //拍照结果
                    if (mCaptureImagePath == null) {
                        mCaptureImagePath = getStoreFilePath();
                    }
                    if (mCaptureImagePath == null) {
                        Utils.showMsg(getActivity(), R.string.me_hint_capture_failed);
                    } else {
                        if(isWithCrop){
                            cropImage(mCaptureImagePath.getPath());
                        }else {
                            ArrayList<String> files = new ArrayList<String>();
                            files.add(mCaptureImagePath.getPath());
                            onImageGet(files);
                        }
                    }
                    break;
                // Keeps only non-null items with non-empty paths, so a result of [a.jpg, null, ""]
                // yields [a.jpg]; a missing list gives an empty list, and the callback then
                // receives zero paths.
                case 273:
                    ArrayList<String> fileList;

                    ArrayList<ImageModel> resultList = data.getParcelableArrayListExtra("select_result");
                    int len = resultList == null ? 0 : resultList.size();
                    fileList = new ArrayList<>(len);
                    for (int i = 0; i < len; i++) {
                        ImageModel item = resultList.get(i);
                        if (item != null && !TextUtils.isEmpty(item.path)) {
                            fileList.add(item.path);
                        }
                    }
                    onImageGet(fileList);
                    break;
                // If the cropper did not write the output file, the file is created here and
                // filled from the "data" Bitmap extra at quality 100, as PNG when the path ends in
                // .png and as JPEG otherwise. With no bitmap, the empty file's path is still
                // returned.
                case 274:
                    if (mCropImagePath == null) {
                        mCropImagePath = getStoreFilePath();
                    }

                    if (!mCropImagePath.isFile()) {
                        try {
                            mCropImagePath.createNewFile();

                            Bitmap bm = data.getParcelableExtra("data");
                            if (bm != null) {
                                FileOutputStream outputStream = new FileOutputStream(mCropImagePath);
                                if (mCropImagePath.getPath().endsWith(".png")) {
                                    bm.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                                } else {
                                    bm.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                                }

                                //把刚刚写入的缓存图片释放掉
                                outputStream.flush();
                                outputStream.close();
                            }
                        } catch (IOException e) {
                            // On an IOException the break skips onImageGet, so the dialog stays
                            // open and no callback fires.
                            e.printStackTrace();
                            Utils.showMsg(getActivity(), R.string.me_hint_crop_image_failed);
                            break;
                        }
                    }
                    ArrayList<String> files = new ArrayList<String>();
                    files.add(mCropImagePath.getPath());
                    onImageGet(files);
                    break;
            }
        }else {
            dismiss();
        }
    }

    /**
     * Dismisses first and then hands the list to the callback, if one is set.
     */
    private void onImageGet(ArrayList<String> fileList) {
        dismiss();
        if (mPicCallback != null) {
            mPicCallback.onFinish(fileList);
        }
    }

    /**
     * Asks the system crop activity for a 1:1 crop at 200x200 written to a new file rather than
     * returned inline. If no activity handles the crop action, only a toast appears and the dialog
     * stays open.
     */
    private void cropImage(String filePath) {

        Uri uri = Uri.fromFile(new File(filePath));

        try {
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            cropIntent.setDataAndType(uri, "image/*");
            // 发送com.android.camera.action.CROP,要求现有的Android系统中的图片裁剪器
            cropIntent.putExtra("crop", "true");
            cropIntent.putExtra("aspectX", 1); // X方向上的比例
            cropIntent.putExtra("aspectY", 1); // Y方向上的比例
            cropIntent.putExtra("outputX", 200); // 裁剪区的宽
            cropIntent.putExtra("outputY", 200); // 裁剪区的高
            cropIntent.putExtra("return-data", false);
            // 设置为不返回数据

            int index = filePath.lastIndexOf(".");
            // Keeps the source extension so the crop file matches it: "/pics/a.png" gives ".png",
            // which later makes the 274 branch encode PNG, and a path with no dot falls back to
            // ".jpg".
            String s = index < 0 ? ".jpg" : filePath.substring(
                    index, filePath.length());
            mCropImagePath = new File(
                    getCropImageFilePath(s));

            // The path is saved before the launch so the 274 branch can recover it if
            // mCropImagePath is null by then.
            saveFilePath(mCropImagePath.getPath());
            cropIntent.putExtra("output", Uri.fromFile(mCropImagePath));
            // 图片输出地址

            startActivityForResult(cropIntent,274);
        } catch (ActivityNotFoundException exp) {
            Toast toast = Toast.makeText(getActivity(),
                    getString(R.string.me_hint_crop_image_failed),
                    Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    private String getCropImageFilePath(String suffix) {

        // Crop directory from Const plus the current milliseconds plus the suffix; for example,
        // millis 1000 and ".jpg" give the directory string followed by "1000.jpg".
        return Const.getCropedImageDir() + System.currentTimeMillis() + suffix;
    }

    PicCallback mPicCallback = null;

    public interface PicCallback {
        void onFinish(ArrayList<String> arrayList);
    }

    private boolean isCustomCrop = false;

    /**
     * Menu position 0 takes a photo, 1 opens the gallery, 2 closes the dialog; any other position
     * does nothing.
     */
    public SelectionDialog.OnItemSelectListener mItemSelectListener = new SelectionDialog.OnItemSelectListener() {
        @Override
        public void OnItemSelected(int flag, int position, String title) {
            switch (position) {
                case 0:
                    // 获得JPEG图片的路径
                    try {
                        // File name is "JPEG_" + yyyyMMdd_HHmmss + "_.jpg" in the public Pictures
                        // directory, which is created if missing; two photos taken within the same
                        // second get the same name.
                        String timeStamp = new SimpleDateFormat(
                                "yyyyMMdd_HHmmss").format(new Date());
                        String imageFileName = "JPEG_" + timeStamp + "_";
                        File albumF = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                        if (!albumF.isDirectory()) {
                            albumF.mkdirs();
                        }
                        File f = new File(albumF, imageFileName + ".jpg");
                        Uri u = Uri.fromFile(f);
                        // Field and preferences are both set before the camera starts, so the
                        // 0x110 branch can find the file either way.
                        mCaptureImagePath = f;
                        // 保存给剪切图片使用
                        saveFilePath(f.getPath());
                        Intent itn = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        itn.putExtra(MediaStore.EXTRA_OUTPUT, u);

                        startActivityForResult(itn,REQUEST_CODE_CAPTURE);
                    } catch (Exception e) {
                        // Any failure while preparing the file or starting the camera shows the
                        // capture-failed message, and no camera is launched.
                        e.printStackTrace();
                        Utils.showMsg(getActivity(), R.string.me_hint_capture_failed);
                    }
                    break;
                case 1:
                    entryGallery(getContext());
                    break;
                case 2:
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    private void saveFilePath(String path) {

        // Uses the host activity's own preferences; commit() writes synchronously, so the path is
        // stored before the next activity starts.
        SharedPreferences preferences = getActivity().getPreferences(Context.MODE_PRIVATE);
        preferences.edit().putString(KEY_SAVE_PATH,path).commit();
    }

    private File getStoreFilePath() {

        // Returns whatever path was saved last, whether it came from a camera launch or a crop
        // launch.
        SharedPreferences preferences = getActivity().getPreferences(Context.MODE_PRIVATE);
        return new File(preferences.getString(KEY_SAVE_PATH, ""));
    }

    public void entryGallery(Context context) {
        // Opens the multi-image selector in multi mode with its camera tile hidden and the limit
        // from count; its picks return under request code 273.
        Intent intent = new Intent(context, MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", false);
        intent.putExtra("max_select_count", count);
        intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_MULTI);
        intent.putExtra("model",1);
        startActivityForResult(intent, 273);
    }

    /**
     * Returns this so the limit can be chained onto newInstance before the dialog is shown.
     */
    public TackPicDialog setCount(int count) {
        this.count = count;
        return this;
    }

    /**
     * Chainable like setCount; without a callback, results are still collected and the dialog is
     * dismissed, but nothing receives the paths.
     */
    public TackPicDialog setPicCallback(PicCallback picCallback) {
        mPicCallback = picCallback;
        return this;
    }
}
