package com.soldetec.lib.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Locale;

/** Shared external storage. */
public final class StorageUtils {

    private StorageUtils() {
    }

    /** The external storage root when mounted, else null. */
    @SuppressWarnings("deprecation")
    public static File getExternalSdCardRootDir() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        return Environment.getExternalStorageDirectory();
    }

    /**
     * Writes {@code bitmap} to {@code <root>/<dirName>/<fileName>} (PNG for ".png", else JPEG).
     * With {@code overwrite} false an existing file is kept and counts as saved.
     *
     * @return true when the file holds the image afterwards
     */
    public static boolean saveBitmap(Context context, String dirName, String fileName, Bitmap bitmap,
                                     boolean overwrite) {
        File root = getExternalSdCardRootDir();
        if (root == null || bitmap == null || fileName == null || fileName.isEmpty()) {
            return false;
        }
        File dir = dirName == null || dirName.isEmpty() ? root : new File(root, dirName);
        if (!FileUtils.ensureDir(dir)) {
            return false;
        }
        File file = new File(dir, fileName);
        if (file.exists()) {
            if (!overwrite) {
                return true;
            }
            file.delete();
        }
        boolean png = fileName.toLowerCase(Locale.US).endsWith(".png");
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            file.delete();
            return false;
        }
    }
}
