/*
 * Callbacks for document selection, opening, deletion, update, load completion and action failure.
 * Four consecutive int action-code constants are declared alongside them.
 */
package com.jalrolix.voffice.listnener;

import com.jalrolix.voffice.document.DocumentDTOView;

public interface DocListener {
    int DOC_ACTION_CODE_1 = 20451801;
    int DOC_ACTION_CODE_2 = 20451802;
    int DOC_ACTION_CODE_3 = 20451803;
    int DOC_ACTION_CODE_4 = 20451804;

    void onDocumentSelected(DocumentDTOView documentDTOView);

    void onDocumentOpened();

    void onActionFailed(int position, String message);

    void onLoadFinished();

    void onDocumentDeleted();

    void onDocumentUpdated();
}
