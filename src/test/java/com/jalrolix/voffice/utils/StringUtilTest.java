/*
 * Checks StringUtil's accent stripping: normalize keeps case and spaces, while normalizeForSearch
 * also lowercases and trims.
 */
package com.jalrolix.voffice.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The accent-blind comparison every staff / department search relies on. */
public class StringUtilTest {

    @Test
    public void vietnameseAccentsAndDStrokeAreDropped() {
        assertEquals("Nguyen Van Duc", StringUtil.normalize("Nguyễn Văn Đức"));
        assertEquals("phong ke hoach", StringUtil.normalizeForSearch("  Phòng Kế Hoạch "));
    }

    @Test
    public void aSearchWithoutAccentsFindsAnAccentedName() {
        String name = StringUtil.normalizeForSearch("Trần Thị Hoà");
        // Both sides go through normalizeForSearch, so an unaccented lowercase query matches the
        // accented name.
        assertTrue(name.contains(StringUtil.normalizeForSearch("thi hoa")));
    }
}
