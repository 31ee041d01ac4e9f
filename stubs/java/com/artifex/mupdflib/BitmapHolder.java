// Stand-in for the MuPDF sample's holder of a rendered page bitmap (com.artifex.mupdflib, not
// served); PatchInfo only keeps a reference to one.
package com.artifex.mupdflib;

public class BitmapHolder {
}
