// Stand-in for the clickable-span helper the app used (com.text.span, not served; the same class
// appears as obfuscated com.zalroren.b_2): the range start..end of a builder's text that calls its
// listener when tapped. SpanUtils.addSpan puts it on the builder.
package com.text.span;

import android.text.SpannableStringBuilder;

import com.zalroren.g;

public class ClickableSpanHelper {

    int start;
    int end;
    SpannableStringBuilder builder;
    String text;
    g listener;

    public void setStart(int start) {
        this.start = start;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setBuilder(SpannableStringBuilder builder) {
        this.builder = builder;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setOnClickListener(g listener) {
        this.listener = listener;
    }
}
