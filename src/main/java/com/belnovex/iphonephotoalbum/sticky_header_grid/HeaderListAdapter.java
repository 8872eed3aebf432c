/*
 * List adapter that also gives each position a section ID and a header view for that section.
 */
package com.belnovex.iphonephotoalbum.sticky_header_grid;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface HeaderListAdapter extends ListAdapter {

    long getSectionId(int position);

    View getHeaderView(int position, View convertView, ViewGroup parent);
}
