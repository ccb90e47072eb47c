package com.xm.xmcommon.business.http.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

/**
 * Sends request bodies gzip-compressed with "Content-Encoding: gzip". A body that is already gzip
 * data (it starts with the gzip magic bytes 1f 8b, as ApiClient.postContent writes it) is only
 * labelled, not compressed twice. Requests without a body, or that already name a
 * Content-Encoding, pass unchanged. Gzip responses are unpacked by OkHttp itself.
 */
public class GzipInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        RequestBody body = original.body();
        if (body == null || original.header("Content-Encoding") != null) {
            return chain.proceed(original);
        }
        Buffer raw = new Buffer();
        body.writeTo(raw);
        Buffer gzipped;
        if (raw.size() >= 2 && raw.getByte(0) == (byte) 0x1f && raw.getByte(1) == (byte) 0x8b) {
            gzipped = raw;
        } else {
            gzipped = new Buffer();
            BufferedSink sink = Okio.buffer(new GzipSink(gzipped));
            sink.writeAll(raw);
            sink.close();
        }
        MediaType contentType = body.contentType();
        RequestBody compressed = RequestBody.create(contentType, gzipped.readByteString());
        Request request = original.newBuilder()
                .header("Content-Encoding", "gzip")
                .method(original.method(), compressed)
                .build();
        return chain.proceed(request);
    }
}
