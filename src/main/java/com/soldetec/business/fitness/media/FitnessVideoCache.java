/*
 * Keeps a process-wide index of downloaded videos keyed by video id, rebuilt from the cache
 * directory when it is first created. Entries found on disk start unverified. isCachedValid with
 * validFile true hashes such a file once, marks it enabled on a match and deletes it on a
 * mismatch, while isCached accepts any entry that has a path. DownloadTask adds verified items
 * through put, and DownloadManager uses isCached and the directory path to decide what to fetch
 * and where to save it.
 */
package com.soldetec.business.fitness.media;

import android.os.Environment;
import android.text.TextUtils;

import com.soldetec.business.AppHolder;
import com.soldetec.business.fitness.bean.FitnessLinkBean;
import com.soldetec.lib.common.util.FileUtils;
import com.soldetec.lib.common.util.StringUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Description:视频缓存管理
 */

public class FitnessVideoCache {

    /**
     * Maps each video id to a bean whose desc is the absolute file path and whose enabled flag
     * records a passed hash check.
     */
    private ConcurrentHashMap<String, FitnessLinkBean> cache;
    private long lastScanTime;
    private static volatile FitnessVideoCache instance;


    private FitnessVideoCache() {
        // 不允许外部实例化
        super();
        cache = new ConcurrentHashMap<>();

        // 扫描缓存文件夹
        scanCache();
    }

    public static FitnessVideoCache getInstance() {
        if (instance == null) {
            synchronized (FitnessVideoCache.class) {
                if (instance == null) {
                    instance = new FitnessVideoCache();
                }
            }
        }
        return instance;
    }

    /**
     * Returns a path only after verification, so a file whose hash does not match is deleted here
     * and an empty string comes back.
     */
    public String getLocalPath(String videoId) {
        if (StringUtils.isEmpty(videoId)
                || !isCachedValid(videoId, true)) {
            return "";
        }

        FitnessLinkBean item = cache.get(videoId);
        if (item != null && !StringUtils.isEmpty(item.getDesc())) {
            return item.getDesc();
        }
        return "";
    }

    /**
     * A null list counts as all cached, and so does an empty one, since the loop never finds a
     * miss.
     */
    public boolean isAllCached(List<FitnessLinkBean> list) {
        boolean ret = false;
        if (list == null) {
            ret = true;
            return ret;
        }

        for (int i = 0; i < list.size(); i++) {
            FitnessLinkBean item = list.get(i);
            if (!isCached(item.getUrl())) {
                return ret;
            }
        }
        ret = true;
        return ret;
    }

    public boolean isCached(String videoId) {
        return isCachedValid(videoId, false);
    }

    public boolean isCachedValid(String videoId, boolean validFile) {
        boolean ret = false;
        // 先检查内存还存不存在
        if (StringUtils.isEmpty(videoId)) {
            return ret;
        }

        FitnessLinkBean item = cache.get(videoId);
        if (item == null || StringUtils.isEmpty(item.getDesc())) {
            return ret;
        } else if (item.isEnabled() || !validFile) {
            ret = true;
        } else {
            File file = new File(item.getDesc());
            if (file.exists()) {
                String checkResult = FileUtils.getFileHash(file);
                if (TextUtils.equals(videoId, checkResult)) {
                    item.setEnabled(true);
                    ret = true;
                } else {
                    remove(videoId);
                }
            }
        }
        return ret;
    }

    /**
     * Only enabled items with an id and a path are stored, each as a new bean built from the
     * caller's fields.
     */
    public void put(FitnessLinkBean item) {
        if (item == null || !item.isEnabled() || StringUtils.isEmpty(item.getUrl())
                || StringUtils.isEmpty(item.getDesc())) {
            return;
        }
        cache.put(item.getUrl(), new FitnessLinkBean(item.getTitle(), item.getDesc(),
                item.getUrl(),item.isEnabled()));
    }

    public void scanCache() {
        if (System.currentTimeMillis() - lastScanTime < 0) {
            return;
        }
        File rootDir = getCacheDir();
        if (rootDir == null) {
            return;
        }

        File[] list = rootDir.listFiles();
        if (list == null) {
            return;
        }

        // Clearing happens only after the listing succeeds, so an unreadable directory keeps the
        // current entries. A plain file named abc.mp4 becomes id abc; a name with no dot, or a
        // name such as .mp4 that leaves an empty id, is skipped.
        cache.clear();
        for (int i = 0; i < list.length; i++) {
            File item = list[i];
            if (!item.isDirectory()) {
                String name = item.getName();
                int index = name.lastIndexOf(".");
                if (index >= 0 && index < name.length()) {
                    name = name.substring(0, index);
                    if (!StringUtils.isEmpty(name)) {
                        FitnessLinkBean element = new FitnessLinkBean();
                        element.setUrl(name);
                        element.setDesc(item.getAbsolutePath());
                        element.setEnabled(false);
                        cache.put(name, element);
                    }
                }
            }
        }

        lastScanTime = System.currentTimeMillis();
    }

    /**
     * Deletes the file on disk as well as the entry; an exception while deleting is logged and the
     * entry is still removed.
     */
    public void remove(String videoId) {
        if (StringUtils.isEmpty(videoId) || !cache.containsKey(videoId)) {
            return;
        }
        String localPath = cache.get(videoId).getDesc();
        if (!StringUtils.isEmpty(localPath)) {
            File file = new File(localPath);
            try {
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cache.remove(videoId);
    }

    public String getFileExtension(String title) {
        String ret = "";
        if (!StringUtils.isEmpty(title)) {
            String[] arr = title.split(File.separator);
            if (arr != null && arr.length > 1) {
                String name = arr[arr.length - 1];
                if (!StringUtils.isEmpty(name) && name.length() > 1) {
                    int index = name.lastIndexOf(".");
                    if (index >= 0 && index < name.length()) {
                        ret = name.substring(index);
                    }
                }
            }
        }
        return ret;
    }

    public String getCacheDirPath() {
        String ret = "";
        File file = getCacheDir();
        if (file != null) {
            ret = file.getAbsolutePath();
        }
        return ret;
    }

    /**
     * Uses the app's external fitnessVideo directory when external storage is mounted or not
     * removable, and internal files otherwise; getExternalFilesDir may return null, which callers
     * treat as having no directory.
     */
    public File getCacheDir() {
        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()){
            return AppHolder.getContext().getExternalFilesDir("fitnessVideo");
        }else{
            return AppHolder.getContext().getFilesDir();
        }
    }
}
