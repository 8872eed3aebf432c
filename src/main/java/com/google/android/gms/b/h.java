package com.google.android.gms.b;

import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.Executor;

/**
 * Task state guarded by lock a: c marks completion, and exactly one of d (result) or e (exception)
 * is meaningful once c is set.
 */
final class h<TResult> extends b_2<TResult>
{
    private boolean c;
    private final Object a;
    private final g<TResult> b;
    private Exception e;
    private TResult d;

    h()
    {
        a = new Object();
        b = new g<>();
    }

    private final void c()
    {
        Preconditions.checkState(!c, "Task is already complete");
    }

    // Flushes queued listeners once the task has completed
    private final void d()
    {
        synchronized (a)
        {
            // Before completion, nothing more is done here. The completion paths call b.a(this)
            // themselves after setting c.
            if (!c)
            {
                return;
            }
        }
        // Called outside the lock, so no lock is held while b runs.
        b.a(this);
    }

    @Override
    public final b_2<TResult> a(Executor executor, a_2<TResult> listener)
    {
        b.a(new d_2(executor, listener));
        d();
        return this;
    }

    public final void a(Exception exception)
    {
        Preconditions.checkNotNull(exception, "Exception must not be null");
        synchronized (a)
        {
            // Runs under the same lock as the assignments below, so two racing completions cannot
            // both pass it.
            c();
            c = true;
            this.e = exception;
        }
        b.a(this);
    }

    public final void a(TResult result)
    {
        synchronized (a)
        {
            c();
            c = true;
            this.d = result;
        }
        b.a(this);
    }

    @Override
    public final boolean a()
    {
        synchronized (a)
        {
            // Success means completed without an exception. A null result still counts as success.
            return c && e == null;
        }
    }

    @Override
    public final Exception b()
    {
        synchronized (a)
        {
            return e;
        }
    }

    /**
     * Unlike a(Exception), this skips c() and reports an already completed task as false.
     */
    public final boolean b(Exception exception)
    {
        boolean set = true;
        Preconditions.checkNotNull(exception, "Exception must not be null");
        synchronized (a)
        {
            if (c)
            {
                return false;
            }
            c = true;
            this.e = exception;
        }
        b.a(this);
        return set;
    }
}
