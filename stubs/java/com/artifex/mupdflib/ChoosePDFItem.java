// Stand-in for the MuPDF sample's file-picker entry (com.artifex.mupdflib, not served): a name and
// whether it is the parent folder, a folder or a document.
package com.artifex.mupdflib;

public class ChoosePDFItem {

    public enum Type {
        PARENT, DIR, DOC
    }

    public Type type;
    public String name;
}
