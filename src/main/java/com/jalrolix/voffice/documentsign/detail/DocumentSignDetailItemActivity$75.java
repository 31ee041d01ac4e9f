/*
 * Runnable that sets reloadReady, the flag that DocumentSignDetailItemActivity$77 checks before it
 * reacts to a click.
 */
package com.jalrolix.voffice.documentsign.detail;

class DocumentSignDetailItemActivity$75
    implements Runnable
{
    final DocumentSignDetailItemActivity activity;

    DocumentSignDetailItemActivity$75(DocumentSignDetailItemActivity activity)
    {
        this.activity = activity;
    }

    public void run()
    {
        activity.reloadReady = true;
    }
}
