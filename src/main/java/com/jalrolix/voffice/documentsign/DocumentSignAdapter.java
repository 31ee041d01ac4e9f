/*
 * Backs a list of DocumentSignObj rows on the signing tabs and lets the user pick up to 50 of them
 * for batch signing. A row counts as picked when its finished flag is set, and selectedItems
 * mirrors those rows by unit name. Every notifyDataSetChanged copies that list back onto the flags
 * and tells MultiSignListener whether all rows are picked. Selection mode is held in a static flag
 * of FragmentDocumentWaitSign (signMode 1) or FragmentDocumentWaitFlashSign (signMode 2): a long
 * press turns it on, clearSelection turns it off, and getView and row taps read it. Outside
 * selection mode, a tap opens the detail screen and writes an action log.
 */
package com.jalrolix.voffice.documentsign;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.jalrolix.hoaphat.R;
import com.jalrolix.object.DocumentSignObj;
import com.jalrolix.voffice.documentsign.detail.DocumentSignDetailItemActivity;
import com.jalrolix.voffice.listnener.MultiSignListener;
import com.jalrolix.voffice.listnener.SignListener;
import com.jalrolix.voffice.utils.Utils;

import java.util.List;

public class DocumentSignAdapter extends BaseAdapter {
    Context context;
    /**
     * Rows, each cast to DocumentSignObj wherever it is read.
     */
    List items;
    LayoutInflater inflater;
    SignListener signListener;
    /**
     * Picked rows, matched to items by getUnitName(). Only the ten-argument constructor sets it,
     * so selectAll, isSelected, removeSelected and selection-mode taps need that constructor.
     */
    List selectedItems;
    boolean showStatus;
    /**
     * Long press can start selection mode only when this is true and
     * FragmentTabElectronicSign.filterType is 1.
     */
    boolean longClickEnabled = false;
    /**
     * Values 1 and 2 pick which fragment's static flag means selection mode. With 0 or any other
     * value, getView and taps never see the mode as on.
     */
    int signMode = 0;
    /**
     * Index of the row last opened in the detail screen, set by a tap outside selection mode.
     */
    int position;
    MultiSignListener multiSignListener;
    /**
     * Copied onto the tapped object via setChecked before that object is sent to the detail
     * screen.
     */
    boolean withSecretary;

    public void setWithSecretary(boolean withSecretary) {
        this.withSecretary = withSecretary;
    }

    public boolean isWithSecretary() {
        return withSecretary;
    }

