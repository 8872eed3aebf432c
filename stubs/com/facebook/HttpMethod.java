/*
 * Stand-in for the Facebook SDK's HTTP method of a Graph request.
 */
package com.facebook;

/**
 * Only GET exists in this stub; the SDK also has POST and DELETE.
 */
public enum HttpMethod {
    GET
}
