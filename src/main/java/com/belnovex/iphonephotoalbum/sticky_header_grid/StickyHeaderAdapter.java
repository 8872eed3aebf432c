/*
 * Presents a HeaderListAdapter as a SectionAdapter: items and their views pass straight to the
 * source, and sections come from grouping positions by the source's section IDs. The section array
 * is built in the constructor and rebuilt whenever the source reports a change or invalidation,
 * before this adapter notifies its own observers, so they read sections matching the new data.
 * Each section's header is the source's header view for its first position.
 */
package com.belnovex.iphonephotoalbum.sticky_header_grid;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StickyHeaderAdapter extends BaseAdapter implements SectionAdapter {

    private HeaderListAdapter source;
    private Section[] sections;

    public StickyHeaderAdapter(HeaderListAdapter source) {
        this.source = source;
        // The observer is registered before the first build; source must be non-null since it is
        // dereferenced here.
        this.source.registerDataSetObserver(new DataObserver());
        this.sections = buildSections(this.source);
    }

    @Override
    public int getSectionCount() {
        return this.sections.length;
    }

    @Override
    public int getSectionItemCount(int section) {
        return this.sections[section].getItemCount();
    }

    @Override
    public View getSectionView(int section, View convertView, ViewGroup parent) {
        // The section header is the source's header view for the section's first position.
        return this.source.getHeaderView(this.sections[section].getFirstPosition(), convertView, parent);
    }

    /**
     * Every position with a given ID counts toward one section, in first-seen order, even when
     * positions are not contiguous: IDs A, A, B, A give section A starting at 0 with 3 items and
     * section B starting at 2 with 1 item. Counts sum to getCount, and an empty source gives no
     * sections.
     */
    protected Section[] buildSections(HeaderListAdapter source) {
        Map<Long, Section> currSections = new HashMap<>();

        List<Section> sectionList = new ArrayList<>();

        for (int i = 0; i < source.getCount(); i++) {
            long sectionId = source.getSectionId(i);

            Section section = currSections.get(sectionId);

            if (section == null) {
                section = new Section(i);
                sectionList.add(section);
            }

            section.addItem();

            currSections.put(sectionId, section);
        }

        Section[] sections = new Section[sectionList.size()];

        return sectionList.toArray(sections);
    }

    @Override
    public int getCount() {
        return this.source.getCount();
    }

    @Override
    public Object getItem(int position) {
        return this.source.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return this.source.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        return this.source.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return this.source.getView(position, convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        return this.source.getViewTypeCount();
    }

    @Override
    public boolean hasStableIds() {
        return this.source.hasStableIds();
    }

    private class Section {
        private int firstPosition;
        private int itemCount;

        public Section(int firstPosition) {
            this.firstPosition = firstPosition;
            this.itemCount = 0;
        }

        public int getItemCount() {
            return itemCount;
        }

        public int getFirstPosition() {
            return firstPosition;
        }

        public void addItem() {
            this.itemCount++;
        }
    }

    private final class DataObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            // Rebuilding before notifying means observers that read section counts see the new
            // grouping.
            sections = buildSections(source);
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            sections = buildSections(source);
            notifyDataSetInvalidated();
        }
    }
}
