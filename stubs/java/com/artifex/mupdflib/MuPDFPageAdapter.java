// Stand-in for the MuPDF fork's page adapter (com.artifex.mupdflib, not served): one plain page
// view per page of the core, white, in the page's proportions, showing the page number and how
// many notes (ListDrawNoteObject) lie on it. setFilePagePhysical sets the page number that the
// notes give to the first page of this file.
package com.artifex.mupdflib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class MuPDFPageAdapter extends BaseAdapter {

    private final Activity activity;
    private final MuPDFCore core;
    private ArrayList notes;
    private int filePagePhysical;

    public MuPDFPageAdapter(Activity activity, MuPDFCore core, ArrayList notes) {
        this.activity = activity;
        this.core = core;
        this.notes = notes;
    }

    public void setFilePagePhysical(int filePagePhysical) {
        this.filePagePhysical = filePagePhysical;
    }

    public void setListDrawNoteObjects(ArrayList notes) {
        this.notes = notes;
    }

    @Override
    public int getCount() {
        return core.countPages();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PageView page = convertView instanceof PageView ? (PageView) convertView : new PageView(activity);
        page.size = core.getPageSize(position);
        int noteCount = 0;
        if (notes != null) {
            for (Object item : notes) {
                if (item instanceof ListDrawNoteObject
                        && ((ListDrawNoteObject) item).getPage() == position + filePagePhysical) {
                    noteCount += ((ListDrawNoteObject) item).getArrayListDrawNote().size();
                }
            }
        }
        page.setText((position + 1) + "/" + getCount() + (noteCount > 0 ? " (" + noteCount + ")" : ""));
        return page;
    }

    /** A white page in the proportions of its PDF page, as large as fits in its parent. */
    static class PageView extends TextView {

        PointF size;

        PageView(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
            setTextColor(Color.DKGRAY);
            setGravity(Gravity.CENTER);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
            int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
            if (size == null || size.x <= 0 || size.y <= 0 || maxWidth == 0 || maxHeight == 0) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }
            int width = maxWidth;
            int height = (int) (maxWidth * size.y / size.x);
            if (height > maxHeight) {
                height = maxHeight;
                width = (int) (maxHeight * size.x / size.y);
            }
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }
}
