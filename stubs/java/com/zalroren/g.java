// Stand-in for the click callback of the clickable-span helper (obfuscated com.zalroren.g):
// a(span) is called with the tapped span.
package com.zalroren;

import com.text.span.ClickableSpanHelper;

public interface g {

    void a(ClickableSpanHelper span);
}
