package com.zxing.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.InputStream;

/**
 * Stand-in for the copied zxing scanner screen (not served here). The camera is a device: the
 * picture named by the starting Intent's data Uri stands in for the camera frame. The code in it
 * is decoded with zxing core; the screen finishes with RESULT_OK and the text in the String extra
 * "data", or RESULT_CANCELED when there is no picture or nothing decodes.
 */
public class CaptureActivity extends Activity {

    private static final String EXTRA_DATA = "data";

    private static final int MAX_SIDE = 1600;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This stub decodes one picture named by the Intent's data Uri, where the zxing scanner
        // screen decodes live camera preview frames.
        Uri frame = getIntent().getData();
        String text = null;
        if (frame != null) {
            try {
                text = decode(frame);
            } catch (Exception e) {
                // nothing readable in the picture
            }
        }
        if (text != null) {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_DATA, text));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private String decode(Uri frame) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = getContentResolver().openInputStream(frame);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap;
        in = getContentResolver().openInputStream(frame);
        try {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        if (bitmap == null) {
            return null;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        bitmap.recycle();
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        return new MultiFormatReader().decode(binaryBitmap).getText();
    }
}
