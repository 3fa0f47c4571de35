/*
 * Uploads in two steps. First the injected service fetches an upload token and a domain from the
 * backend, on the io scheduler with the result delivered on the main thread. Then the files go to
 * the common UploadImageToQNUtils helper. Both public entry points lead into upload, and every
 * outcome reaches the listener registered with setPicCallback, so set the listener before
 * uploading.
 */
package com.talleno.propertycloud.network.http;

import android.content.Context;

import com.talleno.propertycloud.App;
import com.talleno.propertycloud.apis.QiNiuService;
import com.talleno.propertycloud.common.UploadImageToQNUtils;
import com.talleno.propertycloud.models.bean.QiNiuResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 先向服务器取七牛上传token和域名，再上传图片，回调上传后的key列表和域名
 */
public class UploadImageToQnUtils {
    /**
     * Filled by the injector from the constructor, so it is already set before any upload can
     * start.
     */
    @Inject
    QiNiuService mQiNiuService;
    private final Context mContext;
    /**
     * Read when a callback fires rather than when the upload starts, so changing it while an
     * upload is running redirects the result; if it is null, the outcome is dropped.
     */
    private QiniuTokenListener mListener;

    public UploadImageToQnUtils(Context context) {
        mContext = context;
        App.getInjectGraph().inject(this);
    }

    public void setPicCallback(QiniuTokenListener listener) {
        mListener = listener;
    }

    /**
     * Uploads several files with the caller's flag and no custom parameters.
     */
    public void uploadImage(String biz, List<File> files, String token, String flag) {
        upload(biz, token, flag, files, null);
    }

    /**
     * 上传一张图片，json随图片作为七牛自定义参数x:json一起提交
     */
    public void uploadImage(String biz, String token, File file, String json) {
        // Sends a single file with flag "0", and the JSON goes along as the custom parameter
        // x:json.
        upload(biz, token, "0", Collections.singletonList(file), Collections.singletonMap("x:json", json));
    }

    private void upload(String biz, String token, String flag, final List<File> files, final Map<String, String> params) {
        // This map is the whole body of the token request.
        Map<String, Object> map = new HashMap<>();
        map.put("biz", biz);
        map.put("token", token);
        map.put("flag", flag);
        mQiNiuService.getQiniuUploadTokenAndDomain(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<QiNiuResponse>>() {
                    @Override
                    public void call(BaseResponse<QiNiuResponse> response) {
                        // A non-successful code and a missing payload both end in failed, and
                        // nothing is retried.
                        if (!ApiUtil.isSuccessful(response) || response.getData() == null) {
                            failed();
                            return;
                        }
                        // The domain is captured here because the inner callback runs later and
                        // reports it alongside the keys.
                        final String domain = response.getData().getDomain();
                        // A new helper is created for each upload, so concurrent uploads do not
                        // share callback state.
                        UploadImageToQNUtils utils = new UploadImageToQNUtils(mContext);
                        utils.setPicCallback(new UploadImageToQNUtils.QiniuTokenListener() {
                            @Override
                            public void onSuccessedcallBack(List<String> imageUrlList, List<String> fileList) {
                                if (mListener != null) {
                                    // The list is copied, so the listener gets its own ArrayList
                                    // apart from the helper's.
                                    mListener.onSuccessedcallBack(new ArrayList<>(imageUrlList), domain);
                                }
                            }

                            @Override
                            public void onFailedcallBack() {
                                failed();
                            }
                        });
                        // The upload uses the token from the response, not the token that was
                        // passed in to fetch it.
                        utils.uploadImageToQN(response.getData().getToken(), files, params);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Network and parse errors from the token request end here and reach the
                        // listener as a plain failure.
                        failed();
                    }
                });
    }

    /**
     * Does nothing when no listener is set.
     */
    private void failed() {
        if (mListener != null) {
            mListener.onFailedcallBack();
        }
    }

    public interface QiniuTokenListener {
        void onSuccessedcallBack(List<String> imageUrlList, String domain);

        void onFailedcallBack();
    }
}
