/*
 * Callback whose one method receives a boolean zoom flag with each call.
 */
package com.artifex.mupdflib;

public interface ZoomPageListener {
    void onZoomPage(boolean iszoom);
}
