// Stand-in for Trestle's regex (obfuscated `a_2`), built from the list of searched words and the
// java.util.regex flags: it matches any of the words as plain text.
package com.etiennelawlor.trestle.library;

import java.util.List;
import java.util.regex.Pattern;

public class a_2 {

    final Pattern pattern;

    public a_2(List words, int flags) {
        StringBuilder regex = new StringBuilder();
        for (Object word : words) {
            if (word == null || word.toString().isEmpty()) {
                continue;
            }
            if (regex.length() > 0) {
                regex.append('|');
            }
            regex.append(Pattern.quote(word.toString()));
        }
        pattern = Pattern.compile(regex.toString(), flags);
    }
}
