package cn.iwgang.familiarrecyclerview.baservadapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Stand-in for the FamiliarRecyclerView library's easy adapter (not served here): one item layout
 * over a list the caller owns; the caller binds each row in onBindViewHolder through
 * ViewHolder.findView.
 */
public abstract class FamiliarEasyAdapter<T> extends RecyclerView.Adapter<FamiliarEasyAdapter.ViewHolder> {

    private final LayoutInflater inflater;
    private final int layoutId;
    private final List<T> data;

    public FamiliarEasyAdapter(Context context, int layoutId, List<T> data) {
        this.inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
        this.data = data;
    }

    public List<T> getData() {
        return data;
    }

    public T getData(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(layoutId, parent, false));
    }

    @Override
    public abstract void onBindViewHolder(ViewHolder holder, int position);

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final SparseArray<View> views = new SparseArray<>();

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The view with this id in the row, found once and kept.
         */
        @SuppressWarnings("unchecked")
        public <V extends View> V findView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return (V) view;
        }
    }
}
