/*
 * List adapter that also groups its positions into sections, giving their count, each section's
 * item count and a section view.
 */
package com.belnovex.iphonephotoalbum.sticky_header_grid;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface SectionAdapter extends ListAdapter {
  int getSectionCount();

  int getSectionItemCount(int section);

  View getSectionView(int section, View convertView, ViewGroup parent);
}
