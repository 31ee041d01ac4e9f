package com.jalrolix.voffice.document;

/**
 * The unread list of the document tab (type code -1 of ElectronicDocumentPagerAdapter): the page of
 * FragmentDocumentUnexcute searching status "2" (copies not read yet), under the names the pager calls.
 */
public class FragmentDocumentUnread extends FragmentDocumentUnexcute {
	public static FragmentDocumentUnread newInstance(int type) {
		return new FragmentDocumentUnread();
	}

	public FragmentDocumentUnread() {
		searchTag = "2";
		typeCode = -1;
	}

	public void reloadList() {
		reloadDocuments();
	}

	public void reloadWithFilter(int resultCode) {
		resetAndReload(resultCode);
	}

	public void onActionResult(int actionId, String data) {
		onActionEvent(actionId, data);
	}
}
