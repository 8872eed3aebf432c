/*
 * Stand-in for the Facebook SDK's access token (a sign-in service, not rebuilt):
 * getCurrentAccessToken() is the current token, set when a sign-in result is accepted and cleared
 * on sign-out.
 */
package com.facebook;

public final class AccessToken {

    static AccessToken current;

    final String token;

    AccessToken(String token) {
        this.token = token;
    }

    /** The current access token, or null when signed out. */
    public static AccessToken getCurrentAccessToken() {
        return current;
    }
}
