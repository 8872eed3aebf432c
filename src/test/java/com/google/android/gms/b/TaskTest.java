package com.google.android.gms.b;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class TaskTest {

    @Test
    public void completesOnceAndNotifiesEachListenerOnce() {
        h<String> task = new h<>();
        List<String> calls = new ArrayList<>();
        task.a(Runnable::run, t -> calls.add("early"));
        assertTrue(calls.isEmpty());

        task.a("done");
        assertTrue(task.a());
        try {
            task.a("again");
            fail();
        } catch (IllegalStateException expected) {
        }
        assertFalse(task.b(new Exception()));
        assertNull(task.b());

        task.a(Runnable::run, t -> calls.add("late"));
        assertEquals(2, calls.size());
        assertEquals("early", calls.get(0));
        assertEquals("late", calls.get(1));
    }

    @Test
    public void failedTaskIsNotSuccessful() {
        h<String> task = new h<>();
        Exception e = new Exception();
        assertTrue(task.b(e));
        assertFalse(task.a());
        assertSame(e, task.b());
    }
}
