/*
 * Stand-in for Play services' queue of completion listeners: each queued listener runs once,
 * when the queue is flushed for a completed task.
 */
package com.google.android.gms.tasks;

import java.util.ArrayDeque;
import java.util.Queue;

final class ListenerQueue<TResult> {
    private final Queue<CompletionListenerEntry<TResult>> queue = new ArrayDeque<>();

    void add(CompletionListenerEntry<TResult> entry) {
        synchronized (queue) {
            queue.add(entry);
        }
    }

    void flush(Task<TResult> task) {
        while (true) {
            CompletionListenerEntry<TResult> entry;
            synchronized (queue) {
                entry = queue.poll();
            }
            if (entry == null) {
                return;
            }
            entry.dispatch(task);
        }
    }
}
