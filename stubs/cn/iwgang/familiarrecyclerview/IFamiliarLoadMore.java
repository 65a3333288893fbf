package cn.iwgang.familiarrecyclerview;

import android.view.View;

/**
 * Stand-in for FamiliarRecyclerView's load-more view contract (the library is not served here):
 * the footer FamiliarRefreshRecyclerView shows at the end of its list.
 */
public interface IFamiliarLoadMore {

    void showNormal();

    void showLoading();

    boolean isLoading();

    View getView();
}
