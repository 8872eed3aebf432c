/*
 * Stand-in for the Facebook SDK's sign-in result, handed to FacebookCallback.onSuccess.
 */
package com.facebook.login;

/**
 * Empty in this stub; the SDK's result holds the new access token.
 */
public class LoginResult {
}
