/*
 * Updates a RecyclerView adapter from two list snapshots: DiffUtil compares them on the calling
 * thread, and only the resulting inserts, removes and moves reach the adapter.
 */
package com.belnovex.iphonephotoalbum.transition.util;

import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;

import java.util.List;

public class RecyclerDiffHelper {

    /**
     * 对比新旧列表，将差异局部更新到adapter。
     */
    public static <T> void dispatchDiff(RecyclerView.Adapter<?> adapter, final List<T> oldList, final List<T> newList) {
        DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                // A null list counts as empty, so a null old list makes every new item an
                // insertion and get is never called on it.
                return oldList == null ? 0 : oldList.size();
            }

            @Override
            public int getNewListSize() {
                return newList == null ? 0 : newList.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                // Items match by equals, so the element type's equals decides which rows count as
                // kept or moved.
                return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                // Contents are equal whenever items are equal, so matched rows never produce
                // change events.
                return areItemsTheSame(oldItemPosition, newItemPosition);
            }
        }).dispatchUpdatesTo(adapter);
    }
}
