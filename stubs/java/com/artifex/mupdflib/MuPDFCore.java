// Stand-in for the MuPDF fork's document core (com.artifex.mupdflib, native MuPDF, not served): a
// renderer that opens the PDF with itextpdf to count its pages and read their sizes.
package com.artifex.mupdflib;

import android.content.Context;
import android.graphics.PointF;

import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfReader;

public class MuPDFCore {

    private final PointF[] pageSizes;

    /** Throws when the file is missing or is no PDF. */
    public MuPDFCore(Context context, String path) throws Exception {
        PdfReader reader = new PdfReader(path);
        try {
            pageSizes = new PointF[reader.getNumberOfPages()];
            for (int i = 0; i < pageSizes.length; i++) {
                Rectangle size = reader.getPageSizeWithRotation(i + 1);
                pageSizes[i] = new PointF(size.getWidth(), size.getHeight());
            }
        } finally {
            reader.close();
        }
    }

    public int countPages() {
        return pageSizes.length;
    }

    /** Page size in PDF points. */
    PointF getPageSize(int page) {
        return pageSizes[page];
    }

    /** MuPDF's JavaScript alert thread does not exist in this renderer. */
    public void stopAlerts() {
    }

    public void onDestroy() {
    }
}
