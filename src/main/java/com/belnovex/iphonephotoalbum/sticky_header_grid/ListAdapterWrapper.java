/*
 * Adapts a plain ListAdapter to the SectionAdapter interface with no sections: the section count
 * and every section item count are zero and section views are null, while item calls go straight
 * to the wrapped adapter. Change and invalidation events from the wrapped adapter are relayed to
 * this wrapper's own observers.
 */
package com.belnovex.iphonephotoalbum.sticky_header_grid;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

public class ListAdapterWrapper extends BaseAdapter implements SectionAdapter {
    private ListAdapter adapter;

    /**
     * Relays the wrapped adapter's notifications so observers registered on this wrapper see them
     * too.
     */
    private DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    public ListAdapterWrapper(ListAdapter adapter) {
        this.adapter = adapter;

        if (this.adapter != null) {
            this.adapter.registerDataSetObserver(this.dataObserver);
        }
    }

    @Override
    public int getSectionCount() {
        return 0;
    }

    @Override
    public int getSectionItemCount(int section) {
        return 0;
    }

    @Override
    public View getSectionView(int section, View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public int getCount() {
        // getCount and getItem return 0 and null for a null adapter; the delegates below
        // dereference it and so need one.
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter == null ? null : adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return adapter.getView(position, convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        return adapter.getViewTypeCount();
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }
}
