/*
 * Filters a plan's video links down to those that still need a download and runs them as one
 * DownloadTask per plan id on a bounded pool. Tasks are tracked by plan id so that later calls can
 * reuse, replace or cancel them. FitnessVideoCache supplies the cached check and the target
 * directory, and finished tasks store verified files back into it. Tasks stay in the map after
 * finishing until cancelTask removes them.
 */
package com.soldetec.business.fitness.media;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bubu.qingsong.R;
import com.soldetec.business.common.toast.ToastUtils;
import com.soldetec.business.fitness.bean.FitnessLinkBean;
import com.soldetec.business.util.ResourceUtils;
import com.soldetec.lib.common.download.DownloadCallback;
import com.soldetec.lib.common.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Description:下载任务管理器
 */

public class DownloadManager {

    private Map<String, DownloadTask> tasks;
    private ThreadPoolExecutor executor;
    private static volatile DownloadManager instance;


    private DownloadManager() {
        // 不允许实例化
        super();
        tasks = new HashMap<>();

        // One core thread, at most ten, and a queue of ten: tasks queue before extra threads
        // start, so with ten running and ten queued the next task is rejected and only a toast is
        // shown.
        executor = new ThreadPoolExecutor(1, 10, 10, TimeUnit.SECONDS,
                new ArrayBlockingQueue<Runnable>(10), new ThreadFactory() {
            @Override
            public Thread newThread(@NonNull Runnable arg0) {
                Thread ret = new Thread(arg0, "fitness_thread");
                ret.setDaemon(false);
                return ret;
            }
        }, new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
                ToastUtils.showToast(ResourceUtils.getString(R.string.j4));
            }
        });
    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only flags the task; unlike cancelTask, it leaves the task in the map.
     */
    public void cancel(String planId) {
        DownloadTask task = getTask(planId);
        if (task != null) {
            task.cancel();
        }
    }

    public DownloadTask getTask(String planId) {
        if (!StringUtils.isEmpty(planId)) {
            return tasks.get(planId);
        }
        return null;
    }

    /**
     * Example: of four links, one with an empty title, one whose id is already cached and one
     * repeating an earlier link's id are skipped, so a task for the single remaining link starts.
     * When nothing remains, onSuccess fires at once and null is returned; after a toast, null also
     * comes back for an empty list or plan id.
     */
    public DownloadTask download(String planId, List<FitnessLinkBean> list, DownloadCallback listener) {
        DownloadTask ret = null;
        if (list == null || list.size() <= 0 || StringUtils.isEmpty(planId)) {
            ToastUtils.showToast(ResourceUtils.getString(R.string.fp));
            return ret;
        }

        // 检查视频资源是不是已经下载好了
        List<FitnessLinkBean> validList = new ArrayList<>();
        String cacheDir = FitnessVideoCache.getInstance().getCacheDirPath();
        for (int i = 0; i < list.size(); i++) {
            FitnessLinkBean link = list.get(i);
            if (StringUtils.isEmpty(link.getTitle())) {
                continue;
            }
            if (FitnessVideoCache.getInstance().isCached(link.getUrl())
                    || containsItem(validList, link)) {
                continue;
            }
            String fileName = link.getUrl() + FitnessVideoCache.getInstance().getFileExtension(link.getTitle());
            // Rejects names that would step out of the cache directory, such as ones containing a
            // separator or equal to . or ..
            if (!isPlainFileName(fileName)) {
                continue;
            }
            link.setDesc(cacheDir + File.separator + fileName);
            validList.add(link);
        }

        if (validList.size() <= 0) {
            if (listener != null) {
                listener.onSuccess();
            }
            return null;
        }

        // A task that is not downloading, including one still queued, executing or finished, is
        // cancelled and replaced. A downloading one is kept and only gets the new listener, so its
        // file list is not changed.
        if (!tasks.containsKey(planId)) {
            ret = new DownloadTask(validList, listener);
            executor.execute(ret);
            putTask(planId, ret);
        } else {
            DownloadTask task = tasks.get(planId);
            if (task != null && task.getState() != DownloadTask.TASK_STATE_DOWNLOADING) {
                cancelTask(planId);
                ret = new DownloadTask(validList, listener);
                executor.execute(ret);
                putTask(planId, ret);
            } else {
                ret = tasks.get(planId);
                ret.setListener(listener);
            }
        }
        return ret;
    }


    private boolean isPlainFileName(String name) {
        return !StringUtils.isEmpty(name)
                && name.indexOf('/') < 0
                && name.indexOf(File.separatorChar) < 0
                && !".".equals(name)
                && !"..".equals(name);
    }

    /**
     * Matches by id only; an item without an id is never reported as a duplicate.
     */
    private boolean containsItem(List<FitnessLinkBean> target, FitnessLinkBean item) {
        boolean ret = false;
        if (item == null || StringUtils.isEmpty(item.getUrl())) {
            return ret;
        }
        for (int i = 0; i < target.size(); i++) {
            if (TextUtils.equals(target.get(i).getUrl(), item.getUrl())) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    public synchronized void putTask(String planId, DownloadTask task) {
        if (!StringUtils.isEmpty(planId)) {
            tasks.put(planId, task);
        }
    }

    public synchronized void cancelTask(String planId) {
        if (StringUtils.isEmpty(planId)) {
            return;
        }

        if (!tasks.containsKey(planId)) {
            return;
        }

        tasks.get(planId).cancel();
        tasks.remove(planId);
    }
}
