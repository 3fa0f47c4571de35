/*
 * Uploads a list of files to Qiniu one at a time, starting each upload from the previous one's
 * completion handler, and reports through a single listener. The upload host comes from a string
 * resource and serves as both addresses of the zone. Keys and local paths are collected in two
 * parallel lists in file order and handed over after the last file. The first failed upload
 * reports failure and ends the chain.
 */
package com.talleno.propertycloud.common;

import android.content.Context;

import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.talleno.propertycloud.R;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 用给定的七牛token逐个上传图片，全部成功后回调上传后的key列表和本地文件列表
 */
public class UploadImageToQNUtils {
    private final Context mContext;
    /**
     * Optional. When it is null, both success and failure pass unreported.
     */
    private QiniuTokenListener mListener;

    public UploadImageToQNUtils(Context context) {
        mContext = context;
    }

    public void setPicCallback(QiniuTokenListener listener) {
        mListener = listener;
    }

    public void uploadImageToQN(String qiniuToken, List<File> files) {
        uploadImageToQN(qiniuToken, files, null);
    }

    public void uploadImageToQN(String qiniuToken, List<File> files, Map<String, String> params) {
        String host = mContext.getString(R.string.qiniu_up_host);
        ServiceAddress address = new ServiceAddress(host);
        Configuration config = new Configuration.Builder().zone(new Zone(address, address)).build();
        // Custom params become upload options only when given. Otherwise null options are passed
        // to each put.
        UploadOptions options = params == null ? null : new UploadOptions(params, null, false, null, null);
        // Starts the chain at index 0 with two empty result lists. Each call builds a fresh
        // UploadManager from the configuration.
        upload(new UploadManager(config), qiniuToken, files, options, 0, new ArrayList<String>(), new ArrayList<String>());
    }

    private void upload(final UploadManager manager, final String token, final List<File> files, final UploadOptions options,
                        final int index, final List<String> keys, final List<String> paths) {
        // An empty file list reaches this branch at once and reports success with two empty lists.
        if (index >= files.size()) {
            if (mListener != null) {
                mListener.onSuccessedcallBack(keys, paths);
            }
            return;
        }
        final File file = files.get(index);
        // The key is the current milliseconds, an underscore and the file name, for example
        // 12345_a.jpg, so the same file uploaded twice gets different keys.
        String key = System.currentTimeMillis() + "_" + file.getName();
        manager.put(file, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // The key reported back and the file's local path are appended together before
                // moving to index + 1, so both lists stay aligned by position.
                if (info.isOK()) {
                    keys.add(key);
                    paths.add(file.getAbsolutePath());
                    upload(manager, token, files, options, index + 1, keys, paths);
                } else if (mListener != null) {
                    mListener.onFailedcallBack();
                }
            }
        }, options);
    }

    /**
     * Receives the outcome of one uploadImageToQN call. The success method gets uploaded keys and
     * local paths in matching order.
     */
    public interface QiniuTokenListener {
        void onSuccessedcallBack(List<String> imageUrlList, List<String> fileList);

        void onFailedcallBack();
    }
}
