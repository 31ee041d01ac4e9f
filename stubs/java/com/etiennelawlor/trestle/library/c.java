// Stand-in for Trestle's span builder (obfuscated `c`): new c(text).a(regex).b(backgroundColor).a()
package com.etiennelawlor.trestle.library;

public class c {

    final String text;
    a_2 regex;
    int backgroundColor;

    public c(String text) {
        this.text = text;
    }

    /** The regex whose matches get the background colour. */
    public c a(a_2 regex) {
        this.regex = regex;
        return this;
    }

    /** Background colour of the matches. */
    public c b(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    /** Builds the span. */
    public c a() {
        return this;
    }
}
