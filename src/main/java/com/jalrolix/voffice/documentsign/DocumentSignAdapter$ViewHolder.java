package com.jalrolix.voffice.documentsign;

/**
 * Stored as the row's tag so that a recycled row keeps its view wrapper.
 */
class DocumentSignAdapter$ViewHolder {
    final DocumentSignAdapter adapter;
    ItemDocumentSignView view;

    DocumentSignAdapter$ViewHolder(DocumentSignAdapter adapter) {
        this.adapter = adapter;
    }
}
