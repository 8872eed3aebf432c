/*
 * Stand-in for Play services' queue of completion listeners: each queued listener runs once,
 * when the queue is flushed for a completed task.
 */
package com.google.android.gms.b;

import java.util.ArrayDeque;
import java.util.Queue;

final class g<TResult> {
    private final Queue<d_2<TResult>> queue = new ArrayDeque<>();

    void a(d_2<TResult> entry) {
        synchronized (queue) {
            queue.add(entry);
        }
    }

    void a(b_2<TResult> task) {
        while (true) {
            d_2<TResult> entry;
            synchronized (queue) {
                entry = queue.poll();
            }
            if (entry == null) {
                return;
            }
            entry.a(task);
        }
    }
}
