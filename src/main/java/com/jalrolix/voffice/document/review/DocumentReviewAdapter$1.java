package com.jalrolix.voffice.document.review;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jalrolix.hoaphat.R;
import com.jalrolix.object.DocumentSignObj;
import com.jalrolix.voffice.documentsign.detail.DocumentSignDetailItemActivity;
import com.jalrolix.voffice.utils.Utils;

/**
 * Click handler for one review row. It holds the adapter and the position captured at bind time.
 */
class OnClickListener
            implements android.view.View.OnClickListener
    {

        @Override
        public void onClick(View view)
        {
            // The list may have shrunk since the row was bound, so a stale position is ignored
            // instead of throwing.
            if(position >= adapter.items.size())
                return;

            DocumentSignObj mItem = (DocumentSignObj)adapter.items.get(position);
            adapter.selectedPosition = position;
            adapter.selectedTitle = ((DocumentSignObj)adapter.items.get(adapter.selectedPosition)).getUnitName();
            // The checked flag copies showAll before the item is serialized, so the detail screen
            // receives that value.
            mItem.setChecked(adapter.showAll);
            Intent myIntent = new Intent();
            myIntent.setClass(adapter.activity, DocumentSignDetailItemActivity.class);
            myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            // The item travels as a Serializable under "data". Its list position goes under
            // "index", and isWithSecretary is always 0.
            bundle.putSerializable("data", mItem);
            myIntent.putExtra("index", adapter.selectedPosition);
            myIntent.putExtra("isWithSecretary", 0);
            myIntent.putExtras(bundle);
            adapter.activity.startActivity(myIntent);

            String desc = "";
            // mode chooses the tab label for the log. For example, mode 1 with position 3 gives
            // the tab_revew_1 text followed by ": 3". Any mode outside 0 to 4 logs an empty
            // description.
            switch (adapter.mode) {
                case 0:
                    desc = adapter.activity.getResources().getString(R.string.tab_revew_0) + ": " + position;
                    break;
                case 1:
                    desc = adapter.activity.getResources().getString(R.string.tab_revew_1) + ": " + position;
                    break;
                case 2:
                    desc = adapter.activity.getResources().getString(R.string.tab_revew_2) + ": " + position;
                    break;
                case 3:
                    desc = adapter.activity.getResources().getString(R.string.tab_ky_7) + ": " + position;
                    break;
                case 4:
                    desc = adapter.activity.getResources().getString(R.string.tab_ky_8) + ": " + position;
                    break;
            }

            Utils.writeActionLog(adapter.activity, Utils.lastText, Utils.lastTextT + " - " + adapter.activity.getResources().getString(R.string.action_click_item),
                    desc, "", "", Utils.nowFormatted());
        }

        final DocumentReviewAdapter adapter;
        final int position;

        OnClickListener(DocumentReviewAdapter adapter, int position)
        {
            super();
            this.adapter = adapter;
            this.position = position;
        }
    }
