/*
 * Downloads a fixed list of links one after another, checks each file's hash against the link's
 * id, and posts start, progress, failure and success to the main thread through a
 * DownloadCallback. run drives the loop and the state field, downloadFile opens the connection,
 * and writeStream copies the bytes while sending throttled progress within an item. Verified files
 * go into FitnessVideoCache and failed ones are deleted. cancel only sets a flag that the loop
 * reads before each item.
 */
package com.soldetec.business.fitness.media;

import android.text.TextUtils;

import com.soldetec.business.AppHolder;
import com.soldetec.business.fitness.bean.FitnessLinkBean;
import com.soldetec.lib.common.download.DownloadCallback;
import com.soldetec.lib.common.util.FileUtils;
import com.soldetec.lib.common.util.MainHandler;
import com.soldetec.lib.common.util.NetworkUtils;
import com.soldetec.lib.common.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Description:下载任务
 */

public class DownloadTask implements Runnable {

    public static final int TASK_STATE_INIT = 0;
    public static final int TASK_STATE_EXECUTING = 1;
    public static final int TASK_STATE_DOWNLOADING = 2;
    // 任务结束，取消或全部下载完成
    public static final int TASK_STATE_FINISHED = 3;
    public static final int TASK_STATE_NONET = 4;

    /**
     * Moves from INIT to EXECUTING, then DOWNLOADING, then FINISHED, or to NONET when an error
     * happens while the device has no network.
     */
    private int state;
    private List<FitnessLinkBean> items;
    private boolean cancelled;
    private DownloadCallback listener;
    /**
     * Each item's share of the 100% bar, e.g. 4 items give 25 each; it stays 0 for an empty list.
     */
    private float progressPerItem;
    private float progress;
    /**
     * Last value posted from writeStream; together with lastUpdateTime it limits updates to one
     * per 100 ms.
     */
    private int lastProgress;
    private long lastUpdateTime;
    private boolean failed;

    public DownloadTask(List<FitnessLinkBean> items, DownloadCallback listener) {
        super();
        this.items = new ArrayList<>();
        this.state = TASK_STATE_INIT;
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
            progressPerItem = 100f / this.items.size();
        }
        this.listener = listener;
    }

    public void cancel() {
        cancelled = true;
    }

    public void setListener(DownloadCallback listener) {
        this.listener = listener;
    }

    public int getState() {
        return state;
    }

    public boolean isRunning() {
        return this.state == TASK_STATE_EXECUTING || this.state == TASK_STATE_DOWNLOADING;
    }

    public boolean isFailed() {
        return this.failed;
    }

    @Override
    public void run() {
        failed = false;
        cancelled = false;

        this.state = TASK_STATE_EXECUTING;
        if (listener != null) {
            MainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStart();
                }
            });
        }

        for (int i = 0; i < items.size(); i++) {
            // Cancellation is checked only between items, so the file being written still finishes
            // and is verified.
            if (cancelled) {
                // After a no-network stop, onSuccess is not sent, because onFailure was already
                // posted.
                if(this.state!=TASK_STATE_NONET){
                    this.state = TASK_STATE_FINISHED;
                    if (listener != null) {
                        MainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess();
                            }
                        });
                    }
                }
                return;
            }
            this.state = TASK_STATE_DOWNLOADING;
            // The title is used as the download address, and desc is the local path that
            // DownloadManager prepared.
            downloadFile(items.get(i).getTitle(), items.get(i).getDesc());

            // The hash must equal the video id. A mismatch, including a failed download, fails the
            // task, deletes the file and drops any cache entry for this id.
            String checkResult = FileUtils.getFileHash(new File(items.get(i).getDesc()));
            if(TextUtils.equals(items.get(i).getUrl(), checkResult)){
                // Setting enabled is what lets FitnessVideoCache.put accept the item.
                items.get(i).setEnabled(true);
                FitnessVideoCache.getInstance().put(items.get(i));
            } else{
                //处理下载异常自动删除文件
                failed = true;
                new File(items.get(i).getDesc()).delete();
                FitnessVideoCache.getInstance().remove(items.get(i).getUrl());
            }

            // Each item adds its share, and the last item forces exactly 100 so float rounding,
            // such as three shares of 33.33, cannot stop at 99.
            if (listener != null && !cancelled) {
                progress += progressPerItem;
                if (i == items.size() - 1) {
                    progress = 100;
                }
                MainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProgress((int) progress);
                    }
                });
            }
        }

        // Reached after the last item or at once for an empty list; items that failed still end in
        // onSuccess, so callers must check isFailed.
        if(this.state!=TASK_STATE_NONET){
            this.state = TASK_STATE_FINISHED;
            if (listener != null) {
                MainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess();
                    }
                });
            }
        }
    }

    /**
     * Any exception marks the task failed. If the device then has no network and a listener is
     * attached, the state becomes NONET, onFailure is posted and cancelled is set, so run stops
     * before the next item.
     */
    private void downloadFile(String url, String path) {
        try {
            if (StringUtils.isEmpty(url) || StringUtils.isEmpty(path)) {
                return;
            }

            String encodedUrl = URLEncoder.encode(url, "utf-8").replaceAll("\\+", "%20")
                    .replaceAll("%3A", ":").replaceAll("%2F", "/").replaceAll("%3F", "?")
                    .replaceAll("%3D", "=").replaceAll("%26", "&").replaceAll("%25", "%");
            URL connectUrl = new URL(encodedUrl);
            URLConnection conn = connectUrl.openConnection();
            conn.setReadTimeout(30 * 1000);
            conn.setConnectTimeout(30 * 1000);
            // Is -1 when the server sends no length; writeStream then posts only the progress of
            // completed items.
            long totalSize = conn.getContentLength();
            File targetFile = new File(path);
            FileUtils.ensureDir(targetFile.getParentFile());
            // An existing file at the path is removed so the new copy starts empty.
            if (targetFile.exists()) {
                targetFile.delete();
            }
            InputStream is = conn.getInputStream();
            writeStream(targetFile, is, totalSize);
        } catch (Exception e) {
            failed = true;
            e.printStackTrace();
            if (NetworkUtils.getNetworkType(AppHolder.getContext()) == 0
                    && listener != null && !cancelled) {
                this.state = TASK_STATE_NONET;
                MainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailure();
                    }
                });
                cancelled = true;
            }
        }
    }

    /**
     * Copies in 2 KB chunks, and the finally block closes both streams whether or not the copy
     * failed.
     */
    private void writeStream(File targetFile, InputStream is, long totalSize) {
        FileOutputStream outStream = null;
        int byteCount = 2048;
        byte[] buffer = new byte[byteCount];
        long readed = 0;
        try {
            FileUtils.ensureDir(targetFile.getParentFile());
            outStream = new FileOutputStream(targetFile);
            int length = 0;
            while ((length = is.read(buffer)) != -1) {
                readed += length;
                outStream.write(buffer, 0, length);
                if (listener != null && !cancelled) {
                    if (progress != lastProgress
                            && System.currentTimeMillis() - lastUpdateTime > 100) {
                        lastUpdateTime = System.currentTimeMillis();
                        // Interpolates within the current item, e.g. progress 25, share 25 and 512
                        // of 1024 bytes read give 37.
                        lastProgress = totalSize > 0
                                ? (int) (progress + readed * progressPerItem / totalSize)
                                : (int) progress;
                        MainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(lastProgress);
                            }
                        });
                    }
                }
            }
            outStream.flush();
        } catch (Exception e) {
            failed = true;
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
