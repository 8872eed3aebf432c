/*
 * Stand-in for Play services' Preconditions: the two checks h calls.
 */
package com.google.android.gms.common.internal;

public final class ad {

    private ad() {
    }

    /** checkState: throws IllegalStateException with the message when the state is false. */
    public static void a(boolean state, Object message) {
        if (!state) {
            throw new IllegalStateException(String.valueOf(message));
        }
    }

    /** checkNotNull: throws NullPointerException with the message when the reference is null. */
    public static <T> T a(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }
}
