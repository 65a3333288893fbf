/*
 * Scrolling that stops or moves calls checkLoadMore, which fires onLoadMore only when the footer
 * is on and not already loading and the last child on screen sits at the adapter's last position,
 * which is then the footer. LoadMoreAdapter puts the caller's items first and the footer after
 * them, so click positions below innerCount are the caller's own and a footer click is dropped.
 * Setting the footer view or the enabled flag calls notifyDataSetChanged because getItemCount
 * depends on both.
 */
package cn.iwgang.familiarrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for the FamiliarRecyclerView library's refresh list (not served here): a
 * FamiliarRecyclerView with a load-more footer. When the user scrolls so that the footer (the end
 * of the list) is shown, with loading enabled and not already loading, the footer shows its
 * loading state and onLoadMore is called; loadMoreComplete returns the footer to normal.
 */
public class FamiliarRefreshRecyclerView extends FrameLayout {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private static final int VIEW_TYPE_LOAD_MORE = -1000;

    private final FamiliarRecyclerView recyclerView;
    private final LoadMoreAdapter loadMoreAdapter = new LoadMoreAdapter();
    private IFamiliarLoadMore loadMoreView;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loadMoreEnabled;

    public FamiliarRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public FamiliarRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new FamiliarRecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    checkLoadMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (dx != 0 || dy != 0) {
                    checkLoadMore();
                }
            }
        });
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        loadMoreAdapter.setInner(adapter);
        recyclerView.setAdapter(loadMoreAdapter);
    }

    public void setLoadMoreView(IFamiliarLoadMore loadMoreView) {
        this.loadMoreView = loadMoreView;
        loadMoreAdapter.notifyDataSetChanged();
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        loadMoreAdapter.notifyDataSetChanged();
    }

    /**
     * Pull-to-refresh is not built (no caller listens for it), so the list never pulls either way.
     */
    public void setPullRefreshEnabled(boolean enabled) {
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    /**
     * Item clicks, with positions in the caller's adapter; the footer is not an item.
     */
    public void setOnItemClickListener(final FamiliarRecyclerView.OnItemClickListener listener) {
        recyclerView.setOnItemClickListener(new FamiliarRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(FamiliarRecyclerView parent, View view, int position) {
                if (position < loadMoreAdapter.innerCount()) {
                    listener.onItemClick(parent, view, position);
                }
            }
        });
    }

    public void loadMoreComplete() {
        if (loadMoreView != null) {
            loadMoreView.showNormal();
        }
    }

    private boolean footerShown() {
        return loadMoreEnabled && loadMoreView != null;
    }

    private void checkLoadMore() {
        if (!footerShown() || onLoadMoreListener == null || loadMoreView.isLoading()
                || recyclerView.getChildCount() == 0) {
            return;
        }
        View last = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
        if (recyclerView.getChildAdapterPosition(last) == loadMoreAdapter.getItemCount() - 1) {
            loadMoreView.showLoading();
            onLoadMoreListener.onLoadMore();
        }
    }

    /**
     * The caller's adapter followed by the load-more footer.
     */
    private class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private RecyclerView.Adapter inner;

        private final RecyclerView.AdapterDataObserver forward = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyItemMoved(fromPosition, toPosition);
            }
        };

        void setInner(RecyclerView.Adapter adapter) {
            if (inner != null) {
                inner.unregisterAdapterDataObserver(forward);
            }
            inner = adapter;
            if (inner != null) {
                inner.registerAdapterDataObserver(forward);
            }
            notifyDataSetChanged();
        }

        int innerCount() {
            return inner == null ? 0 : inner.getItemCount();
        }

        @Override
        public int getItemCount() {
            return innerCount() + (footerShown() ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            return position < innerCount() ? inner.getItemViewType(position) : VIEW_TYPE_LOAD_MORE;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType != VIEW_TYPE_LOAD_MORE) {
                return inner.onCreateViewHolder(parent, viewType);
            }
            FrameLayout holderView = new FrameLayout(parent.getContext());
            holderView.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(holderView) {
            };
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (position < innerCount()) {
                inner.onBindViewHolder(holder, position);
                return;
            }
            // one footer view, moved into whichever holder shows it
            View footer = loadMoreView.getView();
            if (footer.getParent() != holder.itemView) {
                if (footer.getParent() != null) {
                    ((ViewGroup) footer.getParent()).removeView(footer);
                }
                ((ViewGroup) holder.itemView).addView(footer);
            }
        }
    }
}
