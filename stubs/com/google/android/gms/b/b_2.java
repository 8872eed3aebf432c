/*
 * Stand-in for Play services' Task (com.google.android.gms.tasks.Task), the base class that h extends.
 */
package com.google.android.gms.b;

import java.util.concurrent.Executor;

public abstract class b_2<TResult> {

    /** Adds a listener that runs on the executor once the task completes. */
    public abstract b_2<TResult> a(Executor executor, a_2<TResult> listener);

    /** Whether the task completed without an exception. */
    public abstract boolean a();

    /** The exception the task failed with, or null. */
    public abstract Exception b();
}
