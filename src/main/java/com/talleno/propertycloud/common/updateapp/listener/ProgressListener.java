package com.talleno.propertycloud.common.updateapp.listener;

/**
 * 下载进度回调（在读取数据的线程上调用）
 */
public interface ProgressListener {
    /**
     * @param bytesRead     已读取的字节数
     * @param contentLength 总字节数，未知时为 -1
     * @param done          是否读取完毕
     */
    void onProgress(long bytesRead, long contentLength, boolean done);
}
