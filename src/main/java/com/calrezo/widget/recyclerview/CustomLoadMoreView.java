/*
 * Footer view for a load-more list. The list calls showNormal and showLoading and reads isLoading,
 * and the screen calls setNoMoreData. Each of these calls recomputes both child views in update().
 */
package com.calrezo.widget.recyclerview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.iwgang.familiarrecyclerview.IFamiliarLoadMore;

/**
 * Load-more footer of FamiliarRefreshRecyclerView: a small spinner while loading and a text line;
 * after setNoMoreData(true) it only says "没有更多了".
 */
public class CustomLoadMoreView extends LinearLayout implements IFamiliarLoadMore {

    private final ProgressBar progressBar;
    private final TextView textView;
    private boolean loading;
    private boolean noMoreData;

    public CustomLoadMoreView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER);
        // 12 dp in pixels, for example 36 px at density 3. The text sits half that distance from
        // the spinner.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        textView = new TextView(context);
        textView.setPadding(pad / 2, 0, 0, 0);
        addView(progressBar);
        addView(textView);
        update();
    }

    @Override
    public void showNormal() {
        loading = false;
        update();
    }

    @Override
    public void showLoading() {
        loading = true;
        update();
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public View getView() {
        return this;
    }

    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        update();
    }

    /**
     * noMoreData wins over loading. The spinner shows only while loading with more data still to
     * come, and the text chooses no-more, then loading, then pull-up, in that order.
     */
    private void update() {
        progressBar.setVisibility(loading && !noMoreData ? VISIBLE : GONE);
        textView.setText(noMoreData ? "没有更多了" : loading ? "正在加载…" : "上拉加载更多");
    }
}
