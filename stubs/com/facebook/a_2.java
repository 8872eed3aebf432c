/*
 * Stand-in for the Facebook SDK's access token (a sign-in service, not rebuilt): a() is the
 * current token, set when a sign-in result is accepted and cleared on sign-out.
 */
package com.facebook;

public final class a_2 {

    static a_2 current;

    final String token;

    a_2(String token) {
        this.token = token;
    }

    /** The current access token, or null when signed out. */
    public static a_2 a() {
        return current;
    }
}
