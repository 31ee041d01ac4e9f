/*
 * Serializable holder for the server's highlighted fragments, filled only through setters. Each
 * list belongs to one searched attribute, and any list not set stays null, which is different from
 * an empty list meaning no fragments.
 */
package com.jalrolix.voffice.document.libsearch;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The "highlightTable" of a full-text search hit: for each searched attribute, the highlighted
 * fragments the server found in it.
 */
public class HighlightTableObject implements Serializable {
    /**
     * One raw list per attribute, holding the fragments the server highlighted in that attribute;
     * the element type is not fixed here.
     */
    ArrayList attrBriefContent, attrExecutionRequirement, attrDocument, attrType, attrTypeName, attrFilePath,
            attrFileName, attrDirectionContent, attrAnnounceDate, attrDocumentCode, attrRegistrationNumber,
            attrSigner, attrSender;
    /**
     * id and content are stored as raw lists in the same way as the attribute lists.
     */
    ArrayList id;
    ArrayList content;

    public void setAttrBriefContent(ArrayList list) { attrBriefContent = list; }
    public void setAttrExecutionRequirement(ArrayList list) { attrExecutionRequirement = list; }
    public void setAttrDocument(ArrayList list) { attrDocument = list; }
    public void setAttrType(ArrayList list) { attrType = list; }
    public void setAttrTypeName(ArrayList list) { attrTypeName = list; }
    public void setAttrFilePath(ArrayList list) { attrFilePath = list; }
    public void setAttrFileName(ArrayList list) { attrFileName = list; }
    public void setAttrDirectionContent(ArrayList list) { attrDirectionContent = list; }
    public void setAttrAnnounceDate(ArrayList list) { attrAnnounceDate = list; }
    public void setAttrDocumentCode(ArrayList list) { attrDocumentCode = list; }
    public void setAttrRegistrationNumber(ArrayList list) { attrRegistrationNumber = list; }
    public void setAttrSigner(ArrayList list) { attrSigner = list; }
    public void setAttrSender(ArrayList list) { attrSender = list; }
    public void setId(ArrayList id) { this.id = id; }
    public void setContent(ArrayList content) { this.content = content; }
}
