package com.jalrolix.templatecomment;

/** What the template list screen does when the adapter has changed the list. */
public interface FillterCallback {
    void scrollToLast();

    /** Shows the "no template" text and hides the edit controls when the list is empty. */
    void refreshEmptyState();

    void onCancelEdit();
}
