/*
 * Decorates an OkHttp response body so that every read from its source passes the running byte
 * total, the declared length and an end flag to a ProgressListener. Content type and length
 * delegate to the wrapped body. source() lazily builds one buffered counting source over the
 * wrapped source and then reuses it, so the total accumulates across all reads.
 */
package com.talleno.propertycloud.common.updateapp.helper;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.ResponseBody;
import com.talleno.propertycloud.common.updateapp.listener.ProgressListener;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 包装响应体，读取时把已读字节数报告给进度监听
 */
public class ProgressResponseBody extends ResponseBody {

    private final ResponseBody mResponseBody;
    private final ProgressListener mProgressListener;
    private BufferedSource mBufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
        this.mResponseBody = responseBody;
        this.mProgressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return mResponseBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return mResponseBody.contentLength();
    }

    @Override
    public BufferedSource source() throws IOException {
        // The buffered source is cached so that repeated calls share one counter; a new wrapper
        // per call would restart the total at zero.
        if (mBufferedSource == null) {
            mBufferedSource = Okio.buffer(countingSource(mResponseBody.source()));
        }
        return mBufferedSource;
    }

    private Source countingSource(Source source) {
        return new ForwardingSource(source) {
            long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // A result of -1 marks end of stream and adds nothing. For example, reads of 8192,
                // then 2000, then -1 report totals 8192, 10192 and 10192, with done true only on
                // the last.
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                // The listener runs on the thread doing the read and is also called for the final
                // -1 read; the length comes from the wrapped body.
                mProgressListener.onProgress(totalBytesRead, mResponseBody.contentLength(), bytesRead == -1);
                return bytesRead;
            }
        };
    }
}
