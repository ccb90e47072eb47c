/*
 * Connects a page's file input to Android pickers. onShowFileChooser stores the page's callback
 * and asks for camera and storage permission. Once permission is granted, it launches a chooser
 * that combines a gallery image picker with each camera activity, all set to write to a
 * pre-created file. The hosting activity must forward its results to handleActivityResult, which
 * turns a request-code-1 result into URIs and answers the stored callback once. The pending
 * callbacks and cameraImageUri are state shared between opening the chooser and reading its
 * result.
 */
package com.soldetec.business.nativeh5.view.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.bubu.qingsong.R;
import com.soldetec.business.permission.PermissionCallback;
import com.soldetec.business.permission.PermissionManager;
import com.soldetec.business.share.ShareFileUtils;
import com.soldetec.business.util.ResourceUtils;

import java.io.File;
import java.util.ArrayList;

public class FileChooserChromeClient extends WebChromeClient {
    private Activity activity;
    /**
     * URI from ShareFileUtils for the photo file created before the chooser opens. It is the
     * answer whenever a result carries no usable data.
     */
    private Uri cameraImageUri;

    /**
     * Pending callback from onShowFileChooser; while non-null, the page is still waiting for an
     * answer.
     */
    private ValueCallback<Uri[]> filePathCallbacks;
    private ValueCallback<Uri> uploadMessage;

    public FileChooserChromeClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // A newer request replaces any callback that is still pending.
        this.filePathCallbacks = valueCallback;
        openFileChooser();
        // Returning true tells WebView that the app answers the callback itself, later in
        // handleActivityResult or onDenied.
        return true;
    }

    /**
     * A pending array callback wins over the single-Uri one.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results that arrive with no pending callback are ignored. The single-Uri path does not
        // check the request code.
        if (this.uploadMessage != null || this.filePathCallbacks != null) {
            // data stays null for a cancelled result or a missing intent. In either case the
            // single-Uri path answers with cameraImageUri.
            Uri data = (intent == null || resultCode != Activity.RESULT_OK) ? null : intent.getData();
            if (this.filePathCallbacks != null) {
                handleLollipopResult(requestCode, resultCode, intent);
                return;
            }
            ValueCallback<Uri> valueCallback = this.uploadMessage;
            if (valueCallback != null) {
                if (data == null) {
                    // Example: RESULT_CANCELED gives data null, so the callback receives
                    // cameraImageUri and is then cleared.
                    valueCallback.onReceiveValue(this.cameraImageUri);
                    this.uploadMessage = null;
                    return;
                }
                valueCallback.onReceiveValue(data);
                this.uploadMessage = null;
            }
        }
    }

    @SuppressLint({"NewApi"})
    private void openFileChooser() {
        // Both permissions are requested together. The chooser opens only from onGranted.
        PermissionManager.getInstance().requestPermissions(this.activity, new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionCallback() {
            @Override
            public void onGranted() {
                // Photos go to a subfolder of the public Pictures directory, named by a string
                // resource. mkdirs creates it along with any missing parents.
                String dirName = ResourceUtils.getString(R.string.ek);
                File pictureDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), dirName);
                if (!pictureDir.exists()) {
                    pictureDir.mkdirs();
                }
                // The file name is IMG_ followed by the current milliseconds, so each capture gets
                // its own file.
                File imageFile = new File(pictureDir + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg");
                FileChooserChromeClient fileChooserChromeClient = FileChooserChromeClient.this;
                // Stored on the instance so the result handlers can fall back to it when a capture
                // returns no data.
                fileChooserChromeClient.cameraImageUri = ShareFileUtils.getFileUri(fileChooserChromeClient.activity, imageFile);
                // Offer every camera app as an extra choice next to the gallery picker.
                Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                ArrayList cameraIntents = new ArrayList();
                for (ResolveInfo resolveInfo : FileChooserChromeClient.this.activity.getPackageManager().queryIntentActivities(captureIntent, 0)) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    Intent cameraIntent = new Intent(captureIntent);
                    // Each copy targets one resolved activity explicitly, so the chooser lists it
                    // as a separate entry.
                    cameraIntent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
                    cameraIntent.setPackage(packageName);
                    // "output" is the MediaStore.EXTRA_OUTPUT key, which tells the camera to write
                    // the full image to cameraImageUri.
                    cameraIntent.putExtra("output", FileChooserChromeClient.this.cameraImageUri);
                    cameraIntents.add(cameraIntent);
                }
                Intent pickIntent = new Intent("android.intent.action.GET_CONTENT");
                pickIntent.addCategory("android.intent.category.OPENABLE");
                pickIntent.setType("image/*");
                Intent chooser = Intent.createChooser(pickIntent, "Image Chooser");
                // INITIAL_INTENTS puts the camera entries in the chooser ahead of the targets
                // resolved for the gallery pick intent.
                chooser.putExtra("android.intent.extra.INITIAL_INTENTS", (Parcelable[]) cameraIntents.toArray(new Parcelable[0]));
                // Request code 1 is the only code that handleLollipopResult acts on.
                FileChooserChromeClient.this.startChooserActivity(chooser, 1);
            }

            @Override
            public void onDenied() {
                // The page's file input waits for an answer; without one it never opens again.
                if (filePathCallbacks != null) {
                    filePathCallbacks.onReceiveValue(null);
                    filePathCallbacks = null;
                }
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
            }
        });
    }

    private void startChooserActivity(Intent intent, int requestCode) {
        this.activity.startActivityForResult(intent, requestCode);
    }

    @TargetApi(21)
    private void handleLollipopResult(int requestCode, int resultCode, Intent intent) {
        Uri[] uriArr;
        // For any other request code, the array callback stays pending.
        if (requestCode == 1) {
            if (this.filePathCallbacks != null) {
                if (resultCode == Activity.RESULT_OK) {
                    // An OK result with a null intent is treated as a camera capture, so the saved
                    // file URI is sent.
                    if (intent == null) {
                        uriArr = new Uri[]{this.cameraImageUri};
                    } else {
                        // Both sources are read. ClipData gives one URI per item, and a non-null
                        // data string then replaces that array with its single URI. Example: three
                        // clip items plus a data string yield a one-element array.
                        String dataString = intent.getDataString();
                        ClipData clipData = intent.getClipData();
                        if (clipData != null) {
                            Uri[] selected = new Uri[clipData.getItemCount()];
                            for (int index = 0; index < clipData.getItemCount(); index++) {
                                selected[index] = clipData.getItemAt(index).getUri();
                            }
                            uriArr = selected;
                        } else {
                            uriArr = null;
                        }
                        if (dataString != null) {
                            uriArr = new Uri[]{Uri.parse(dataString)};
                        }
                    }
                } else {
                    // Any non-OK result answers null, so the page's input receives a no-selection
                    // result.
                    this.filePathCallbacks.onReceiveValue(null);
                    this.filePathCallbacks = null;
                    return;
                }
                // The callback is answered exactly once and then cleared. A cancelled result
                // answers with no selection. When an OK result collected nothing, the camera
                // target is sent instead.
                if (uriArr != null) {
                    this.filePathCallbacks.onReceiveValue(uriArr);
                    this.filePathCallbacks = null;
                    return;
                }
                this.filePathCallbacks.onReceiveValue(new Uri[]{this.cameraImageUri});
                this.filePathCallbacks = null;
            }
        }
    }

}
