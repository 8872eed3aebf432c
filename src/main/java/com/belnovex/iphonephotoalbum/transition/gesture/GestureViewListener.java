/*
 * Callback interface that hands a GestureView to code that adjusts it, through its single apply
 * method.
 */
package com.belnovex.iphonephotoalbum.transition.gesture;

import com.alexvasilkov.gestures.views.interfaces.GestureView;

/**
 * 对GestureView进行操作的回调
 */
public interface GestureViewListener {
    void apply(GestureView gestureView);
}
