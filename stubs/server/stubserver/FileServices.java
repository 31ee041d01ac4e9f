// Part of the stand-in back end (see StubServer): file and image downloads, version check and the
// app package.
package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class FileServices {

    public static void register(StubServer s) {
        s.add("Files.DownloadContentFile", FileServices::contentFile);
        s.addPath("Files/DownloadStaffImage/", c -> png(c.exchange.getRequestURI().getPath()));
        s.addPath("Files/downloadImageIconApp/", c -> png(c.pathTail(0)));
        s.addPath("Files/downloadImageReport/", c -> png(c.pathTail(0)));
        s.addPath("GetNewVersonInfoSrvl", FileServices::version);
        s.addPath("VOffice.apk", c -> apk());
    }

    /**
     * The file a param names (any param whose value's last path part is a file of stubserver/files/),
     * as raw bytes with the headers filesize and filePermission (1).
     */
    static Object contentFile(Call c) throws Exception {
        for (Iterator<String> keys = c.params.keys(); keys.hasNext(); ) {
            byte[] bytes = c.store.file(c.param(keys.next()));
            if (bytes != null && bytes.length > 0) {
                return new Call.Raw(bytes, "application/pdf").header("filesize", String.valueOf(bytes.length)).header("filePermission", "1");
            }
        }
        throw Call.fail(404, "No such file");
    }

    /** A small solid PNG whose colour follows the name asked for. */
    static Call.Raw png(String name) throws Exception {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int x = 0; x < 48; x++) for (int y = 0; y < 48; y++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new Call.Raw(out.toByteArray(), "image/png");
    }

    /** The newest version (server table), its description in both languages and where to fetch it. */
    static Object version(Call c) throws Exception {
        org.json.JSONObject settings = AuthServices.settings(c);
        String text = "<version>" + settings.optString("version") + "</version>"
                + "<url_update>" + "url=" + c.server.url() + "/vtstore/VOffice.apk</url_update>"
                + "<description>" + settings.optString("description") + "</description>"
                + "<description_En>" + settings.optString("description_En") + "</description_En>";
        return new Call.Raw(text.getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/xml; charset=utf-8");
    }

    /** A small package (zip) standing for the new version's APK. */
    static Call.Raw apk() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write("<manifest package=\"com.jalrolix.hoaphat\" android:versionName=\"1.0.4\"/>".getBytes("UTF-8"));
            zip.closeEntry();
        }
        return new Call.Raw(out.toByteArray(), "application/vnd.android.package-archive");
    }
}
