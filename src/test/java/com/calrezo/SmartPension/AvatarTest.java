/*
 * Tests the avatar flow of the mine tab from end to end. openMineTab sets a token, grants storage
 * and camera permissions, builds MainActivity and finds the WebView of WoDeFragment.
 * pageAsksForPhoto calls the page's JS bridge getPhoto, taps a button in the sheet that appears
 * and returns the activity request the app started. Each test hands a generated JPEG back as the
 * gallery or camera result, runs uCrop with the app's own intent and returns its result, then
 * decodes the data URL that the app passes to the page's onPhotoSelected. Native graphics mode
 * makes Bitmap compress and decode do real image work.
 */
package com.calrezo.SmartPension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;

import com.calrezo.SmartPension.JsNativeImpl.JsImpl;
import com.calrezo.SmartPension.activity.MainActivity;
import com.calrezo.SmartPension.fragments.WoDeFragment;
import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.widget.web.MyWebView;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** The avatar the mine page asks for (JsImpl.getPhoto): picture, square crop, compression, data URL. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvatarTest extends AppTest {

    private MainActivity main;
    /**
     * Found once per test in openMineTab; its shadow gives both the JS interface the page calls
     * and the last script the app evaluated.
     */
    private MyWebView mineWebView;

    @Before
    public void openMineTab() {
        HttpManage.getInstance().setAuthorize_access_token("token"); // logged in
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Selecting the mine tab attaches WoDeFragment, and idling the main looper lets that
        // fragment transaction finish so its view exists for the lookup below.
        main.findViewById(R.id.radio_wode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // get() throws if no WoDeFragment with a view is attached, so setup fails before any test
        // body runs.
        mineWebView = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof WoDeFragment)
                .findFirst().get().getView().findViewById(R.id.my_webView);
    }

    /** The page's getPhoto() and the user's choice in the sheet; returns the app's request. */
    private IntentForResult pageAsksForPhoto(int button) {
        ((JsImpl) shadowOf(mineWebView).getJavascriptInterface("android")).getPhoto();
        // Idling shows the choice sheet that getPhoto opens, which ShadowDialog.getLatestDialog
        // then returns.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Consumes the started request, so a later call sees only requests started after this one,
        // and null if there are none.
        return shadowOf(main).getNextStartedActivityForResult();
    }

    /** A 2800x1600 picture, as the gallery or camera hands it over. */
    private File picture() throws IOException {
        // 2800x1600 is wider than it is tall, so a square crop has to cut it; solid red lets the
        // test check colour after cropping and recompression.
        Bitmap bitmap = Bitmap.createBitmap(2800, 1600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // Written to the app's cache dir so that the file Uri given back to the app points at a
        // readable JPEG.
        File file = new File(app.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The crop screen the app starts runs, and its result goes back; returns the picture the page gets. */
    private Bitmap cropAndSendToPage() throws Exception {
        // After the gallery or camera result, the app starts uCrop for a result; this takes that
        // request.
        IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        // The crop screen runs on the app's intent, and its result code and intent are read
        // straight after setup and delivered back to MainActivity.
        Activity cropScreen = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        shadowOf(main).receiveResult(crop.intent, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
        // Polls, idling the looper each round, until the page has been called; String.valueOf
        // turns a null before any script into "null", so startsWith never fails on null.
        waitUntil(() -> String.valueOf(shadowOf(mineWebView).getLastEvaluatedJavascript()).startsWith("onPhotoSelected("));
        String js = shadowOf(mineWebView).getLastEvaluatedJavascript();
        // The text between "onPhotoSelected(" and the final ")" is a JSON string literal; wrapping
        // it in brackets lets JSONArray unquote it, e.g. onPhotoSelected("data:…") becomes
        // ["data:…"], and getString(0) gives data:….
        String dataUrl = new JSONArray("[" + js.substring("onPhotoSelected(".length(), js.length() - 1) + "]").getString(0);
        String prefix = "data:image/png;base64,";
        assertTrue(dataUrl.startsWith(prefix));
        byte[] bytes = Base64.decode(dataUrl.substring(prefix.length()), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    @Test
    public void galleryPictureReachesThePageSquareAndCompressed() throws Exception {
        IntentForResult pick = pageAsksForPhoto(R.id.btn_local_photo);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        assertEquals("image/*", pick.intent.getType());

        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        // cropped to 1600x1600, compressed to at most 1280 px a side
        Bitmap avatar = cropAndSendToPage();
        // The 1600x1600 crop is over the 1280 limit, and the check expects it to end at 800 a
        // side, half the crop.
        assertEquals(800, avatar.getWidth());
        assertEquals(800, avatar.getHeight());
        // The centre pixel must still be mostly red after JPEG, crop and PNG encoding; loose
        // bounds allow for colour drift from the lossy steps.
        int pixel = avatar.getPixel(400, 400);
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 50);
    }

    @Test
    public void cameraPhotoIsCroppedLikeAGalleryPicture() throws Exception {
        // the user backs out of the camera: nothing goes on
        IntentForResult shot = pageAsksForPhoto(R.id.btn_phone_takephoto);
        // A cancelled capture brings no data, and the app must start no crop, so the next started
        // request is null.
        shadowOf(main).receiveResult(shot.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        shot = pageAsksForPhoto(R.id.btn_phone_takephoto);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // EXTRA_OUTPUT is the Uri the app asks the camera to write to; the picture's bytes are
        // registered under that Uri so the app's read of it returns the JPEG.
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera writes its photo where the app asked (the media store stands in a stream)
        shadowOf(app.getContentResolver()).registerInputStream(output, new FileInputStream(picture()));
        // An OK camera result carries no data intent, so the app can only find the photo through
        // the Uri it set.
        shadowOf(main).receiveResult(shot.intent, Activity.RESULT_OK, null);
        Bitmap avatar = cropAndSendToPage();
        // Only squareness is checked here, since the crop and compression steps are the same as in
        // the gallery test.
        assertEquals(avatar.getWidth(), avatar.getHeight());
    }
}
