package com.zenvanix.mom.adapter;

import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Row holder for BaseAdapter and BaseMulAdapter: the adapter hands each row's item to bindData.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    /**
     * itemView is set here, before a subclass's field initializers run.
     */
    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Finds a view in this row. The type is taken from the assignment, so no cast is needed; it
     * also works in field initializers, since itemView is set by the super constructor.
     */
    @SuppressWarnings("unchecked")
    protected <V extends View> V bindView(@IdRes int id) {
        // Null when the row has no view with this id; a wrong target type fails at the assignment.
        return (V) itemView.findViewById(id);
    }

    /**
     * Shows the item in this row; called on every bind, so recycled rows must be fully reset.
     */
    protected abstract void bindData(T data);
}
