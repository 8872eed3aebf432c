/*
 * Stand-in for the Google photo feed's value holders (an entry's media group, its photo count):
 * a() is the held value.
 */
package com.c.a.a;

public final class Holder<T> {

    private final T value;

    Holder(T value) {
        this.value = value;
    }

    public T a() {
        return value;
    }
}
