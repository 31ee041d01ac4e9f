// Stand-in for the span helper's utilities (com.text.span, not served): addSpan makes the helper's
// range clickable, applyText shows the text with clickable ranges in the given colour.
package com.text.span;

import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

public class SpanUtils {

    public static void addSpan(final ClickableSpanHelper helper) {
        helper.builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (helper.listener != null) {
                    helper.listener.a(helper);
                }
            }
        }, helper.start, helper.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static void applyText(TextView textView, SpannableStringBuilder text, int linkColor) {
        textView.setLinkTextColor(linkColor);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(text);
    }
}
