/*
 * Shows FilterItem previews and names in a RecyclerView and keeps one selected position, whose
 * name is white while the others are grey. Each holder's click handler reads the holder's current
 * adapter position at click time. A tap on another item selects it and reports it through
 * onFilterSelected. A tap on the already selected item asks for the seek bar, unless that item is
 * item 0.
 */
package com.melralin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melralin.R;
import com.melralin.model.FilterItem;

import java.util.ArrayList;
import java.util.List;

/** The looks with their previews; a tap chooses one, a tap on the chosen one asks for its strength bar. */
public class FilterListAdapter extends RecyclerView.Adapter<FilterListAdapter.Holder> {

    public interface OnFilterSelectedListener {
        void onFilterSelected(int position, FilterItem item);

        void showSeekbar(int position);
    }

    private final LayoutInflater inflater;
    private final OnFilterSelectedListener listener;
    private List<FilterItem> items = new ArrayList<>();
    /**
     * Starts at 0, so the first item counts as selected until told otherwise.
     */
    private int selectedPosition;

    public FilterListAdapter(Context context, OnFilterSelectedListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    public void setItems(List<FilterItem> items) {
        // Copies the list, so later changes to the caller's list do not reach the adapter until
        // setItems is called again.
        this.items = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Rebinds every row, since both the old and the new selection change colour.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Holder holder = new Holder(inflater.inflate(R.layout.item_filter, parent, false));
        holder.itemView.setOnClickListener(view -> {
            int position = holder.getAdapterPosition();
            if (position != selectedPosition) {
                setSelectedPosition(position);
                listener.onFilterSelected(position, items.get(position));
            } else if (position != 0) {
                listener.showSeekbar(position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        FilterItem item = items.get(position);
        holder.preview.setImageBitmap(item.getBitmap());
        holder.name.setText(item.getName());
        holder.name.setTextColor(position == selectedPosition ? Color.WHITE : Color.GRAY);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView preview;
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            preview = itemView.findViewById(R.id.imgFilterPreview);
            name = itemView.findViewById(R.id.tvFilterName);
        }
    }
}
