// Stand-in for the tooltip builder of the tooltips library the app used (tomergoldst "tooltips",
// obfuscated com.h.a.f, not served): new f(context, anchor, root, text, position) with position
// 0 above, 1 below, 3 left of, 4 right of the anchor; b(align) 0 centre, 1 left, 2 right;
// e(background colour), f(text colour); a() builds the tooltip that k shows.
package com.h.a;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

public class f {

    final Context context;
    final View anchor;
    final RelativeLayout root;
    final String text;
    final int position;
    int align;
    int backgroundColor = Color.DKGRAY;
    int textColor = Color.WHITE;

    public f(Context context, View anchor, RelativeLayout root, String text, int position) {
        this.context = context;
        this.anchor = anchor;
        this.root = root;
        this.text = text;
        this.position = position;
    }

    public f b(int align) {
        this.align = align;
        return this;
    }

    public f e(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public f f(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public f a() {
        return this;
    }
}
