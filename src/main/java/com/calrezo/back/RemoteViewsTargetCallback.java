/*
 * Glide target that draws a downloaded image into an app widget's RemoteViews and keeps the shared
 * icon cache, keyed by imgUrl, in step with the load. A loaded image is cached, and a failed load
 * removes its entry. The remoteViews, viewId and provider class given at construction decide which
 * widget view is drawn and which widget instances are updated.
 */
package com.calrezo.back;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.utils.DrawableIconUtils;
import com.calrezo.baselibrary.utils.SmartHomeUtils;

/**
 * 实现加载的操作
 */
public class RemoteViewsTargetCallback<Drawable> extends SimpleTarget<android.graphics.drawable.Drawable> {
    private RemoteViews remoteViews;
    private String imgUrl;
    private int viewId;
    private Class<?> appWidgetProviderClass;

    public RemoteViewsTargetCallback(RemoteViews remoteViews, String imgUrl, int viewId, Class<?> appWidgetProviderClass) {
        this.remoteViews = remoteViews;
        this.imgUrl = imgUrl;
        this.viewId = viewId;
        this.appWidgetProviderClass = appWidgetProviderClass;
    }

    @Override
    public void onResourceReady(android.graphics.drawable.Drawable resource, @Nullable Transition<? super android.graphics.drawable.Drawable> transition) {
        if (resource != null) {
            // The icon is cached before drawing, so it is stored even when no RemoteViews was
            // supplied. This path sets the bitmap but does not call updateAppWidget, unlike
            // onLoadFailed.
            DrawableIconUtils.getInstance().putDrawableIcon(imgUrl, resource);
            if (remoteViews != null) {
                remoteViews.setImageViewBitmap(viewId, SmartHomeUtils.drawableToBitmap(resource));
            }
        }
    }

    @Override
    public void onLoadFailed(@Nullable android.graphics.drawable.Drawable errorDrawable) {
        DrawableIconUtils.getInstance().removeDrawableIcon(imgUrl);
        try {
            if (remoteViews != null && errorDrawable != null) {
                remoteViews.setImageViewBitmap(viewId, SmartHomeUtils.drawableToBitmap(errorDrawable));
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(BaseApplication.getMyApplication());
                ComponentName componentName = new ComponentName(BaseApplication.getMyApplication(), appWidgetProviderClass);
                int[] ids = appWidgetManager.getAppWidgetIds(componentName);
                // Pushes the views only when at least one widget of this provider is placed; with
                // none, the update is skipped.
                if (ids.length > 0) {
                    appWidgetManager.updateAppWidget(componentName, remoteViews);
                }
            }
        } catch (Exception e) {
            BaseApplication.getMyApplication().getLogger().e(e);
        }
    }
}
