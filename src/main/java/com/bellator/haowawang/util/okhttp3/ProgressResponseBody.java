/*
 * Wraps a ResponseBody so that each read from it reports cumulative progress to a
 * ProgressResponseListener. Content type and length come straight from the wrapped body. source()
 * wraps the underlying source once in a counting ForwardingSource and caches the buffered result.
 * Every consumer of this body therefore reads through the same counter.
 */
package com.bellator.haowawang.util.okhttp3;

import java.io.IOException;

import javax.annotation.Nullable;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * Description : 进度响应体
 */

public class ProgressResponseBody extends ResponseBody {

    private ResponseBody sourceResponseBody;
    private ProgressResponseListener progressResponseListener;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody sourceResponseBody,
                                ProgressResponseListener progressResponseListener) {
        this.sourceResponseBody = sourceResponseBody;
        this.progressResponseListener = progressResponseListener;
    }

    @Nullable
    @Override
    public MediaType contentType() {
        return sourceResponseBody.contentType();
    }

    @Override
    public long contentLength() {
        return sourceResponseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // The wrapper is built lazily and cached. Building it again would create a new counter
        // starting at 0 over the same underlying stream.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(source(sourceResponseBody.source()));
        }
        return bufferedSource;
    }

    private Source source(Source source) {
        return new ForwardingSource(source) {
            long readCount = 0l;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long curReadCount = super.read(sink, byteCount);
                // Adding 0 on -1 keeps the total correct at end of stream. Example: reads of 64,
                // 36 and then -1 on a 100-byte body report 64, 100 and 100.
                readCount += curReadCount == -1 ? 0 : curReadCount;
                //通过回调的方式把当前的进度暴露出去
                if (progressResponseListener != null) {
                    // The total reported is the body's content length. done is true only on the
                    // end-of-stream read, which repeats the final readCount.
                    progressResponseListener.onResponseProgress(readCount, sourceResponseBody.contentLength(), curReadCount == -1);
                }
                return curReadCount;
            }
        };
    }
}
