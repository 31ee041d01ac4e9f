/*
 * Records one drawn stroke: a type code, the paint used, the page it belongs to and its list of
 * points. All four are public and also reachable through getters and setters.
 */
package com.artifex.mupdflib;

import android.graphics.Paint;

import java.util.ArrayList;

public class LineObject {
    /**
     * The single constructor always overwrites this initial 1, so the value never survives
     * construction.
     */
    public int type = 1;
    public Paint paint;
    public int page;
    /**
     * Raw ArrayList, so the type of the points is not checked. The constructor stores the caller's
     * list itself, so later changes made by the caller show up here.
     */
    public ArrayList arrPoint;
    public LineObject(int type,Paint paint,int page, ArrayList arrPoint){
        this.type = type;
        this.paint = paint;
        this.page = page;
        this.arrPoint = arrPoint;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ArrayList getArrPoint() {
        return arrPoint;
    }

    public void setArrPoint(ArrayList arrPoint) {
        this.arrPoint = arrPoint;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public Paint getPaint() {
        return paint;
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }
}
