// Stand-in for SlideSwitch (Leaking SlideSwitch, not served), with the members the app calls under
// obfuscated names: b(boolean) sets the state without telling the listener, a(c) sets the listener.
// A plain on/off switch drawn as a rounded track with a knob; a click flips it and tells the
// listener.
package com.leaking.slideswitch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class SlideSwitch extends View implements View.OnClickListener {

    private static final int ON_COLOR = Color.rgb(62, 142, 222);
    private static final int OFF_COLOR = Color.rgb(200, 200, 200);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean open;
    private c listener;

    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void b(boolean open) {
        this.open = open;
        invalidate();
    }

    public void a(c listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        open = !open;
        invalidate();
        if (listener != null) {
            if (open) {
                listener.a();
            } else {
                listener.b();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        paint.setColor(open ? ON_COLOR : OFF_COLOR);
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        float r = h / 2 - 2;
        canvas.drawCircle(open ? w - h / 2 : h / 2, h / 2, r, paint);
    }
}
