/*
 * Rows are drawn from the list given at construction and the single index kept in the position
 * field. Binding compares each row's index with that field to set its selected state. A tap and
 * setPosition both change the field and rebind every row. The listener hears only taps, and only
 * after the marking is already updated.
 */
package com.yl.camera.camera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.yl.camera.R;
import com.yl.camera.camera.bean.CameraFilterInfo;
import com.yl.camera.camera.listener.SelectedListener;

import java.util.List;

/**
 * The camera's filter strip: a thumbnail and a name per filter, the chosen one marked; a tap marks
 * it and tells the SelectedListener its position.
 */
public class CameraFilterAdapter extends RecyclerView.Adapter<CameraFilterAdapter.Holder> {

    private final Context context;
    private final List<CameraFilterInfo> infos;
    private SelectedListener listener;
    /**
     * Index of the marked row; -1 at start, so no row is marked until setPosition or a tap.
     */
    private int position = -1;

    public CameraFilterAdapter(Context context, List<CameraFilterInfo> infos) {
        this.context = context;
        this.infos = infos;
    }

    public void setFilterSeletedListener(SelectedListener listener) {
        this.listener = listener;
    }

    /** Marks the filter at position as chosen, without telling the listener. */
    public void setPosition(int position) {
        this.position = position;
        // Rebinds every row, so the row marked before loses its selected state and the new one
        // gains it.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.camera_item_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        CameraFilterInfo info = infos.get(position);
        holder.ivFilter.setImageResource(info.filterImg);
        holder.tvFilter.setText(info.filterName);
        // The parameter 'position' is this row's index and this.position is the marked one; only
        // the row where they match is selected.
        holder.itemView.setSelected(position == this.position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time rather than taken from the bind, because the row may have moved
                // since it was bound.
                int chosen = holder.getAdapterPosition();
                setPosition(chosen);
                if (listener != null) {
                    listener.onFilterSelected(chosen);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return infos.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView ivFilter;
        final TextView tvFilter;

        Holder(View itemView) {
            super(itemView);
            ivFilter = itemView.findViewById(R.id.iv_filter);
            tvFilter = itemView.findViewById(R.id.tv_filter);
        }
    }
}
