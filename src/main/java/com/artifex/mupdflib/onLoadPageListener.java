/*
 * Callback whose one method receives a flag telling whether the loaded page is the last.
 */
package com.artifex.mupdflib;

public interface onLoadPageListener {
    void stateLoad(boolean islastpage);
}
