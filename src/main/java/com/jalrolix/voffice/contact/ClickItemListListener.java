/*
 * Callback fired when a contact list item is clicked, carrying an isDeselectAll flag.
 */
package com.jalrolix.voffice.contact;

public interface ClickItemListListener {
	public void onItemClicked(boolean isDeselectAll);
}
