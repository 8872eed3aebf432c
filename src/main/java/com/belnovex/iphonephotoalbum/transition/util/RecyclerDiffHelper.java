package com.belnovex.iphonephotoalbum.transition.util;

import android.support.v7.g.c_2;
import android.support.v7.widget.RecyclerView;

import java.util.List;

public class RecyclerDiffHelper {

    /**
     * 对比新旧列表，将差异局部更新到adapter。
     */
    public static <T> void dispatchDiff(RecyclerView.a_2<?> adapter, final List<T> oldList, final List<T> newList) {
        c_2.a(new c_2.a_2() {
            @Override
            public int a() {
                // A null old list counts as empty, size 0.
                return oldList == null ? 0 : oldList.size();
            }

            @Override
            public int b() {
                // A null new list counts as empty, size 0.
                return newList == null ? 0 : newList.size();
            }

            @Override
            public boolean a(int oldItemPosition, int newItemPosition) {
                // Items match by equals, so T's equals decides which entries count as the same.
                return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
            }

            @Override
            public boolean b(int oldItemPosition, int newItemPosition) {
                // Both checks share the same equals test, so they always agree.
                return a(oldItemPosition, newItemPosition);
            }
        }).a(adapter);
    }
}
