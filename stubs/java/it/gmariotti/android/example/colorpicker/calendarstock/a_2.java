// Stand-in for the colour picker's listener (gmariotti colorpicker sample, not served; obfuscated
// `a_2`, OnColorSelectedListener): a(color) with the colour the user picked.
package it.gmariotti.android.example.colorpicker.calendarstock;

public interface a_2 {

    void a(int color);
}
