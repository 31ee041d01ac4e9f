// Part of the stand-in back end (see StubServer): the in-memory store, seeded from seed.json.
package stubserver;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The data: one JSON object read from stubserver/seed.json, a table per top-level key (a JSON array
 * of rows). Services read and change the rows in place; each server has its own copy.
 */
public final class Store {
    public final JSONObject data;
    /** Files the services made (by name), beside those of stubserver/files/. */
    final java.util.Map<String, byte[]> made = new java.util.HashMap<>();

    private Store(JSONObject data) {
        this.data = data;
    }

    static Store load() throws IOException, JSONException {
        try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
            return new Store(new JSONObject(new String(StubServer.readAll(in), StandardCharsets.UTF_8)));
        }
    }

    /** The rows of a table (empty, and kept, when the seed has none). */
    public JSONArray table(String name) throws Exception {
        JSONArray rows = data.optJSONArray(name);
        if (rows == null) {
            rows = new JSONArray();
            data.put(name, rows);
        }
        return rows;
    }

    /** The first row whose field equals the value (compared as text), or null. */
    public JSONObject find(String table, String field, Object value) throws Exception {
        for (JSONObject row : Call.rows(table(table))) {
            if (row.has(field) && String.valueOf(row.opt(field)).equals(String.valueOf(value))) return row;
        }
        return null;
    }

    /** Every row whose field equals the value (compared as text). */
    public JSONArray where(String table, String field, Object value) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject row : Call.rows(table(table))) {
            if (row.has(field) && String.valueOf(row.opt(field)).equals(String.valueOf(value))) out.put(row);
        }
        return out;
    }

    /** Adds a row, giving it field idField = 1 + the largest numeric id in the table; returns the id. */
    public int insert(String table, String idField, JSONObject row) throws Exception {
        int max = 0;
        for (JSONObject r : Call.rows(table(table))) max = Math.max(max, r.optInt(idField, 0));
        row.put(idField, max + 1);
        table(table).put(row);
        return max + 1;
    }

    /** The number of pages of a PDF of stubserver/files/ (0 when there is none). */
    public int pages(String name) throws IOException {
        byte[] pdf = file(name);
        return pdf == null ? 0 : new com.itextpdf.text.pdf.PdfReader(pdf).getNumberOfPages();
    }

    /** A file of stubserver/files/ (name without folders), or null. */
    public byte[] file(String name) throws IOException {
        String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        if (base.isEmpty()) return null;
        if (made.containsKey(base)) return made.get(base);
        try (InputStream in = Store.class.getResourceAsStream("files/" + base)) {
            return in == null ? null : StubServer.readAll(in);
        }
    }
}
