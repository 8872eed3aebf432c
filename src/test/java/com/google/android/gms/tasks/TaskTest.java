/*
 * Checks the completion rules of CompletableTask. A result can be set only once, a later exception
 * is refused, and each listener runs exactly once whether it was added before or after completion.
 */
package com.google.android.gms.tasks;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class TaskTest {

    @Test
    public void completesOnceAndNotifiesEachListenerOnce() {
        CompletableTask<String> task = new CompletableTask<>();
        List<String> calls = new ArrayList<>();
        // The Runnable::run executor runs listeners on the calling thread, so calls can be checked
        // straight after each step.
        task.addOnCompleteListener(Runnable::run, t -> calls.add("early"));
        assertTrue(calls.isEmpty());

        task.setResult("done");
        assertTrue(task.isSuccessful());
        try {
            // A second setResult on a finished task must throw IllegalStateException.
            task.setResult("again");
            fail();
        } catch (IllegalStateException expected) {
        }
        // trySetException reports false on a finished task and records no exception.
        assertFalse(task.trySetException(new Exception()));
        assertNull(task.getException());

        // A listener added after completion runs at once, and the early listener is not called
        // again, so there are exactly two calls.
        task.addOnCompleteListener(Runnable::run, t -> calls.add("late"));
        assertEquals(2, calls.size());
        assertEquals("early", calls.get(0));
        assertEquals("late", calls.get(1));
    }

    @Test
    public void failedTaskIsNotSuccessful() {
        CompletableTask<String> task = new CompletableTask<>();
        Exception e = new Exception();
        // Setting a failure first succeeds, and getException returns the same Exception object.
        assertTrue(task.trySetException(e));
        assertFalse(task.isSuccessful());
        assertSame(e, task.getException());
    }
}
