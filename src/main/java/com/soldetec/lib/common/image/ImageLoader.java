/*
 * Loads images through Glide, either into an ImageView or as a Bitmap handed to an
 * ImageLoadCallback. loadImage and display get a RequestManager from glide(). glide() binds
 * requests to a live Activity; for any other context it uses the application context, taken from
 * the given context or, if that is null, from the view's own context. loadBitmap always uses the
 * application context, and it first moves itself onto the main thread through MainHandler before
 * doing anything else.
 */
package com.soldetec.lib.common.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.soldetec.lib.common.util.MainHandler;

/** Image loading through Glide. */
public final class ImageLoader {

    private ImageLoader() {
    }

    /**
     * Glide refuses loads for destroyed activities; those (and null contexts) fall back to the
     * application context. Null when nothing usable is left.
     */
    private static RequestManager glide(Context context, ImageView view) {
        // An Activity context ties the request to that activity's lifecycle. A finishing or
        // destroyed activity yields null here rather than an application-context manager, so
        // loadImage does nothing and display sets the resource directly.
        if (context instanceof Activity) {
            Activity a = (Activity) context;
            if (a.isFinishing() || a.isDestroyed()) {
                return null;
            }
            return Glide.with(a);
        }
        // With no context, the view's context is borrowed, and any non-Activity context is widened
        // to the application context below.
        if (context == null && view != null) {
            context = view.getContext();
        }
        return context == null ? null : Glide.with(context.getApplicationContext());
    }

    public static void loadImage(Context context, ImageView view, String url) {
        loadImage(context, view, url, 0);
    }

    /** Loads {@code url} into {@code view}, showing {@code placeholder} (0 = none) meanwhile and on error. */
    public static void loadImage(Context context, ImageView view, String url, int placeholder) {
        if (view == null) {
            return;
        }
        RequestManager rm = glide(context, view);
        if (rm == null) {
            return;
        }
        RequestBuilder<Drawable> request = rm.load(url);
        if (placeholder != 0) {
            // The same resource serves as the error image, so a failed load leaves the placeholder
            // showing instead of an empty view.
            request = request.placeholder(placeholder).error(placeholder);
        }
        request.into(view);
    }

    /** Shows a drawable resource (animated WebP/GIF resources animate). */
    public static void display(Context context, ImageView view, int resId) {
        if (view == null) {
            return;
        }
        RequestManager rm = glide(context, view);
        if (rm == null) {
            // Without a usable manager the resource is still shown statically, just without Glide
            // decoding it.
            view.setImageResource(resId);
            return;
        }
        rm.load(resId).into(view);
    }

    /** Fetches {@code url} as a Bitmap; the callback runs on the main thread. */
    public static void loadBitmap(final Context context, final String url, final ImageLoadCallback callback) {
        // Off the main thread the whole call is re-posted and restarts from the top on the main
        // thread. This means the argument checks, the early onFailed and the Glide request all
        // start there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MainHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadBitmap(context, url, callback);
                }
            });
            return;
        }
        // A null context or a null or empty url fails at once without starting any Glide request.
        if (context == null || url == null || url.isEmpty()) {
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }
        // The application context means the load is not bound to any activity. The anonymous
        // target is not kept anywhere, so a caller cannot cancel it.
        Glide.with(context.getApplicationContext()).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                if (callback != null) {
                    callback.onLoaded(resource);
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                if (callback != null) {
                    callback.onFailed();
                }
            }

            // Nothing happens here, so a callback holding the delivered bitmap is not told when
            // Glide clears it.
            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }
}
