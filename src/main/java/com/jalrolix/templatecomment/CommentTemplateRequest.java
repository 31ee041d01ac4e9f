/*
 * Holds one template's text, its server id, its order index, its author id and the selected flag
 * used when ticking rows for deletion. The three-argument constructor leaves index and createBy at
 * 0. Only content, selected and id can change after construction.
 */
package com.jalrolix.templatecomment;

/** One quick-comment template: its text, its server id ("" until saved), its order and author. */
public class CommentTemplateRequest {
    private String content;
    /**
     * Toggled by the row's check box and by a tap in edit mode; the delete confirmation acts on
     * the ticked templates.
     */
    private boolean selected;
    private String id;
    private int index;
    private int createBy;

    public CommentTemplateRequest(String content, boolean selected, String id) {
        this.content = content;
        this.selected = selected;
        this.id = id;
    }

    public CommentTemplateRequest(String content, boolean selected, String id, int index, int createBy) {
        this(content, selected, id);
        this.index = index;
        this.createBy = createBy;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIndex() {
        return index;
    }

    public int getCreateBy() {
        return createBy;
    }
}
