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

import org.json.JSONObject;

public final class FileServices {

    public static void register(StubServer s) {
        s.add("Files.DownloadContentFile", FileServices::contentFile);
        s.add("Files.getInfoFile", FileServices::fileInfo);
        // the size and page count the app measured on a downloaded file, kept per file (table "fileInfo")
        s.add("Files.updateFilePageFileSize", c -> {
            String key = c.param("type") + "|" + c.param("fileId");
            JSONObject row = c.store.find("fileInfo", "key", key);
            if (row == null) c.store.table("fileInfo").put(row = new JSONObject().put("key", key));
            row.put("path", c.param("path")).put("filePage", c.param("filePage")).put("fileSize", c.param("fileSize"));
            return "1";
        });
        s.addPath("Files/DownloadStaffImage/", c -> png(c.exchange.getRequestURI().getPath()));
        s.addPath("Files/downloadImageIconApp/", c -> png(c.pathTail(0)));
        s.addPath("Files/downloadImageReport/", c -> png(c.pathTail(0)));
        s.addPath("GetNewVersonInfoSrvl", FileServices::version);
        s.addPath("VOffice.apk", FileServices::apk);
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

    /** The size in bytes and the page count of the file named by filePath (else fileName). */
    static Object fileInfo(Call c) throws Exception {
        String name = c.store.file(c.param("filePath")) != null ? c.param("filePath") : c.param("fileName");
        byte[] bytes = c.store.file(name);
        if (bytes == null) throw Call.fail(404, "No such file");
        return new JSONObject().put("fileSize", String.valueOf(bytes.length)).put("filePage", String.valueOf(c.store.pages(name)));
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

    /** A small package (zip) standing for the new version's APK, of the version the server table names. */
    static Call.Raw apk(Call c) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("<manifest package=\"com.jalrolix.hoaphat\" android:versionName=\"" + AuthServices.settings(c).optString("version") + "\"/>").getBytes("UTF-8"));
            zip.closeEntry();
        }
        return new Call.Raw(out.toByteArray(), "application/vnd.android.package-archive");
    }
}
