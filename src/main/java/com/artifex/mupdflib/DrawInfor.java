/*
 * Groups drawing settings and shared drawing state, mostly as static fields. Every user reads and
 * writes a single process-wide copy rather than values held per instance.
 */
package com.artifex.mupdflib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;

public class DrawInfor {
    /**
     * These string keys and the other non-final statics can be reassigned by any code, and the
     * change is seen everywhere at once.
     */
    public static String CLICK_NOTE = "ClickNote";
    public static String CREATE_NOTE = "CreateNote";
    public static int DRAW_COLOR = -16776961;
    public static String LINE_COLOR = "#80ffff00";
    public static String LOAD_LIST_NOTE_NEW = "LoadListNoteNew";
    public static float PEN_SIZE = 0.5f;
    public static String RETURN_CREATE_NOTE = "ReturnCreatenote";
    /**
     * TYPE_DRAW starts at 0, the same value as TYPE_PEN. Unlike the final TYPE_ constants, it can
     * be changed at run time.
     */
    public static int TYPE_DRAW = 0;
    public static final int TYPE_ERASER = 5;
    public static final int TYPE_MASK = 2;
    public static final int TYPE_MASK_NOTE = 3;
    public static final int TYPE_NOTE = 4;
    public static final int TYPE_PEN = 0;
    public static final int TYPE_PEN_NOTE = 1;
    public static String UPDATE_NOTE = "UpdateNote";
    /**
     * Starts as null, so code that reads it must check before use.
     */
    public static ArrayList arrNoteChangePoss = null;
    public static Bitmap bm;
    public static int current_page;
    public static int isDraw = 0;
    public static boolean isSave = true;
    public static boolean isSignPage = true;
    public static boolean isZoom = true;
    public static ArrayList mDrawing;
    public static Path path;
    /**
     * Only context, opacity and paint belong to each instance; every other field is shared by the
     * class.
     */
    Context context;
    public int opacity;
    public Paint paint;
}
