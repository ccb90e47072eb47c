/*
 * Encodes text as a QR code with ZXing, renders it into a black-and-white ARGB bitmap, optionally
 * stamps a centred logo scaled to a quarter of the bitmap width, and writes the result as a JPEG
 * at the given path. generateAndSave drives the whole path and calls overlayLogo only when a logo
 * is passed. Empty content, encoder errors and file errors end in a false return instead of an
 * exception.
 */
package com.soldetec.business.share;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class QrCodeImageSaver {

    /**
     * 生成二维码并保存到图片
     *
     * @param content           二维码内容
     * @param desiredWidthPx    二维码图宽
     * @param desiredHeightPx   二维码图高
     * @param embeddedImageBmp  二维码中间嵌入logo
     * @param path              二维码图片保存路径名称
     * @param margin            二维码边距
     * @return 是否生成成功
     */
    public static boolean generateAndSave(String content, int desiredWidthPx, int desiredHeightPx, Bitmap embeddedImageBmp, String path, int margin) {
        try {
            // Null or empty content is rejected before any encoding work, so nothing is written.
            if (content == null || ("".equals(content))) {
                return false;
            }
            Map<EncodeHintType, Object> hints = new HashMap<>();
            // UTF-8 keeps non-ASCII content intact, level H is the highest QR error correction so
            // the centre hidden by a logo can still be read, and margin is the quiet-zone width
            // handed straight to the encoder.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, margin);
            final BitMatrix byteMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, desiredWidthPx, desiredHeightPx, hints);
            // Row-major ARGB buffer with index y * width + x; with width 300, the pixel at x 5, y
            // 2 lands at 605.
            int[] pixelArray = new int[desiredWidthPx * desiredHeightPx];
            for (int y = 0; y < desiredHeightPx; y++) {
                for (int x = 0; x < desiredWidthPx; x++) {
                    if (byteMatrix.get(x, y)) {//数值是否为1
                        // Set modules become opaque black and all other pixels opaque white, so
                        // every pixel has full alpha.
                        pixelArray[y * desiredWidthPx + x] = 0xff000000;
                    } else {
                        pixelArray[y * desiredWidthPx + x] = 0xffffffff;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(desiredWidthPx, desiredHeightPx, Bitmap.Config.ARGB_8888);
            // The stride equals desiredWidthPx because the buffer above holds one full row per
            // width step.
            bitmap.setPixels(pixelArray, 0, desiredWidthPx, 0, 0, desiredWidthPx, desiredHeightPx);
            //给二维码加logo

            if (embeddedImageBmp != null) {
                // overlayLogo may return null for a zero-sized bitmap or a drawing failure, which
                // the check below turns into false.
                bitmap = overlayLogo(bitmap, embeddedImageBmp);
            }
            if (bitmap == null) {
                return false;
            }

            // 将最终生成的二维码保存到图片
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(path);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // Reached only when the encoder threw WriterException.
        return false;
    }

    /**
     * Returns null for a missing or zero-sized base, the unchanged base for a missing or
     * zero-sized logo, and otherwise a new bitmap with the logo drawn on top.
     */
    private static Bitmap overlayLogo(Bitmap bitmap, Bitmap logo) {
        if (bitmap == null) {
            return null;
        }

        if (logo == null) {
            return bitmap;
        }

        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();

        if (bmpWidth == 0 || bmpHeight == 0) {
            return null;
        }

        if (logoWidth == 0 || logoHeight == 0) {
            return bitmap;
        }

        // The logo is scaled to a quarter of the QR width; a 400 px code with a 200 px logo gives
        // 400 / 4 / 200 = 0.5, so the logo is drawn 100 px wide.
        float scaleFactor = bmpWidth * 1.0f / 4 / logoWidth;// 二维码宽度的四分之一
        Bitmap newMap = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(newMap);
            canvas.drawBitmap(bitmap, 0, 0, null);

            // Scaling about the centre pivot and then drawing the logo at the offset that centres
            // it unscaled keeps it centred after scaling.
            canvas.scale(scaleFactor, scaleFactor, bmpWidth / 2, bmpHeight / 2);
            canvas.drawBitmap(logo, (bmpWidth - logoWidth) / 2, (bmpHeight - logoHeight) / 2, null);
            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            newMap = null;
            e.getStackTrace();
        }

        return newMap;
    }
}
