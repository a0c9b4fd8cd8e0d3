package com.zenvanix.mom.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvanix.mom.beans.MulModel;
import com.zenvanix.mom.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter with a row layout per item type: the view type of a row is its item's
 * MulModel.getLayoutType(), and subclasses pick the layout and holder for each type.
 */
public abstract class BaseMulAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private List<MulModel>      dataList = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    protected abstract int layoutId(int viewType);

    protected abstract BaseViewHolder getViewHolder(View itemView, int viewType);

    @Override
    public int getItemViewType(int position) {
        // Each type needs its own layout and holder from the subclass; the value is passed on as
        // it is.
        return dataList.get(position).getLayoutType();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutId(viewType), parent, false);
        return getViewHolder(itemView, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        // Set before bindData and only when a listener exists, as in BaseAdapter.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at tap time, as in BaseAdapter.
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            });
        }
        // Unchecked: the holder made for this type must take this item's MulModel class.
        holder.bindData(dataList.get(position));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Shows the given list itself, not a copy.
     */
    public void setDataList(List<MulModel> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * The list itself; after changing it, call a notify method.
     */
    public List<MulModel> getDataList() {
        return dataList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
