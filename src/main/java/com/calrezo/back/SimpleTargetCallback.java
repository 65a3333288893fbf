/*
 * Glide target that draws a downloaded image into a weakly held view, as an ImageView's drawable
 * or as any other view's background, optionally cropped to a circle and cached under imgUrl.
 * Before drawing, both callbacks compare imgUrl with the view's tag stored under the
 * bg_custom_layout_send key, so a view rebound to another image in the meantime is left alone. On
 * failure the cache entry is dropped. If a reserve URL was given, the same view is then reloaded
 * from it with the same save and round flags; otherwise the error drawable is shown.
 */
package com.calrezo.back;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.R;
import com.calrezo.baselibrary.utils.DrawableIconUtils;
import com.calrezo.baselibrary.utils.SmartHomeUtils;

import java.lang.ref.WeakReference;

/**
 * 实现加载的操作
 */
public class SimpleTargetCallback<Drawable> extends SimpleTarget<android.graphics.drawable.Drawable> {
    /**
     * Held weakly so that a pending load does not keep the view alive.
     */
    private WeakReference<View> view;
    private String imgUrl;
    private boolean needSave;
    private boolean round;
    /**
     * Fallback URL tried once imgUrl fails. It is null when the four-argument constructor is used,
     * which turns the retry off.
     */
    private String reserveImgUrl;

    public SimpleTargetCallback(View view, String imgUrl, boolean needSave, boolean round) {
        this.view = new WeakReference<View>(view);
        this.imgUrl = imgUrl;
        this.needSave = needSave;
        this.round = round;
    }

    public SimpleTargetCallback(View view, String imgUrl,String reserveImgUrl, boolean needSave, boolean round) {
        this.view = new WeakReference<View>(view);
        this.imgUrl = imgUrl;
        this.reserveImgUrl = reserveImgUrl;
        this.needSave = needSave;
        this.round = round;
    }

    @Override
    public void onResourceReady(android.graphics.drawable.Drawable resource, @Nullable Transition<? super android.graphics.drawable.Drawable> transition) {
        try {
            // A round icon is cached only once rounded, below.
            if (needSave && !round) {
                DrawableIconUtils.getInstance().putDrawableIcon(imgUrl, resource);
            }
            // A missing or different tag means the view now shows another image, so this result is
            // dropped. For a non-round icon, the cache entry written above is kept even then.
            if (view.get().getTag(R.drawable.bg_custom_layout_send)==null || !view.get().getTag(R.drawable.bg_custom_layout_send).equals(imgUrl)){
                BaseApplication.getMyApplication().getLogger().i("重新给view设置过图标了");
                return;
            }
            if (resource != null) {
                android.graphics.drawable.Drawable resDrawable = resource;
                if (round) {
                    // Builds a circular drawable from a bitmap of the result; this rounded copy is
                    // what gets cached and shown.
                    RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(BaseApplication.getMyApplication().getResources(), SmartHomeUtils.drawableToBitmap(resource));
                    roundedBitmapDrawable.setCircular(true);
                    resDrawable = roundedBitmapDrawable;
                }
                if (needSave) {
                    DrawableIconUtils.getInstance().putDrawableIcon(imgUrl, resDrawable);
                }
                // clearColorFilter removes any tint left on the ImageView so the loaded image
                // shows in its own colours.
                if (view.get() instanceof ImageView) {
                    ((ImageView) view.get()).clearColorFilter();
                    ((ImageView) view.get()).setImageDrawable(resDrawable);
                } else {
                    view.get().setBackground(resDrawable);
                }

            }
        }catch (Exception e){
            BaseApplication.getMyApplication().getLogger().e(e);
        }
    }

    @Override
    public void onLoadFailed(@Nullable android.graphics.drawable.Drawable errorDrawable) {
        try {
            DrawableIconUtils.getInstance().removeDrawableIcon(imgUrl);
            if (view.get().getTag(R.drawable.bg_custom_layout_send)==null || !view.get().getTag(R.drawable.bg_custom_layout_send).equals(imgUrl)){
                BaseApplication.getMyApplication().getLogger().i("重新给view设置过图标了");
                return;
            }
            // With a reserve URL, imgUrl is recorded as failed and the view is handed to a fresh
            // load of the reserve image, keeping the transparent placeholder and the needSave and
            // round settings.
            if (!TextUtils.isEmpty(reserveImgUrl)){
                DrawableIconUtils.getInstance().addFailUrl(imgUrl);
                SmartHomeUtils.loadImage(BaseApplication.getMyApplication(), view.get(), reserveImgUrl, R.drawable.loading_transparent, needSave, round);
                return;
            }
            if (errorDrawable != null) {
                android.graphics.drawable.Drawable resDrawable = errorDrawable;
                if (round) {
                    RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(BaseApplication.getMyApplication().getResources(), SmartHomeUtils.drawableToBitmap(errorDrawable));
                    roundedBitmapDrawable.setCircular(true);
                    resDrawable = roundedBitmapDrawable;
                }
                if (view.get() instanceof ImageView) {
                    ((ImageView) view.get()).setImageDrawable(resDrawable);
                } else {
                    view.get().setBackground(resDrawable);
                }

            }
        }catch (Exception e){
            BaseApplication.getMyApplication().getLogger().e(e);
        }
    }
}
