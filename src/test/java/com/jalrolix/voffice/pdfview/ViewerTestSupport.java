package com.jalrolix.voffice.pdfview;

import android.os.Environment;

import com.jalrolix.voffice.ServerTestSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import stubserver.StubServer;

/** Starts the stand-in server, logs a seed user in through ServerRequest, puts seed PDFs where the viewer reads. */
public class ViewerTestSupport extends ServerTestSupport {
    private ViewerTestSupport() {
    }

    /** A seed PDF of the stand-in server copied into <external storage>/VOfficeFiles under the given name. */
    public static File seedFile(String seedName, String localName) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/VOfficeFiles");
        dir.mkdirs();
        File out = new File(dir, localName);
        try (InputStream in = StubServer.class.getResourceAsStream("files/" + seedName);
             FileOutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) os.write(buffer, 0, n);
        }
        return out;
    }

    /** The two seed PDFs of sign 201 merged with iText into one two-page file in VOfficeFiles. */
    public static File twoPageFile(String localName) throws Exception {
        File first = seedFile("to-trinh-mua-sam.pdf", "part0-" + localName);
        File second = seedFile("de-nghi-thanh-toan.pdf", "part1-" + localName);
        File out = new File(first.getParentFile(), localName);
        com.itextpdf.text.Document document = new com.itextpdf.text.Document();
        com.itextpdf.text.pdf.PdfCopy copy = new com.itextpdf.text.pdf.PdfCopy(document, new FileOutputStream(out));
        document.open();
        for (File part : new File[] {first, second}) {
            com.itextpdf.text.pdf.PdfReader reader = new com.itextpdf.text.pdf.PdfReader(part.getAbsolutePath());
            copy.addPage(copy.getImportedPage(reader, 1));
            reader.close();
        }
        document.close();
        return out;
    }

    /** Runs the main looper until the condition holds (background merges and opens included), at most 20 s. */
    public static void settleUntil(StubServer server, java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        server.settle();
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            server.settle();
        }
    }
}
