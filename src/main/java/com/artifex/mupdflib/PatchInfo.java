/*
 * Bundles what one patch redraw needs: the view size, the area to draw, a bitmap holder and
 * whether to redraw completely.
 */
package com.artifex.mupdflib;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

class PatchInfo {
    public BitmapHolder bmh;
    public Rect patchArea;
    public Point patchViewSize;
    public boolean completeRedraw = false;
    /**
     * The constructor does not set bm, so it stays null until it is assigned directly.
     */
    public Bitmap bm = null;

    public PatchInfo(Point aPatchViewSize, Rect aPatchArea, BitmapHolder abmh, boolean cRedraw) {
        this.bmh = abmh;
        this.patchViewSize = aPatchViewSize;
        this.patchArea = aPatchArea;
        this.completeRedraw = cRedraw;
    }
}
