/*
 * Stand-in for Play services' OnCompleteListener: called with the task once it completes.
 */
package com.google.android.gms.b;

public interface a_2<TResult> {
    void a(b_2<TResult> task);
}
