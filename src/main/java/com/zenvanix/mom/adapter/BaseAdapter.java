package com.zenvanix.mom.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvanix.mom.listener.OnItemClickListener;
import com.zenvanix.mom.listener.OnItemLongClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter with one row layout: subclasses name the layout and build the holder, and each
 * row's item is handed to the holder's bindData.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * Never null: setDataList turns null into an empty list.
     */
    private List<T>                 dataList = new ArrayList<>();
    private OnItemClickListener     onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    protected abstract int layoutId();

    protected abstract BaseViewHolder getViewHolder(View itemView);

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutId(), parent, false);
        return getViewHolder(itemView);
    }

    /**
     * The holder is a raw BaseViewHolder, so bindData takes the item unchecked; each holder must
     * match the adapter's T.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        // The row listeners are set only when a listener exists, so rows of adapters without one
        // (e.g. a list nested in another row) leave the tap to their parent. They are set before
        // bindData, so a holder that sets its own itemView click keeps it.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, as the row may have moved since binding;
                    // during a change it can be RecyclerView.NO_POSITION.
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            });
        }
        if (onItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onItemLongClickListener.onItemLongClick(v, holder.getAdapterPosition());
                    // true consumes the long press, so no click follows it.
                    return true;
                }
            });
        }
        holder.bindData(dataList.get(position));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Shows the given list itself, not a copy, so getDataList works on the caller's list. A null
     * list (RefreshHelper passes a null page on) shows an empty list.
     */
    public void setDataList(List<T> dataList) {
        this.dataList = dataList == null ? new ArrayList<T>() : dataList;
        notifyDataSetChanged();
    }

    /**
     * Appends a page to the list held; a null page adds nothing.
     */
    public void addDataList(List<T> dataList) {
        if (dataList != null) {
            this.dataList.addAll(dataList);
        }
        // Redraws the whole list, even when the page added nothing.
        notifyDataSetChanged();
    }

    /**
     * Appends one item to the list held.
     */
    public void addData(T data) {
        dataList.add(data);
        // Redraws the whole list for one item.
        notifyDataSetChanged();
    }

    /**
     * The list shown; callers may change it directly and then call a notify method.
     */
    public List<T> getDataList() {
        return dataList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }
}
