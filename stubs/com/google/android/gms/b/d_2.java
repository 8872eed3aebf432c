/*
 * Stand-in for Play services' completion-listener entry: runs its listener on its executor.
 */
package com.google.android.gms.b;

import java.util.concurrent.Executor;

final class d_2<TResult> {
    private final Executor executor;
    private final a_2<TResult> listener;

    d_2(Executor executor, a_2<TResult> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    void a(final b_2<TResult> task) {
        executor.execute(() -> listener.a(task));
    }
}
