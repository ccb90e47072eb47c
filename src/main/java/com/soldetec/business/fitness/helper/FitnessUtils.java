/*
 * Small helpers for fitness playback: duration text, percentage-to-volume conversion, and building
 * video sources that pair a remote URL with a locally cached copy when one exists.
 */
package com.soldetec.business.fitness.helper;

import com.soldetec.business.fitness.bean.FitnessActionBean;
import com.soldetec.business.fitness.media.FitnessVideoCache;
import com.soldetec.business.fitness.view.MyVideoView;
import com.soldetec.lib.common.util.StringUtils;

import java.text.SimpleDateFormat;

public class FitnessUtils {

    private static SimpleDateFormat shortFormat = new SimpleDateFormat("");
    private static SimpleDateFormat longFormat = new SimpleDateFormat("");

    public static String formatDuration(long duration) {
        // Durations are in milliseconds; exactly 3,600,000 still goes to the short formatter.
        if (duration > 3600000) {//Exceeds one hour
            return longFormat.format(duration);
        } else {
            return shortFormat.format(duration);
        }
    }

    public static float percentToFloat(int percent) {
        // Maps a 0–100 percentage to a 0–1 volume, e.g. 40 gives 0.4; input is not clamped.
        return (float) percent / 100f;
    }

    public static String resolveUrl(String urlInCourseJson, String md5) {

        // The cache is looked up by the md5 value; when no local path is found, the URL from the
        // course JSON is returned unchanged.
        String localPath = FitnessVideoCache.getInstance().getLocalPath(md5);

        if (!StringUtils.isEmpty(localPath)) {
            return localPath;
        } else {
            return urlInCourseJson;
        }
    }

    public static MyVideoView.VideoSource buildVideo2(FitnessActionBean action) {
        // The main URL is always the remote one and the backup is the cached file when present,
        // else the same remote URL; a null action gives a source with neither set.
        MyVideoView.VideoSource videoSource = new MyVideoView.VideoSource();

        if (action != null) {
            videoSource.setUrl(action.getVideo2());
            videoSource.setBackupUrl(resolveUrl(action.getVideo2(), action.getVideo2_md5()));
        }

        return videoSource;
    }

    public static MyVideoView.VideoSource buildVideo3(FitnessActionBean action) {
        // Same pairing as buildVideo2, using the video3 fields.
        MyVideoView.VideoSource videoSource = new MyVideoView.VideoSource();

        if (action != null) {
            videoSource.setUrl(action.getVideo3());
            videoSource.setBackupUrl(resolveUrl(action.getVideo3(), action.getVideo3_md5()));
        }

        return videoSource;
    }

}
