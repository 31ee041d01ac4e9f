package com.jalrolix.voffice.document.review;

import com.jalrolix.voffice.documentsign.ItemDocumentSignView;

/**
 * Holds the row's ItemDocumentSignView so a recycled row reuses it instead of creating another.
 */
class ViewHolder
    {
        ItemDocumentSignView itemView;
        final DocumentReviewAdapter adapter;

        ViewHolder(DocumentReviewAdapter adapter)
        {
            super();
            this.adapter = adapter;
        }
    }
