/*
 * Completes a task exactly once. setResult, setException and trySetException record the outcome
 * and set c under lock a, then flush the listener queue outside the lock. Listeners added at any
 * time go into the queue, and addOnCompleteListener also flushes when c is already set, so a
 * listener added after completion still gets flushed. The read methods take the same lock, so they
 * see c and e together.
 */
package com.google.android.gms.tasks;

import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.Executor;

/**
 * Task state guarded by lock a: c marks completion, and exactly one of d (result) or e (exception)
 * is meaningful once c is set.
 */
final class CompletableTask<TResult> extends Task<TResult>
{
    private boolean c;
    /**
     * The lock object; every read and write of c, d and e happens while holding it.
     */
    private final Object a;
    private final ListenerQueue<TResult> listeners;
    private Exception e;
    private TResult d;

    CompletableTask()
    {
        a = new Object();
        listeners = new ListenerQueue<>();
    }

    private final void checkNotComplete()
    {
        // Throws IllegalStateException on a second completion; every caller holds lock a around
        // this check.
        Preconditions.checkState(!c, "Task is already complete");
    }

    // Flushes queued listeners once the task has completed
    private final void flushIfComplete()
    {
        synchronized (a)
        {
            // Before completion, nothing more is done here. The completion paths call listeners.flush(this)
            // themselves after setting c.
            if (!c)
            {
                return;
            }
        }
        // Called outside the lock, so no lock is held while the listeners run.
        listeners.flush(this);
    }

    @Override
    public final Task<TResult> addOnCompleteListener(Executor executor, OnCompleteListener<TResult> listener)
    {
        // The listener is queued before the completion check, so it cannot be missed: either
        // flushIfComplete sees c set, or the completing thread's flush runs after the add.
        listeners.add(new CompletionListenerEntry(executor, listener));
        flushIfComplete();
        return this;
    }

    public final void setException(Exception exception)
    {
        Preconditions.checkNotNull(exception, "Exception must not be null");
        synchronized (a)
        {
            // Runs under the same lock as the assignments below, so two racing completions cannot
            // both pass it.
            checkNotComplete();
            c = true;
            this.e = exception;
        }
        listeners.flush(this);
    }

    public final void setResult(TResult result)
    {
        synchronized (a)
        {
            checkNotComplete();
            c = true;
            this.d = result;
        }
        listeners.flush(this);
    }

    @Override
    public final boolean isSuccessful()
    {
        synchronized (a)
        {
            // Success means completed without an exception. A null result still counts as success.
            return c && e == null;
        }
    }

    @Override
    public final Exception getException()
    {
        synchronized (a)
        {
            return e;
        }
    }

    /**
     * Unlike setException(Exception), this skips checkNotComplete() and reports an already completed
     * task as false.
     */
    public final boolean trySetException(Exception exception)
    {
        Preconditions.checkNotNull(exception, "Exception must not be null");
        synchronized (a)
        {
            if (c)
            {
                // A lost race returns false and leaves the stored outcome as it was, without
                // throwing.
                return false;
            }
            c = true;
            this.e = exception;
        }
        listeners.flush(this);
        return true;
    }
}
