// Stand-in for Trestle (etiennelawlor, not served) as the app calls it under obfuscated names:
// Trestle.a(span) gives the span's text with the background colour over each match of its regex.
package com.etiennelawlor.trestle.library;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;

import java.util.regex.Matcher;

public class Trestle {

    public static CharSequence a(c span) {
        SpannableString text = new SpannableString(span.text);
        if (span.regex != null) {
            Matcher matcher = span.regex.pattern.matcher(span.text);
            while (matcher.find()) {
                if (matcher.end() > matcher.start()) {
                    text.setSpan(new BackgroundColorSpan(span.backgroundColor), matcher.start(), matcher.end(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return text;
    }
}
