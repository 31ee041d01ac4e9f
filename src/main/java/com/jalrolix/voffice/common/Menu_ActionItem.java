package com.jalrolix.voffice.common;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * A plain holder for one menu action: id, title, optional description, icon or bitmap, and
 * checkable and checked flags that default to false.
 */
public class Menu_ActionItem {

    /**
     * -1 marks an item made without an id.
     */
    private int actionId = -1;

    private String title;

    private String description;

    private Drawable icon;

    private Bitmap image;

    private boolean checkable;

    private boolean checked;

    /**
     * Constructor
     */
    public Menu_ActionItem() {
        // Creates an item with no id, title or icon.
        this(-1, null, null);
    }


    /**
     * Constructor
     *
     * @param actionId Action id
     * @param title  Title
     * @param icon   Icon to use
     */
    public Menu_ActionItem(int actionId, String title, Drawable icon) {
        // The description stays null here; the four-argument constructor sets it.
        this.title = title;
        this.icon = icon;
        this.actionId = actionId;

    }

    /**
     * Constructor
     *
     * @param actionId    Action id
     * @param title       Title
     * @param description Description of action
     * @param icon        Icon to use
     */
    public Menu_ActionItem(int actionId, String title, String description, Drawable icon) {
        this.title = title;
        this.icon = icon;
        this.description = description;
        this.actionId = actionId;
    }

    /**
     * Constructor
     *
     * @param icon Icon to use
     */
    public Menu_ActionItem(Drawable icon) {
        // An icon-only item, with id -1 and no title.
        this(-1, null, icon);
    }


    /**
     * Constructor
     *
     * @param actionId Action id
     * @param title  Title
     */
    public Menu_ActionItem(int actionId, String title) {
        // An item without an icon.
        this(actionId, title, null);
    }


    /**
     * Set action title
     *
     * @param title Action title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Get action title
     *
     * @return Action title
     */
    public String getTitle() {
        return this.title;
    }


    /**
     * Set action icon
     *
     * @param icon {@link Drawable} action icon
     */
    public void setIcon(Drawable icon) {
        this.icon = icon;
    }


    /**
     * Get action icon
     *
     * @return  {@link Drawable} action icon
     */
    public Drawable getIcon() {
        return this.icon;
    }


    /**
     * Set action id
     *
     * @param actionId Action id for this action
     */
    public void setActionId(int actionId) {
        this.actionId = actionId;
    }


    /**
     * Get action id
     *
     * @return Action id for this action
     */
    public int getActionId() {
        return actionId;
    }


    /**
     * Set checkable flag
     *
     * @param checkable true if checkable
     */
    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }


    /**
     * Get checkable flag
     *
     * @return true if checkable
     */
    public boolean isCheckable() {
        return this.checkable;
    }


    /**
     * Set checked state
     *
     * @param checked true if checked
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }


    /**
     * Get checked state
     *
     * @return  true if checked
     */
    public boolean isChecked() {
        return this.checked;
    }


    /**
     * Set image for item
     *
     * @param image {@link Bitmap}
     */
    public void setImage(Bitmap image) {
        // The image is kept apart from the icon; setting one leaves the other as it is.
        this.image = image;
    }

    /**
     * Get image
     *
     * @return  {@link Bitmap}
     */
    public Bitmap getImage() {
        return this.image;
    }

    /**
     * Sets description
     *
     * @param description Text
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Gets description
     *
     * @return Description
     */
    public String getDescription() {
        return this.description;
    }
}
