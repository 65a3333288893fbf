/*
 * Builds the whole HUD in the constructor; the chained setters then swap the progress view or
 * restyle the panel before show.
 */
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Stand-in for the KProgressHUD library (not served here): a dialog built in code with a dark
 * rounded panel holding a progress bar (or a custom view), a label and a details label.
 * SPIN_INDETERMINATE shows a spinner; PIE_DETERMINATE shows a horizontal bar driven by
 * setMaxProgress/setProgress. Not cancellable unless setCancellable(true).
 */
public class KProgressHUD {

    /**
     * This enum has two of the library's styles, while the library also offers annular and bar
     * determinate styles.
     */
    public enum Style {
        SPIN_INDETERMINATE, PIE_DETERMINATE
    }

    private final Context context;
    private final Dialog dialog;
    private final LinearLayout panel;
    private final GradientDrawable panelBackground;
    private final TextView labelText;
    private final TextView detailsText;
    private View progressView;
    private ProgressBar progressBar;

    private KProgressHUD(Context context) {
        this.context = context;
        int padding = dp(16);

        panelBackground = new GradientDrawable();
        panelBackground.setColor(0xCC000000);
        panelBackground.setCornerRadius(dp(10));

        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        panel.setPadding(padding, padding, padding, padding);
        panel.setMinimumWidth(dp(100));
        panel.setBackground(panelBackground);

        labelText = new TextView(context);
        labelText.setTextColor(Color.WHITE);
        labelText.setGravity(Gravity.CENTER);
        labelText.setVisibility(View.GONE);
        detailsText = new TextView(context);
        detailsText.setTextColor(0xFFDDDDDD);
        detailsText.setGravity(Gravity.CENTER);
        detailsText.setVisibility(View.GONE);
        panel.addView(labelText);
        panel.addView(detailsText);

        // The dialog keeps its theme's default dimming behind it, whereas the library dims nothing
        // unless setDimAmount is called.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(panel);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        setStyle(Style.SPIN_INDETERMINATE);
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    public KProgressHUD setStyle(Style style) {
        ProgressBar bar;
        if (style == Style.PIE_DETERMINATE) {
            bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            bar.setIndeterminate(false);
            bar.setMinimumWidth(dp(120));
        } else {
            bar = new ProgressBar(context);
        }
        setProgressView(bar);
        progressBar = bar;
        return this;
    }

    /**
     * Shows the given view in place of the progress bar.
     */
    public KProgressHUD setCustomView(View view) {
        setProgressView(view);
        progressBar = null;
        return this;
    }

    public KProgressHUD setLabel(String label) {
        labelText.setText(label);
        labelText.setVisibility(label == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public KProgressHUD setDetailsLabel(String detailsLabel) {
        detailsText.setText(detailsLabel);
        detailsText.setVisibility(detailsLabel == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public KProgressHUD setWindowColor(int color) {
        panelBackground.setColor(color);
        return this;
    }

    /**
     * The platform spinner turns at its own fixed pace, so the speed is not applied.
     */
    public KProgressHUD setAnimationSpeed(int scale) {
        return this;
    }

    public KProgressHUD setCancellable(boolean isCancellable) {
        dialog.setCancelable(isCancellable);
        return this;
    }

    public void setMaxProgress(int maxProgress) {
        if (progressBar != null) {
            progressBar.setMax(maxProgress);
        }
    }

    public void setProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    public KProgressHUD show() {
        dialog.show();
        return this;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void setProgressView(View view) {
        if (progressView != null) {
            panel.removeView(progressView);
        }
        progressView = view;
        panel.addView(view, 0);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
