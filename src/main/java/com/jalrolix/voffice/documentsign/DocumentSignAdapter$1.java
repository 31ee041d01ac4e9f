package com.jalrolix.voffice.documentsign;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.jalrolix.hoaphat.R;
import com.jalrolix.object.DocumentSignObj;
import com.jalrolix.voffice.documentsign.detail.DocumentSignDetailItemActivity;
import com.jalrolix.voffice.utils.Utils;

/**
 * Row click handler. In selection mode it toggles the row; otherwise it opens the detail screen.
 * The position is fixed when the row is bound.
 */
class DocumentSignAdapter$1 implements View.OnClickListener {
    final DocumentSignAdapter adapter;
    final int position;

    DocumentSignAdapter$1(DocumentSignAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        boolean showSelectedIcon = false;
        if(this.adapter.signMode == 1) {
            showSelectedIcon = FragmentDocumentWaitSign.active;
        } else if(this.adapter.signMode == 2) {
            showSelectedIcon = FragmentDocumentWaitFlashSign.signEnabled;
        }

        if(showSelectedIcon) {
            if(!((DocumentSignObj)this.adapter.items.get(this.position)).isFinishedFlag()) {
                // The 50-item cap is checked before the row is added. At the cap, only a toast is
                // shown.
                if(this.adapter.countSelected() < 50) {
                    ((DocumentSignObj)this.adapter.items.get(this.position)).setFinished(Boolean.valueOf(true));
                    if(!this.adapter.isSelected(((DocumentSignObj)this.adapter.items.get(this.position)).getUnitName())) {
                        this.adapter.selectedItems.add(this.adapter.items.get(this.position));
                    }

                    this.adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(this.adapter.context, this.adapter.context.getResources().getString(R.string.alert_select_50), 1).show();
                }
            } else {
                ((DocumentSignObj)this.adapter.items.get(this.position)).setFinished(Boolean.valueOf(false));
                this.adapter.removeSelected(((DocumentSignObj)this.adapter.items.get(this.position)).getUnitName());
                this.adapter.notifyDataSetChanged();
                boolean selectAll = this.adapter.isAllSelected();
                // Unlike notifyDataSetChanged, this call does not check multiSignListener for
                // null.
                this.adapter.multiSignListener.onSignAllChecked(selectAll);
            }
        } else {
            Intent intent = new Intent();
            intent.setClass(this.adapter.context, DocumentSignDetailItemActivity.class);
            // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK. It lets startActivity run from a context
            // that is not an Activity.
            intent.addFlags(268435456);
            Bundle bundle = new Bundle();
            DocumentSignObj documentSignObj = (DocumentSignObj)this.adapter.items.get(this.position);
            // The withSecretary setting travels to the detail screen on the serialized object. The
            // "isWithSecretary" extra is always 1.
            documentSignObj.setChecked(this.adapter.withSecretary);
            this.adapter.position = this.position;
            bundle.putSerializable("data", documentSignObj);
            intent.putExtra("index", this.adapter.position);
            intent.putExtra("isWithSecretary", 1);
            intent.putExtras(bundle);
            this.adapter.context.startActivity(intent);
            String objectType = "";
            // The log label is the tab name followed by the position. Tab types 7 and 8 share the
            // tab_ky_7 label, and any other type logs an empty label.
            switch(this.adapter.tabType) {
                case 0:
                    objectType = this.adapter.context.getResources().getString(R.string.tab_ky_0) + ": " + this.position;
                    break;
                case 1:
                    objectType = this.adapter.context.getResources().getString(R.string.tab_ky_1) + ": " + this.position;
                    break;
                case 2:
                    objectType = this.adapter.context.getResources().getString(R.string.tab_ky_2) + ": " + this.position;
                    break;
                case 3:
                    objectType = this.adapter.context.getResources().getString(R.string.tab_ky_3) + ": " + this.position;
                    break;
                case 4:
                    objectType = this.adapter.context.getResources().getString(R.string.tab_ky_4) + ": " + this.position;
                    break;
                case 5:
                    objectType = this.adapter.context.getResources().getString(R.string.tab_ky_5) + ": " + this.position;
                    break;
                case 6:
                    objectType = this.adapter.context.getResources().getString(R.string.tab_ky_6) + ": " + this.position;
                    break;
                case 7:
                    objectType = this.adapter.context.getResources().getString(R.string.tab_ky_7) + ": " + this.position;
                    break;
                case 8:
                    objectType = this.adapter.context.getResources().getString(R.string.tab_ky_7) + ": " + this.position;
            }

            Utils.writeActionLog(this.adapter.context, Utils.lastText, Utils.lastTextT + " - " + this.adapter.context.getResources().getString(R.string.action_click_item), objectType, "", "", Utils.nowFormatted());
        }

    }
}