    /**
     * Passed to ItemDocumentSignView only when a row view is first inflated; recycled views keep
     * the value they were built with.
     */
    boolean showCheckBox = false;
    /**
     * Picks the tab label written to the action log on a tap. Value 8 reuses the label of 7, and
     * values outside 0 to 8 log an empty label.
     */
    int tabType;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Both setters swap the list by reference and go through notifyDataSetChanged. Rows whose unit
     * names are still in selectedItems come back flagged.
     */
    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void replaceItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }


    /**
     * At most 50 items may be selected. Example: 80 items with 10 already selected and on=true
     * gives count = min(80, 50) - 10 = 40 more, for a total of 50. If 50 or more are already
     * selected and on=true, nothing changes and a toast is shown.
     */
    public void selectAll(boolean on) {
        // Clearing always runs; selecting runs only while fewer than 50 rows are flagged.
        if (!on || countSelected() < 50) {
            int count = items.size();
            if (count > 50) {
                count = 50;
            }
            if (on) {
                count = count - countSelected();
            }
            int added = 0;
            for (int i = 0; i < items.size(); i++) {
                DocumentSignObj documentSignObj = (DocumentSignObj) items.get(i);
                // The unit name is the key used to match this row in selectedItems.
                String id = documentSignObj.getUnitName();
                if (on) {
                    // added counts only newly flagged items, which are unfinished items taken in list
                    // order. The loop stops once count is reached.
                    if (added < count) {
                        if (!((DocumentSignObj) items.get(i)).isFinishedFlag()) {
                            added++;
                            ((DocumentSignObj) items.get(i)).setFinished(on);
                            // A row that is already listed is not added twice.
                            if (!isSelected(id)) {
                                selectedItems.add(items.get(i));
                            }
                        }
                    } else {
                        break;
                    }
                } else {
                    ((DocumentSignObj) items.get(i)).setFinished(on);
                    // Clearing unflags every row and drops each one from selectedItems by unit
                    // name.
                    removeSelected(id);
                }
            }
            notifyDataSetChanged();
            // This calls multiSignListener directly, with no null check, so selectAll needs the
            // listener to be set.
            boolean selectAll = isAllSelected();
            multiSignListener.onSignAllChecked(selectAll);
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.alert_select_50), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Linear scan that compares unit names with equals.
     */
    public boolean isSelected(String id) {
        for (int i = 0; i < selectedItems.size(); i++) {
            DocumentSignObj documentSignObj = (DocumentSignObj) selectedItems.get(i);
            if (documentSignObj.getUnitName().equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Leaves selectedItems, signListener and multiSignListener null, so the selection methods are
     * not usable on an adapter built this way.
     */
    public DocumentSignAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) this.context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    public DocumentSignAdapter(Context context, List items,
                               SignListener signListener, boolean showStatus,
                               boolean showCheckBox, int tabType) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) this.context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        this.signListener = signListener;
        this.showStatus = showStatus;
        this.showCheckBox = showCheckBox;
        this.tabType = tabType;
    }

    public DocumentSignAdapter(Context context, List items,
                               List selectedItems, SignListener signListener,
                               boolean showStatus, boolean longClickEnabled,
                               int signMode, MultiSignListener multiSignListener,
                               boolean showCheckBox, int tabType) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) this.context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        this.signListener = signListener;
        this.showStatus = showStatus;
        this.longClickEnabled = longClickEnabled;
        this.multiSignListener = multiSignListener;
        this.signMode = signMode;
        this.selectedItems = selectedItems;
        this.showCheckBox = showCheckBox;
        this.tabType = tabType;
    }

    /**
     * Leaves selection mode by resetting the static flag for signMode, unflags every row and
     * empties selectedItems, then refreshes. Null lists are skipped.
     */
    public void clearSelection() {
        if (signMode == 1) {
            FragmentDocumentWaitSign.active = false;
        } else if (signMode == 2) {
            FragmentDocumentWaitFlashSign.signEnabled = false;
        }
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                ((DocumentSignObj) items.get(i)).setFinished(false);
            }
        }
        if (selectedItems != null) {
            selectedItems.clear();
        }
        notifyDataSetChanged();
    }

    public MultiSignListener getMultiSignListener() {
        return multiSignListener;
    }

    public void setMultiSignListener(MultiSignListener multiSignListener) {
        this.multiSignListener = multiSignListener;
    }

    /**
     * True only when there is at least one row and every row is flagged. A null or empty list
     * gives false, so an empty tab never reports all picked.
     */
    boolean isAllSelected() {
        if (items != null
                && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (!((DocumentSignObj) items.get(i)).isFinishedFlag()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Counts flagged rows, not the size of selectedItems; this is the number the 50 limit is
     * checked against.
     */
    int countSelected() {
        int count = 0;
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                if (((DocumentSignObj) items.get(i)).isFinishedFlag()) {
                    count++;
                }
            }
        }
        return count;
    }

    // Marks every item that is already in the selection list as selected.
    private void syncSelection() {
        if (selectedItems == null) return;
        // Only ever sets flags, so a row that is flagged but missing from selectedItems stays
        // flagged. Each refresh costs selected count times row count comparisons.
        for (int i = 0; i < selectedItems.size(); i++) {
            DocumentSignObj selectedObj = (DocumentSignObj) selectedItems.get(i);
            for (int j = 0; j < items.size(); j++) {
                DocumentSignObj docObj = (DocumentSignObj) items.get(j);
                if (selectedObj.getUnitName().equals(docObj.getUnitName())) {
                    ((DocumentSignObj) items.get(j)).setFinished(true);
                }
            }
        }
    }

    public List getItems() {
        return items;
    }

    /**
     * Removes only the first entry with a matching unit name; if none matches, the list is
     * unchanged.
     */
    public void removeSelected(String id) {
        for (int i = 0; i < selectedItems.size(); i++) {
            DocumentSignObj documentSignObj = (DocumentSignObj) selectedItems.get(i);
            if (documentSignObj.getUnitName().equals(id)) {
                selectedItems.remove(i);
                break;
            }
        }
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (items.get(position) != null) {
            return items.get(position);
        }
        return null;
    }

    /**
     * Uses the row's unit name as a numeric id: "123" gives 123. A blank name gives 0, and a
     * non-numeric one such as "A1" is printed as an error and also gives 0.
     */
    @Override
    public long getItemId(int position) {
        long id = 0;
        if (items.get(position) != null
                && ((DocumentSignObj) items.get(position)).getUnitName().trim().length() > 0) {
            try {
                id = Integer.parseInt(((DocumentSignObj) items.get(position)).getUnitName().trim());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return id;
        }
        return 0;
    }

    @Override
    public View getView(final int position,
                        View convertView, ViewGroup parent) {

        // A row view is inflated once and reused through ViewHolder. Every bind must reapply data,
        // icons and listeners, because a recycled view may have shown another row.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.document_sign_item, null);
            holder = new ViewHolder(this);
            holder.view = new ItemDocumentSignView(context, convertView, showCheckBox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.view.bindData((DocumentSignObj) items.get(position), position);

        // The selection icon follows the static mode flag for signMode, so every bound row shows
        // it at once while the mode is on.
        boolean showSelectedIcon = false;
        if (signMode == 1) {
            showSelectedIcon = FragmentDocumentWaitSign.active;
        } else if (signMode == 2) {
            showSelectedIcon = FragmentDocumentWaitFlashSign.signEnabled;
        }

        if (showSelectedIcon) {
            holder.view.selectSignIcon.setVisibility(View.VISIBLE);
        } else {
            holder.view.selectSignIcon.setVisibility(View.GONE);
        }
        // The emergency icon needs both showStatus and isChanged() on the row.
        if (showStatus &&
                ((DocumentSignObj) items.get(position)).isChanged()) {
            holder.view.emergencyIcon.setVisibility(View.VISIBLE);
        } else {
            holder.view.emergencyIcon.setVisibility(View.GONE);
        }
        if (((DocumentSignObj) items.get(position)).getCommentFlag() == 1) {
            holder.view.commentIcon.setVisibility(View.VISIBLE);
        } else {
            holder.view.commentIcon.setVisibility(View.GONE);
        }

        // A fresh listener captures this position, so a tap acts on the row now bound to the view,
        // not the one it showed before.
        convertView.setOnClickListener(new RowClickListener(this, position));

        // Long press is offered only when the electronic-sign tab filter is 1 and this adapter
        // allows it.
        if (FragmentTabElectronicSign.filterType == 1) {
            if (longClickEnabled) {
                convertView.setOnLongClickListener(new RowLongClickListener(this));
            }
        }
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        syncSelection();
        boolean selectAll = isAllSelected();
        if (multiSignListener != null) {
            multiSignListener.onSignAllChecked(selectAll);
        }
        super.notifyDataSetChanged();
    }

    /**
     * Handles a row tap: in selection mode it toggles the row, otherwise it opens the detail
     * screen.
     */
    static class RowClickListener implements View.OnClickListener {
        final DocumentSignAdapter adapter;
        final int position;

        RowClickListener(DocumentSignAdapter adapter, int position) {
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
                    // Adding is refused with a toast once 50 rows are flagged; removing a row is
                    // always allowed.
                    if(this.adapter.countSelected() < 50) {
                        ((DocumentSignObj)this.adapter.items.get(this.position)).setFinished(Boolean.valueOf(true));
                        if(!this.adapter.isSelected(((DocumentSignObj)this.adapter.items.get(this.position)).getUnitName())) {
                            this.adapter.selectedItems.add(this.adapter.items.get(this.position));
                        }

                        this.adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(this.adapter.context, this.adapter.context.getResources().getString(R.string.alert_select_50), Toast.LENGTH_LONG).show();
                    }
                } else {
                    ((DocumentSignObj)this.adapter.items.get(this.position)).setFinished(Boolean.valueOf(false));
                    this.adapter.removeSelected(((DocumentSignObj)this.adapter.items.get(this.position)).getUnitName());
                    this.adapter.notifyDataSetChanged();
                    boolean selectAll = this.adapter.isAllSelected();
                    // Called without a null check, so taps in selection mode need
                    // multiSignListener.
                    this.adapter.multiSignListener.onSignAllChecked(selectAll);
                }
            } else {
                // The intent carries the object under "data", the row index under "index" and the
                // constant 1 under "isWithSecretary". The real withSecretary value travels in the
                // object's checked flag.
                Intent intent = new Intent();
                intent.setClass(this.adapter.context, DocumentSignDetailItemActivity.class);
                // Lets startActivity run from a context that is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle();
                DocumentSignObj documentSignObj = (DocumentSignObj)this.adapter.items.get(this.position);
                documentSignObj.setChecked(this.adapter.withSecretary);
                this.adapter.position = this.position;
                bundle.putSerializable("data", documentSignObj);
                intent.putExtra("index", this.adapter.position);
                intent.putExtra("isWithSecretary", 1);
                intent.putExtras(bundle);
                this.adapter.context.startActivity(intent);
                // The label is the tab name plus the row index: for tabType 2 and row 4 it is the
                // tab_ky_2 string followed by ": 4".
                String objectType = "";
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

                // Logs the tap with the last screen and tab texts held in Utils and the time from
                // Utils.nowFormatted().
                Utils.writeActionLog(this.adapter.context, Utils.lastText, Utils.lastTabText + " - " + this.adapter.context.getResources().getString(R.string.action_click_item), objectType, "", "", Utils.nowFormatted());
            }

        }
    }

    /**
     * Turns selection mode on with a long press, but only when Utils.isRooted() returns false.
     */
    static class RowLongClickListener implements View.OnLongClickListener {
        final DocumentSignAdapter adapter;

        RowLongClickListener(DocumentSignAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public boolean onLongClick(View v) {
            boolean isRooted = Utils.isRooted();
            if(!isRooted) {
                if(this.adapter.signMode == 1) {
                    FragmentDocumentWaitSign.active = true;
                } else if(this.adapter.signMode == 2) {
                    FragmentDocumentWaitFlashSign.signEnabled = true;
                }

                // onSignStarted runs only when a listener is set and the rooted check passed.
                if(this.adapter.multiSignListener != null) {
                    this.adapter.multiSignListener.onSignStarted();
                }
            }

            // Returning false leaves the event unconsumed, so Android still treats the release as
            // a click. RowClickListener then runs with selection mode already on and picks the
            // pressed row.
            return false;
        }
    }

    /**
     * Stored as the row view's tag so getView can reuse the ItemDocumentSignView created on first
     * inflation.
     */
    static class ViewHolder {
        final DocumentSignAdapter adapter;
        ItemDocumentSignView view;

        ViewHolder(DocumentSignAdapter adapter) {
            this.adapter = adapter;
        }
    }
}
