/*
 * Describes one tab by id, position, caption and label.
 */
package com.jalrolix.object;

public class TabObject {
    int tabId;
    int position;
    String caption;
    String label;

    /**
     * Leaves tabId and position at zero and caption and label null.
     */
    public TabObject(){

    }

    /**
     * Sets id, position and caption only; label stays null until setLabel is called.
     */
    public TabObject(int id, int pos, String cap){
        tabId = id;
        position =  pos;
        caption = cap;
    }

    public String getLabel() {
        return label;
    }

    public void setPosition(int pos){
        position =  pos;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public int getPosition() {
        return position;
    }

    public int getTabId() {
        return tabId;
    }
}
