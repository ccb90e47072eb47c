/*
 * Saves a base64 image sent from the web layer as a PNG file and reports the saved path, or an
 * error, through the bridge callback. The constructor reads content, fileName and savePathType
 * from the "params" object. saveImage first requests storage write permission, then decodes the
 * image and picks either the public camera folder or a pictures folder under the app's files
 * directory. Compressing and writing run on a worker thread; the media scanner is then told about
 * the file and the callback receives its absolute path.
 */
package com.soldetec.business.nativeh5.handler;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.soldetec.business.nativeh5.dsbridge.CompletionHandler;
import com.soldetec.business.permission.PermissionCallback;
import com.soldetec.business.permission.PermissionManager;
import com.soldetec.lib.common.util.BitmapUtils;
import com.soldetec.lib.common.util.ThreadUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class ImageSaver {

    private CompletionHandler callback;

    private Activity activity;

    private String content;
    private String fileName;
    private int savePathType;       // 保存路径类型，0：系统相册目录，1：内部存储目录

    /**
     * If "params" is missing, the exception is caught and content stays null, so saveImage later
     * fails with " content is null".
     */
    public ImageSaver(Activity activity, JSONObject data, CompletionHandler callback) {
        this.savePathType = 0;
        this.callback = callback;
        this.activity = activity;
        try {
            JSONObject params = data.optJSONObject("params");
            content = params.optString("content");   // base64图片内容
            fileName = params.optString("fileName"); // 文件自定义名称
            savePathType = params.optInt("savePathType", 0); // 保存路径类型，0：系统相册目录，1：内部存储目录
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveImage() {
        final String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PermissionManager.getInstance().requestPermissions(activity, permissions, new PermissionCallback() {
            @Override
            public void onGranted() {
                // 提取有效数据部分（去掉前缀）
                String imgBody = content;
                // A data URL such as "data:image/png;base64,AAAA" becomes "AAAA"; a string without
                // the marker passes through unchanged.
                String imgParam = stripBase64Prefix(imgBody);
                if (!TextUtils.isEmpty(imgParam)) {
                    Bitmap bitmap = BitmapUtils.base64ToBitmap(imgParam);

                    String savePath = getCameraDir();
                    if (savePathType == 1) {// 内部存储目录
                        savePath = getPicturesDir();
                    }
                    String imgName;
                    if (!TextUtils.isEmpty(fileName)) {
                        // The suffix is appended directly, so fileName "a" gives "ah5.png"; with
                        // no fileName, the current time in milliseconds is used.
                        imgName = fileName + "h5.png";
                    } else {
                        imgName = System.currentTimeMillis() + "h5.png";
                    }
                    saveImageAsync(activity, bitmap, savePath, imgName);
                } else {
                    callback.faile(" content is null");
                }
            }

            @Override
            public void onDenied() {
                callback.faile("permission denied");
            }
        });
    }

    /**
     * Cuts at the first "base64," only; index plus 7 skips exactly those seven characters.
     */
    private String stripBase64Prefix(String imageParam) {
        if (!TextUtils.isEmpty(imageParam) && imageParam.contains("base64,")) {
            int index = imageParam.indexOf("base64,");
            return imageParam.substring(index + 7); // 7 是 "base64," 的长度
        }
        return imageParam;
    }

    /**
     * 系统相册路径
     */
    private String getCameraDir() {
        // The result of mkdirs is not checked; a failure to create the folder shows up later as a
        // write exception.
        String cameraPath = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
        File cameraDir = new File(cameraPath);
        if(!cameraDir.exists()) {
            cameraDir.mkdirs();
        }
        return cameraPath;
    }

    /**
     * 内部存储路径
     */
    private String getPicturesDir() {
        String picturesPath = activity.getFilesDir() + "/pictures/";
        File picturesDir = new File(picturesPath);
        if (!picturesDir.exists()) {
            picturesDir.mkdirs();
        }
        return picturesPath;
    }

    /**
     * The callback is invoked from the worker thread, not from the thread that called saveImage.
     */
    private void saveImageAsync(final Context context, final Bitmap bitmap, final String savePath, final String fileName) {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                writeImageFile(context, bitmap, savePath, fileName);
            }
        });
    }

    /**
     * Appending the separator stops a sibling such as "/a/bc" from passing as inside "/a/b".
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        return file.getCanonicalPath().startsWith(dirPath + File.separator);
    }

    private void writeImageFile(Context context, Bitmap bitmap, String savePath, String fileName) {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        FileOutputStream fos = null;
        try {
            File file = new File(savePath, fileName);
            // A fileName containing "../" resolves outside savePath and is rejected before
            // anything is written.
            if (!isInsideDir(new File(savePath), file)) {
                callback.faile("invalid fileName");
                return;
            }
            // PNG is lossless, so Android ignores the quality value 90 here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, outStream); // PNG支持透明通道
            fos = new FileOutputStream(file);
            fos.write(outStream.toByteArray());

            Uri uri = Uri.fromFile(file);
            // The broadcast asks the media scanner to index the new file so gallery apps can list
            // it.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

            JSONObject result = new JSONObject();
            result.put("imgLocalPath", file.getAbsolutePath());
            callback.complete(result);
        } catch (Exception e) {
            e.printStackTrace();
            callback.faile(e.toString());
        } finally {
            // Closing in finally releases the file handle on the error paths too.
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
