package cn.iwgang.familiarrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for the FamiliarRecyclerView library (not served here): a RecyclerView that lays its
 * items out in a vertical list unless a layout manager is given (in XML or in code), and reports
 * clicks on its items to an OnItemClickListener.
 */
public class FamiliarRecyclerView extends RecyclerView {

    public interface OnItemClickListener {
        void onItemClick(FamiliarRecyclerView familiarRecyclerView, View view, int position);
    }

    private OnItemClickListener onItemClickListener;

    private final View.OnClickListener itemClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = getChildAdapterPosition(view);
            if (onItemClickListener != null && position != NO_POSITION) {
                onItemClickListener.onItemClick(FamiliarRecyclerView.this, view, position);
            }
        }
    };

    public FamiliarRecyclerView(Context context) {
        this(context, null);
    }

    public FamiliarRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FamiliarRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (getLayoutManager() == null) {
            setLayoutManager(new LinearLayoutManager(context));
        }
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                if (onItemClickListener != null) {
                    view.setOnClickListener(itemClick);
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    /**
     * Item views get a click listener from now on (the ones shown already as well).
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        if (listener != null) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setOnClickListener(itemClick);
            }
        }
    }
}
