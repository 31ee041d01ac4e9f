/*
 * Callback with a single no-argument method that reports a single tap.
 */
package com.artifex.mupdflib;

public interface SingleTabListener {
    void onSingleTap();
}
