/*
 * Adapter base for lists of MultiItem. Each item supplies its own view type, the subclass creates
 * the holders, and binding calls the holder's bind with the item and its position. When an
 * ItemClickHelper is attached, each newly created holder's item view gets shared click and
 * long-click listeners. These forward to the helper, which maps the view back to its position.
 */
package app.dalvavik.signs.common;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.dalvavik.signs.util.ListUtils;

import java.util.List;

/**
 * 封装了通用逻辑的 RecyclerAdapter:
 * 使用 ItemView 的封装并自动处理了点击事件
 */
public abstract class BaseRecyclerAdapter<T extends MultiItem> extends RecyclerView.Adapter {

    protected List<T> items;
    private ItemClickHelper itemClickHelper;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (itemClickHelper != null) {
                itemClickHelper.dispatchClick(v);
            }
        }
    };

    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            // With no helper attached, the long click is reported as not handled.
            return itemClickHelper != null && itemClickHelper.dispatchLongClick(v);
        }
    };

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Unchecked cast; every holder comes from createItemViewHolder, which returns a
        // BaseViewHolder.
        bindViewHolder((BaseViewHolder<T>) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, viewType);
    }

    public BaseViewHolder<T> createBaseViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder<T> holder = createItemViewHolder(parent, viewType);
        // Listeners are attached only when a holder is created, so holders created before
        // setItemClickHelper stay without click handling.
        if (itemClickHelper != null) {
            holder.itemView.setOnClickListener(clickListener);
            holder.itemView.setOnLongClickListener(longClickListener);
        }
        return holder;
    }

    protected abstract BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    public void bindViewHolder(BaseViewHolder<T> holder, int position) {
        holder.bind(getItem(position), position);
    }

    @Override
    public int getItemCount() {
        return ListUtils.size(items);
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getViewType();
    }

    public T getItem(int position) {
        return ListUtils.get(items, position);
    }

    void setItemClickHelper(ItemClickHelper itemClickHelper) {
        this.itemClickHelper = itemClickHelper;
    }

}
