package com.calrezo.SmartPension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.appwidget.AppWidgetProvider;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import com.bumptech.glide.Glide;
import com.calrezo.back.RemoteViewsTargetCallback;
import com.calrezo.back.SimpleTargetCallback;
import com.calrezo.baselibrary.utils.DrawableIconUtils;
import com.calrezo.baselibrary.utils.SmartHomeUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageLoadTest extends AppTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final DrawableIconUtils icons = DrawableIconUtils.getInstance();

    @Before
    public void clearIcons() {
        icons.clear();
    }

    /** A size x size PNG file, as a file:// URL. */
    private String png(int size) throws IOException {
        File file = folder.newFile();
        // The width works as a label: distinct sizes (3, 4, 5, 6, 7) tell the loaded images apart.
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB), "png", file);
        return Uri.fromFile(file).toString();
    }

    private static int width(Drawable drawable) {
        // Gives -1 for anything that is not a BitmapDrawable, such as a placeholder or a rounded
        // drawable. A width check against a real size therefore stays false until the plain PNG
        // arrives.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getWidth() : -1;
    }

    @Test
    public void deviceIconLoadsIntoTheImageViewAndIsServedFromTheCacheNextTime() throws IOException {
        String url = png(6);
        ImageView icon = new ImageView(app);
        SmartHomeUtils.loadImage(app, icon, 0, 0, R.drawable.loading_transparent, url);
        waitUntil(() -> width(icon.getDrawable()) == 6);
        ImageView again = new ImageView(app);
        SmartHomeUtils.loadImage(app, again, 0, 0, R.drawable.loading_transparent, url);
        // The second view is filled from the cache right away, so no wait is needed and it gets
        // the very same Drawable instance.
        assertSame(icon.getDrawable(), again.getDrawable());
    }

    @Test
    public void lateResultForAnOldUrlIsDroppedAndAFailureFallsBackToTheReserveUrl() throws IOException {
        String old = png(3);
        String newer = png(7);
        View view = new View(app);
        SmartHomeUtils.loadImage(app, view, newer, R.drawable.loading_transparent, true, false);
        waitUntil(() -> width(view.getBackground()) == 7);
        // old is still loading when newer, now cached, is shown at once: old's late result is dropped
        SmartHomeUtils.loadImage(app, view, old, R.drawable.loading_transparent, true, false);
        SmartHomeUtils.loadImage(app, view, newer, R.drawable.loading_transparent, true, false);
        // Once old is in the cache its load has completed, so the background check that follows
        // sees whatever its late result did.
        waitUntil(() -> icons.getDrawableIcon(old) != null);
        assertEquals(7, width(view.getBackground()));

        String broken = Uri.fromFile(new File(folder.getRoot(), "missing.png")).toString();
        String reserve = png(5);
        // The tag under this id records which URL the view currently wants; the callback's URL has
        // to match it for the reserve image to be applied.
        view.setTag(R.drawable.bg_custom_layout_send, broken);
        Glide.with(app).load(broken).into(new SimpleTargetCallback<Drawable>(view, broken, reserve, true, false));
        waitUntil(() -> width(view.getBackground()) == 5);
        // A failed URL is remembered in the cache, so it can be told apart from one not yet tried.
        assertTrue(icons.isFailUrl(broken));
    }

    @Test
    public void roundImageIsMadeRoundAndAWidgetGetsTheBitmap() throws IOException {
        String url = png(4);
        View view = new View(app);
        SmartHomeUtils.loadImage(app, view, url, R.drawable.loading_transparent, false, true);
        waitUntil(() -> view.getBackground() instanceof RoundedBitmapDrawable);
        assertTrue(((RoundedBitmapDrawable) view.getBackground()).isCircular());
        // This round load left nothing in the icon cache, unlike the plain loads above.
        assertNull(icons.getDrawableIcon(url));

        RemoteViews widget = new RemoteViews(app.getPackageName(), R.layout.common_item_device_type);
        Glide.with(app).load(url).into(new RemoteViewsTargetCallback<Drawable>(widget, url, R.id.icon_device, AppWidgetProvider.class));
        waitUntil(() -> icons.getDrawableIcon(url) != null);
        // Applying the RemoteViews inflates a real layout, so the bitmap set on icon_device can be
        // read back as a drawable.
        ImageView icon = widget.apply(app, null).findViewById(R.id.icon_device);
        assertEquals(4, width(icon.getDrawable()));
    }
}
