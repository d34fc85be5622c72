/*
 * Generic RecyclerView adapter over a list of items, with one layout per adapter.
 * onCreateViewHolder inflates getLayoutId into a SuperViewHolder. A full bind ends in the
 * subclass's onBindItem, while a partial update with payloads goes to onBindItemPayload. Each full
 * bind also sets a click listener on the item view that reports the bound position to the optional
 * OnItemClickListener. The mutators change the backing list and send the matching RecyclerView
 * notifications.
 */
package com.priveria.framework.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.jdsjlzx.interfaces.OnItemClickListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class ListBaseAdapter<T> extends RecyclerView.Adapter {
    protected Context context;
    protected List<T> items = new ArrayList<>();
    /**
     * Package-private and possibly null; clicks are dropped until setOnItemClickListener is
     * called.
     */
    OnItemClickListener onItemClickListener;
    private LayoutInflater inflater;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder itemHolder, int position) {
        SuperViewHolder holder = (SuperViewHolder) itemHolder;
        bindItemView(holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        SuperViewHolder superViewHolder = (SuperViewHolder) holder;
        bindItem(superViewHolder, position, payloads);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ListBaseAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public abstract int getLayoutId();

    public SuperViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(getLayoutId(), parent, false);
        return new SuperViewHolder(view);
    }

    public void bindItemView(SuperViewHolder holder, final int position) {
        onBindItem(holder, position);
        // The listener captures the position at bind time, so a click reports the position from
        // this holder's latest full bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    public void bindItem(SuperViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full rebind. A non-empty one is a partial update, which
        // does nothing by default.
        if (payloads.isEmpty()) {
            bindItemView(holder, position);
        } else {
            onBindItemPayload(holder, position, payloads);
        }
    }

    public void onBindItemPayload(SuperViewHolder holder, int position, List<Object> payloads) {

    }

    public abstract void onBindItem(SuperViewHolder holder, int position);

    @Override
    public int getItemCount() {
        return items.size();
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * Set data for RecyclerView
     *
     * @param collection the items
     */
    public void setItems(Collection<T> collection) {
        // The elements are copied into the existing list, so later changes to the caller's
        // collection do not reach the adapter.
        items.clear();
        items.addAll(collection);
        notifyDataSetChanged();
    }

    /**
     * Add new data in to original data set
     *
     * @param collection the items
     */
    public void addItems(Collection<T> collection) {
        int previousDataSize = items.size();
        // Notifies only when something was added. For example, with 10 items and 5 new ones,
        // positions 10 to 14 are reported as inserted.
        if (items.addAll(collection)) {
            notifyItemRangeInserted(previousDataSize, collection.size());
        }
    }

    /**
     * Remove one data in the data set
     *
     * @param position the position of item which wants to remove
     */
    public void removeItem(int position) {
        // With exactly one item, the given position is ignored and item 0 is removed; on an empty
        // list nothing happens. Otherwise the position must lie in 0..size-1, or List.remove
        // throws IndexOutOfBoundsException.
        if (items.size() < 2 && items.size() != 0) { // 只剩一条数据
            items.remove(0);
            notifyDataSetChanged();
        } else if (items.size() != 0) {
            items.remove(position);
            notifyDataSetChanged();
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, items.size());
        }
    }

    /**
     * Clear data set
     */
    public void clearItems() { // 全部清空
        items.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

}
