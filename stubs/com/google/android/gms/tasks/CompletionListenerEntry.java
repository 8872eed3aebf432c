/*
 * Stand-in for Play services' completion-listener entry: runs its listener on its executor.
 */
package com.google.android.gms.tasks;

import java.util.concurrent.Executor;

final class CompletionListenerEntry<TResult> {
    private final Executor executor;
    private final OnCompleteListener<TResult> listener;

    CompletionListenerEntry(Executor executor, OnCompleteListener<TResult> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    void dispatch(final Task<TResult> task) {
        executor.execute(() -> listener.onComplete(task));
    }
}
