/*
 * Connects a RecyclerView and a BaseRecyclerAdapter to item-level click listeners. The constructor
 * registers itself with the adapter, and the adapter's shared view listeners call back here. Here
 * the clicked view is turned into an adapter position and an item before the listener is called.
 */
package app.dalvavik.signs.common;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemClickHelper {

    private RecyclerView recyclerView;
    private BaseRecyclerAdapter adapter;

    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    /**
     * Must be built before the adapter creates its holders, because listeners are attached only to
     * holders created afterwards.
     */
    public ItemClickHelper(RecyclerView recyclerView, BaseRecyclerAdapter adapter) {
        this.recyclerView = recyclerView;
        this.adapter = adapter;

        this.adapter.setItemClickHelper(this);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        // A null listener is ignored, so an existing listener cannot be removed by passing null.
        if (listener != null) {
            this.itemClickListener = listener;
        }
    }

    void dispatchClick(View v) {
        if (recyclerView != null && adapter != null && itemClickListener != null) {
            int position = recyclerView.getChildAdapterPosition(v);
            MultiItem item = adapter.getItem(position);
            itemClickListener.onItemClick(v, position, item);
        }
    }

    boolean dispatchLongClick(View v) {
        if (recyclerView != null && adapter != null && itemLongClickListener != null) {
            int position = recyclerView.getChildAdapterPosition(v);
            MultiItem item = adapter.getItem(position);
            return itemLongClickListener.onItemLongClick(v, position, item);
        }
        return false;
    }

    public interface OnItemClickListener {

        void onItemClick(View v, int position, MultiItem item);

    }

    public interface OnItemLongClickListener {

        boolean onItemLongClick(View v, int position, MultiItem item);
    }

}
