package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for uCrop's crop screen (the library is not served here): without showing anything it
 * takes the largest centred part of the source picture with the asked aspect ratio (the whole
 * picture when no ratio was asked), writes it as a JPEG to the destination and finishes with
 * RESULT_OK and no data, the caller reading the destination it chose; RESULT_CANCELED when the
 * picture cannot be read or written. Large crops are halved until their long side is at most 2048 px.
 */
public class UCropActivity extends Activity {

    private static final int MAX_SIDE = 2048;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri source = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri destination = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        float ratioX = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0);
        float ratioY = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0);
        try {
            crop(source, destination, ratioX, ratioY);
            setResult(RESULT_OK);
        } catch (Exception e) {
            // Failure gives RESULT_CANCELED here. uCrop itself reports it with UCrop.RESULT_ERROR
            // and the error in the data.
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private void crop(Uri source, Uri destination, float ratioX, float ratioY) throws Exception {
        BitmapRegionDecoder decoder;
        InputStream in = getContentResolver().openInputStream(source);
        try {
            decoder = BitmapRegionDecoder.newInstance(in, false);
        } finally {
            in.close();
        }
        int width = decoder.getWidth();
        int height = decoder.getHeight();
        int cropWidth = width;
        int cropHeight = height;
        if (ratioX > 0 && ratioY > 0) {
            cropHeight = Math.round(width * ratioY / ratioX);
            if (cropHeight > height) {
                cropHeight = height;
                cropWidth = Math.round(height * ratioX / ratioY);
            }
        }
        int left = (width - cropWidth) / 2;
        int top = (height - cropHeight) / 2;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(cropWidth, cropHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = decoder.decodeRegion(new Rect(left, top, left + cropWidth, top + cropHeight), options);
        decoder.recycle();
        if (bitmap == null) {
            throw new IllegalStateException("cannot decode " + source);
        }

        OutputStream out = getContentResolver().openOutputStream(destination);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
            bitmap.recycle();
        }
    }
}
