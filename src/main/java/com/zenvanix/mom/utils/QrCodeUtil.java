package com.zenvanix.mom.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.library.utils.DimensionUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws QR codes with zxing.
 */
public class QrCodeUtil {
    /** Side of the image in dp. */
    private static final int SIZE_DP = 200;

    public interface OnZxingResult {
        void onResult(Bitmap bitmap);
    }

    /**
     * Encodes the text (UTF-8) as a black-on-white QR image and hands it to the callback.
     */
    public static void createQrImage(String content, OnZxingResult result) {
        // The requested side in pixels. zxing scales the modules to fit it.
        int size = DimensionUtil.dip2px(SIZE_DP);
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // A quiet zone of one module instead of zxing's default four, so the code fills more of
        // the image.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        } catch (WriterException e) {
            // only text too long for any QR version fails here
            throw new IllegalArgumentException("Cannot encode as QR code: " + content, e);
        }
        // The size is read back from the matrix rather than assumed equal to the requested size.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major: pixel (x, y) sits at y * width + x.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        // The callback runs on the caller's thread before this method returns.
        result.onResult(bitmap);
    }
}
