/*
 * A dialog fragment configured through chained setters that store the layout, gravity, dim, size,
 * margins and cancelability. The stored values take effect when the fragment starts. onCreateView
 * inflates the stored layout, and onStart copies the remaining settings onto the dialog's window.
 * Sizes and margins are kept in dp and converted to pixels with the screen density. The layout id
 * must be set before showing, because it is read at view creation.
 */
package com.calrezo.widget.dialogFragment;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public class BaseDialogFragment extends DialogFragment {

    private int dialogLayout;   //dialog布局
    private int layoutGravity = Gravity.CENTER; //dialog的位置
    /**
     * Copied into the window's dimAmount, so 0.0 leaves the background undimmed.
     */
    private float dimAmount = 0.5f; //背景透明程度，取值0.0～1.0
    private int mWidth = 0; //dialog宽
    private int mHeight = 0; //dialog高
    private int mMargin = 0; //左右margin
    private int mMarginTop = 0; //top的margin
    private int mAnimStyle = 0;
    private boolean mCancelAble = true;

    @NonNull
    @Override
    public View onCreateView (LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates whatever id setDialogLayout stored, so that setter must run before show.
        return inflater.inflate(getDialogLayout(), container);
    }

    @Override
    public void onStart () {
        super.onStart();

        // Runs on every start, so settings changed between starts are reapplied to the window.
        initParams();
    }

    private void initParams () {
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = layoutGravity;
            layoutParams.dimAmount = dimAmount;
            // A width of 0 means the screen width minus the margin on both sides, e.g. 1080px
            // screen, density 3, margin 16dp gives 1080 - 48*2 = 984px.
            if (mWidth == 0) {
                layoutParams.width = getScreenWidth(getContext()) - BaseDialogFragment.dp2px(getContext(), mMargin) * 2;
            } else {
                layoutParams.width = dp2px(getContext(), mWidth);
            }

            if (mHeight == 0) {
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            } else {
                layoutParams.height = dp2px(getContext(), mHeight);
            }

            // A nonzero top margin overrides any height chosen above: the screen height minus the
            // margin in pixels.
            if (mMarginTop != 0) {
                layoutParams.height = getScreenHeight(getContext()) - BaseDialogFragment.dp2px(getContext(), mMarginTop);
            }

            if (mAnimStyle != 0) {
                window.setWindowAnimations(mAnimStyle);
            }
            window.setAttributes(layoutParams);
        }

    // Sits outside the null check, so cancelability is set even when there is no window.
    this.setCancelable(mCancelAble);
    }

    public BaseDialogFragment setDialogLayout (int dialogLayout) {
        this.dialogLayout = dialogLayout;
        return this;
    }

    public BaseDialogFragment setLayoutGravity (int layoutGravity) {
        this.layoutGravity = layoutGravity;
        return this;
    }

    public BaseDialogFragment setDimAmount (float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public BaseDialogFragment setmMargin(int mMargin) {
        this.mMargin = mMargin;
        return this;
    }

    public BaseDialogFragment setmMarginTop(int mMarginTop) {
        this.mMarginTop = mMarginTop;
        return this;
    }

    /**
     * Both values are in dp; 0 selects the default (margin-based width, wrapped height).
     */
    public BaseDialogFragment setSize(int width, int height){
        this.mWidth = width;
        this.mHeight = height;
        return this;
    }

    public BaseDialogFragment setmCancelAble(boolean mCancelAble) {
        this.mCancelAble = mCancelAble;
        return this;
    }

    public int getDialogLayout () {
        return dialogLayout;
    }

    public void show(FragmentManager manager) {
        // The tag is the current time in milliseconds, so each call gets a different tag.
        super.show(manager, System.currentTimeMillis() + "");
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp2px (Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds non-negative results to nearest, e.g. 10dp at
        // density 2.625 gives 26.25 + 0.5, which becomes 26.
        return (int) (dp * scale + 0.5f);
    }
}
