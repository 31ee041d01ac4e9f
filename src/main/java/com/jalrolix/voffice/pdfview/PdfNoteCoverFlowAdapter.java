/*
 * Supplies page thumbnail views for a cover-flow strip, drawing each stored bitmap in a
 * PageThumbnailLayout and giving pages that carry notes a red background. The first constructor
 * takes note groups and an offset and uses 60 by 80 items; the second sizes items from the screen
 * and has no notes until setNoteObjects is called. PdfNoteListReceiver swaps notes and offset
 * through the setters before notifying the adapter.
 */
package com.jalrolix.voffice.pdfview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.artifex.mupdflib.ListDrawNoteObject;
import com.jalrolix.fancycoverflow.FancyCoverFlow;

import java.util.ArrayList;
import java.util.List;

public class PdfNoteCoverFlowAdapter extends com.jalrolix.fancycoverflow.FancyCoverFlowAdapter {
    /**
     * Page bitmaps, one per thumbnail position; getCoverFlowItem casts each element to Bitmap.
     */
    List items = new ArrayList();
    int index;
    Context context;
    LayoutInflater inflater;
    boolean useLargeSize = false;
    /**
     * Note groups of type ListDrawNoteObject; while null, every thumbnail gets a transparent
     * background.
     */
    ArrayList noteObjects;

    /**
     * Compared with the bitmap count to decide whether note page numbers are used as they are or
     * shifted down by one.
     */
    int pageOffset = 0;

    int itemWidth, itemHeight;

    public PdfNoteCoverFlowAdapter(Activity context,
                                   List items, ArrayList noteObjects, int pageOffset) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.noteObjects = noteObjects;
        this.pageOffset = pageOffset;
    }

    public PdfNoteCoverFlowAdapter(Activity context,
                                   List items, boolean isUseLargeSize) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        useLargeSize = isUseLargeSize;

        DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
        // Large items take 70 percent of each screen dimension; on a 1080 by 1920 screen that
        // gives 756 by 1344 pixels.
        itemWidth = dm.widthPixels * 70 / 100;
        itemHeight = dm.heightPixels * 70 / 100;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        // Items are identified by position, so the boxed index is returned rather than the bitmap.
        return boxPosition(i);
    }

    public Integer boxPosition(final int position) {

        return position;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getCoverFlowItem(int i, View view, ViewGroup viewGroup) {

        PageThumbnailLayout layout;

        // A recycled view is reused as it is and keeps the layout params it was created with.
        if (view != null) {
            layout = (PageThumbnailLayout) view;
        } else {
            layout = new PageThumbnailLayout(viewGroup.getContext());
            layout.setLayoutParams(useLargeSize ? new FancyCoverFlow.LayoutParams(itemWidth, itemHeight)
                    : new FancyCoverFlow.LayoutParams(60, 80));
        }
        // With an empty bitmap list the layout is returned without an image or background being
        // set.
        if (items.size() > 0) {
            layout.getImageView().setImageBitmap((Bitmap) items.get(i));
            if (noteObjects != null) {
                // pages without notes get a transparent background
                layout.setBackgroundColor(Color.parseColor("#00000000"));
                for (int j = 0; j < noteObjects.size(); j++) {
                    ListDrawNoteObject pageNotes = (ListDrawNoteObject) noteObjects
                            .get(j);
                    // With pageOffset 3 and five bitmaps, a note on page 2 highlights thumbnail 2;
                    // with three bitmaps, not more than the offset, it highlights thumbnail 1.
                    int index = items.size() > pageOffset ? pageNotes.getPage() : pageNotes
                            .getPage() - 1;
                    if (index == i) {
                        layout.setBackgroundColor(Color.parseColor("#FF0000"));
                        break;
                    }
                }
            } else {
                layout.setBackgroundColor(Color.parseColor("#00000000"));
            }
        }
        return layout;
    }

    public ArrayList getNoteObjects() {
        return noteObjects;
    }

    public void setNoteObjects(ArrayList noteObjects) {
        this.noteObjects = noteObjects;
    }

    public int getPageOffset() {
        return pageOffset;
    }

    public void setPageOffset(int pageOffset) {
        this.pageOffset = pageOffset;
    }
}
