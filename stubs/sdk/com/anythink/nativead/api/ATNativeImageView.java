// Stand-in for TopOn/AnyThink SDK (com.anythink.nativead.api.ATNativeImageView): an ImageView that
// shows an ad image by URL. The stand-in reads local URLs only (file:///android_asset/..., file:,
// content:, android.resource:); its own ads' "standin:" images are drawn as a plain "AD" tile;
// anything else (http) stays empty, as there is no network.
package com.anythink.nativead.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;

public class ATNativeImageView extends ImageView {
    private static final String ASSET_PREFIX = "file:///android_asset/";

    public ATNativeImageView(Context context) {
        super(context);
    }

    public ATNativeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ATNativeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImage(String url) {
        if (url == null || url.isEmpty()) {
            setImageDrawable(null);
        } else if (url.startsWith("standin:")) {
            setImageDrawable(new TileDrawable(url.contains("icon") ? 0xFFFF7043 : 0xFF5C6BC0));
        } else if (url.startsWith(ASSET_PREFIX)) {
            Bitmap bitmap = null;
            try (InputStream in = getContext().getAssets().open(url.substring(ASSET_PREFIX.length()))) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception ignored) {
                // A missing asset leaves the view empty, like a failed download.
            }
            setImageBitmap(bitmap);
        } else if (url.startsWith("file:") || url.startsWith("content:") || url.startsWith("android.resource:")) {
            setImageURI(Uri.parse(url));
        } else {
            setImageDrawable(null);
        }
    }

    /** A plain coloured tile with "AD" in the middle. */
    private static final class TileDrawable extends Drawable {
        private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

        TileDrawable(int color) {
            fill.setColor(color);
            text.setColor(0xFFFFFFFF);
            text.setTextAlign(Paint.Align.CENTER);
            text.setFakeBoldText(true);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            canvas.drawRect(bounds, fill);
            text.setTextSize(Math.min(bounds.width(), bounds.height()) / 3f);
            canvas.drawText("AD", bounds.exactCenterX(), bounds.exactCenterY() - (text.descent() + text.ascent()) / 2, text);
        }

        @Override
        public void setAlpha(int alpha) {
            fill.setAlpha(alpha);
            text.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            fill.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.OPAQUE;
        }
    }
}
