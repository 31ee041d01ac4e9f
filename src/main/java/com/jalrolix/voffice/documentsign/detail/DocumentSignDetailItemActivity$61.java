/*
 * TextWatcher that updates a counter TextView on every edit of the watched text. It fills the
 * title_reason_html format string with the number of characters remaining and renders the result
 * as HTML; the before and after callbacks do nothing.
 */
package com.jalrolix.voffice.documentsign.detail;

import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;

class DocumentSignDetailItemActivity$61 implements TextWatcher
{
    final DocumentSignDetailItemActivity activity;
    final TextView counterView;

    DocumentSignDetailItemActivity$61(DocumentSignDetailItemActivity activity, TextView counterView)
    {
        this.activity = activity;
        this.counterView = counterView;
    }

    public void afterTextChanged(Editable editable)
    {
    }

    public void beforeTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // Shows how many of the 1000 allowed characters are left
        counterView.setText(Html.fromHtml(activity.getResources().getString(R.string.title_reason_html, new Object[] {
            Integer.valueOf(1000 - s.length())
        })));
    }
}
