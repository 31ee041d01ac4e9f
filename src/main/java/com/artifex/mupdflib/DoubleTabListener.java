/*
 * Callback with a single no-argument method that reports a double tap.
 */
package com.artifex.mupdflib;

public interface DoubleTabListener {
    void onDoubleTap();
}
