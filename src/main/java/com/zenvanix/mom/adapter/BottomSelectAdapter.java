/*
 * Shows each BottomSelectBean's display name as one text row and reports a tap with the row's
 * position and item. setData replaces the list shown, and setOnItemClickListener gives the
 * callback that every row's click calls.
 */
package com.zenvanix.mom.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvanix.mom.R;
import com.zenvanix.mom.helper.BottomSelectHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of BottomSelectHelper's dialog, each showing an item's getShowName(); a tap reports the
 * position and the item.
 */
public class BottomSelectAdapter extends RecyclerView.Adapter<BottomSelectAdapter.Holder> {
    /**
     * Only used for its layout inflater when rows are created.
     */
    private Activity                                  activity;
    private List<BottomSelectHelper.BottomSelectBean> dataList = new ArrayList<>();
    private BottomSelectHelper.OnItemClickListener    onItemClickListener;

    public BottomSelectAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Keeps the caller's list itself, not a copy, and redraws all rows.
     */
    public void setData(ArrayList<BottomSelectHelper.BottomSelectBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(BottomSelectHelper.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = activity.getLayoutInflater().inflate(R.layout.item_bottom_select, parent, false);
        return new Holder(itemView);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.tvName.setText(dataList.get(position).getShowName());
        // Set again on every bind, so a recycled row always reports its current item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time rather than captured at bind, as rows may have moved since.
                int position = holder.getAdapterPosition();
                onItemClickListener.OnItemClick(position, dataList.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView tvName;

        Holder(View itemView) {
            super(itemView);
            // Looked up once per holder, so binds only set the text.
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
