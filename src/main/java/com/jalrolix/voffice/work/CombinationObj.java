/*
 * Mutable pair of an organisation combination id and its content text, both empty until set; a
 * plain data holder with no logic.
 */
package com.jalrolix.voffice.work;

public class CombinationObj {

    private String orgCombinationId = "";
    private String content = "";

    public String getOrgCombinationId() {
        return orgCombinationId;
    }

    public void setOrgCombinationId(String orgCombinationId) {
        this.orgCombinationId = orgCombinationId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
