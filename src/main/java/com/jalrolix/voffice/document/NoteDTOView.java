/*
 * Holds one note's id and text, and builds note lists from the JSON array under "note" by mapping
 * each entry through the setters.
 */
package com.jalrolix.voffice.document;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoteDTOView implements Serializable {
    int noteId;
    String content;

    /**
     * An id of -1 marks a note not built from JSON; content starts empty rather than null.
     */
    public NoteDTOView() {
        this.noteId = -1;
        this.content = "";
    }

    public NoteDTOView(int noteId, String content) {
        this.noteId = noteId;
        this.content = content;
    }

    /**
     * Returns an empty list, never null, when the object or the "note" array is absent. Each entry
     * needs a numeric noteId and a content key, or JSONException is thrown; the literal text
     * "null" as content becomes an empty string.
     */
    public static List parseNotes(JSONObject jsonObject) throws JSONException{
        List noteDTOViews = new ArrayList<NoteDTOView>();
        if(jsonObject == null){
            return noteDTOViews;
        }
        if(jsonObject.isNull("note")){
            return noteDTOViews;
        }
        JSONArray notes = jsonObject.getJSONArray("note");

        for (int i = 0; i < notes.length(); i++) {
            JSONObject jNote = notes.getJSONObject(i);
            NoteDTOView noteDTOView = new NoteDTOView();
            noteDTOView.setNoteId(jNote.getInt("noteId"));
            noteDTOView.setContent(
                    jNote.getString("content").equals("null")?
                            "" :
                            jNote.getString("content")
            );

            noteDTOViews.add(noteDTOView);
        }
        return noteDTOViews;
    }




    public int getNoteId() {
        return noteId;
    }

    public void setNoteId(int noteId) {
        this.noteId = noteId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
