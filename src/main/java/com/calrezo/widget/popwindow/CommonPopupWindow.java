/*
 * Builds a focusable PopupWindow from a Builder and dims the host Activity while the popup is up.
 * The Builder collects the content view, size, dim level and animation style, and create() hands
 * them to the private constructor. The constructor also sets a transparent background and outside
 * touch, so a tap outside the popup closes it. Both show methods show the popup first and then set
 * the Activity window's alpha to the level. dismiss() sets the alpha back to 1f. A Context that is
 * not an Activity gets no dimming.
 */
package com.calrezo.widget.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * PopupWindow made by a Builder. While it is shown the Activity's window is dimmed to the
 * background level (window alpha); dismiss() restores it. A tap outside dismisses it.
 */
public class CommonPopupWindow extends PopupWindow {

    private final Context context;
    private final float backGroundLevel;

    private CommonPopupWindow(Builder builder) {
        // The last argument, true, makes the popup focusable.
        super(builder.view, builder.width, builder.height, true);
        context = builder.context;
        backGroundLevel = builder.backGroundLevel;
        // A background drawable is set together with outside touch so that taps outside dismiss
        // the popup. Being transparent, it leaves the content view's look unchanged.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        // 0 is the Builder's default and keeps the platform's animation.
        if (builder.animationStyle != 0) {
            setAnimationStyle(builder.animationStyle);
        }
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        setWindowAlpha(backGroundLevel);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        setWindowAlpha(backGroundLevel);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The alpha goes back to 1f after every dismiss, whatever level was used to show the
        // popup.
        setWindowAlpha(1f);
    }

    /**
     * Changes the Activity window's attributes in place and sets them back so the window applies
     * them. For example, level 0.5f shows the screen at half opacity behind the popup.
     */
    private void setWindowAlpha(float alpha) {
        if (context instanceof Activity) {
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            lp.alpha = alpha;
            ((Activity) context).getWindow().setAttributes(lp);
        }
    }

    public static class Builder {
        private final Context context;
        private View view;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private float backGroundLevel = 1f;
        private int animationStyle;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setWidthAndHeight(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /** Window alpha while shown, e.g. 0.5f; 1f leaves the window as it is. */
        public Builder setBackGroundLevel(float level) {
            backGroundLevel = level;
            return this;
        }

        public Builder setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        public CommonPopupWindow create() {
            return new CommonPopupWindow(this);
        }
    }
}
