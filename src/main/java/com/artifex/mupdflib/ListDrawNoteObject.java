/*
 * Pairs a page number with the list of drawn notes for that page, serializable as one unit.
 */
package com.artifex.mupdflib;

import java.io.Serializable;
import java.util.ArrayList;

public class ListDrawNoteObject implements Serializable{
    int page;
    ArrayList arrayListDrawNote;
    /**
     * Starts at page 0 with an empty list, so getArrayListDrawNote returns a list rather than null
     * unless a setter is given null.
     */
    public ListDrawNoteObject(){
        page = 0;
        arrayListDrawNote = new ArrayList<>();
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public ArrayList getArrayListDrawNote() {
        return arrayListDrawNote;
    }

    public void setArrayListDrawNote(ArrayList arrayListDrawNote) {
        this.arrayListDrawNote = arrayListDrawNote;
    }
}
