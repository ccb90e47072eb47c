/*
 * Fetches a URL into a file off the main thread and reports through a DownloadCallback on the main
 * thread. download posts onStart, runs fetch on the ThreadUtil pool, and posts onSuccess or
 * onFailure from its boolean result. fetch streams the body into a sibling .tmp file and posts
 * progress whenever the whole percent changes. It then checks the byte count against the declared
 * length and renames the file into place. An HTTP error, a missing body, a short body or any
 * exception all end in false. A single OkHttp client with 30s connect and 60s read timeouts serves
 * all downloads.
 */
package com.soldetec.lib.common.download;

import com.soldetec.lib.common.util.FileUtils;
import com.soldetec.lib.common.util.MainHandler;
import com.soldetec.lib.common.util.ThreadUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a URL to a file with OkHttp on the shared background pool. The body is written to
 * "&lt;file&gt;.tmp" and renamed on completion, so {@code target} only ever holds a whole file.
 */
public final class FileDownloader {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    private FileDownloader() {
    }

    public static void download(final String url, final File target, final DownloadCallback callback) {
        // A null callback becomes a no-op one, so the posts below need no null checks.
        final DownloadCallback cb = callback != null ? callback : new DownloadCallback();
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                cb.onStart();
            }
        });
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                // fetch blocks this pool thread for the whole transfer. Only its boolean result
                // crosses back to the main thread.
                final boolean ok = fetch(url, target, cb);
                MainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            cb.onSuccess();
                        } else {
                            cb.onFailure();
                        }
                    }
                });
            }
        });
    }

    private static boolean fetch(String url, File target, final DownloadCallback cb) {
        // A missing URL or target fails without any request, and is still reported as onFailure.
        if (url == null || url.isEmpty() || target == null) {
            return false;
        }
        // For example, /x/app.apk is written as /x/app.apk.tmp until it is complete.
        File tmp = new File(target.getPath() + ".tmp");
        try {
            FileUtils.ensureDir(target.getAbsoluteFile().getParentFile());
            Request request = new Request.Builder().url(url).build();
            // Starts at -1 so the first computed percent, even 0, is posted.
            int lastPercent = -1;
            try (Response response = CLIENT.newCall(request).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    return false;
                }
                // -1 when the server gives no length. Then no progress is computed per chunk.
                long total = body.contentLength();
                long read = 0;
                byte[] buffer = new byte[8192];
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        read += n;
                        if (total > 0) {
                            // For example, 3,000 of 8,000 bytes gives 300,000 / 8,000 = 37. The
                            // long multiply keeps large files from overflowing.
                            int percent = (int) (read * 100 / total);
                            // Only whole-percent changes are posted, so the main thread gets at
                            // most about 101 progress calls.
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                postProgress(cb, percent);
                            }
                        }
                    }
                }
                // The stream ended before the declared length, so the partial file is dropped.
                if (total > 0 && read != total) {
                    tmp.delete();
                    return false;
                }
            }
            // The old file is deleted first, because File.renameTo can fail when the destination
            // exists.
            if (target.exists()) {
                target.delete();
            }
            // The target is replaced only here, after a full write. A failed rename leaves no temp
            // file behind.
            if (!tmp.renameTo(target)) {
                tmp.delete();
                return false;
            }
            if (lastPercent != 100) {
                // Unknown length: progress is reported once, at the end.
                postProgress(cb, 100);
            }
            return true;
        } catch (Exception e) {
            // Any exception discards the partial temp file. Because the rename comes last, the
            // target keeps its earlier contents.
            tmp.delete();
            return false;
        }
    }

    private static void postProgress(final DownloadCallback cb, final int percent) {
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                cb.onProgress(percent);
            }
        });
    }
}
