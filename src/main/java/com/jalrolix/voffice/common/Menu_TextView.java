package com.jalrolix.voffice.common;

import android.content.Context;
import android.widget.TextView;

/** One row of a Menu_QuickAction; callers find rows by this type among the menu's children. */
public class Menu_TextView extends TextView {
    public Menu_TextView(Context context) {
        super(context);
    }
}
