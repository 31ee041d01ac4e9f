package com.jalrolix.voffice.documentsign;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.jalrolix.hoaphat.R;
import com.jalrolix.object.DocumentSignObj;
import com.jalrolix.voffice.listnener.MultiSignListener;
import com.jalrolix.voffice.listnener.SignListener;

import java.util.List;

/**
 * List adapter for documents to sign. Selection is kept twice: in each item's finished flag, and
 * in selectedItems, which is matched by getUnitName(). notifyDataSetChanged re-applies
 * selectedItems to the items on every refresh.
 */
public class DocumentSignAdapter extends BaseAdapter {
    Context context;
    List items;
    LayoutInflater inflater;
    SignListener signListener;
    List selectedItems;
    boolean showStatus;
    boolean longClickEnabled = false;
    int signMode = 0;
    int position;
    MultiSignListener multiSignListener;
    boolean withSecretary;

    public void setWithSecretary(boolean withSecretary) {
        this.withSecretary = withSecretary;
    }

    public boolean isWithSecretary() {
        return withSecretary;
    }

    boolean showCheckBox = false;
    int tabType;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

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
        if (!on || countSelected() < 50) {
            int count = items.size();
            if (count > 50) {
                count = 50;
            }
            if (on) {
                count = count - countSelected();
            }
            int x = 0;
            for (int i = 0; i < items.size(); i++) {
                DocumentSignObj documentSignObj = (DocumentSignObj) items.get(i);
                String id = documentSignObj.getUnitName();
                if (on) {
                    // x counts only newly flagged items, which are unfinished items taken in list
                    // order. The loop stops once count is reached.
                    if (x < count) {
                        if (!((DocumentSignObj) items.get(i)).isFinishedFlag()) {
                            x++;
                            ((DocumentSignObj) items.get(i)).setFinished(on);
                            if (!isSelected(id)) {
                                selectedItems.add(items.get(i));
                            }
                        }
                    } else {
                        break;
                    }
                } else {
                    ((DocumentSignObj) items.get(i)).setFinished(on);
                    // Deselecting clears every item's flag and removes its entry from
                    // selectedItems.
                    removeSelected(id);
                }
            }
            notifyDataSetChanged();
            boolean selectAll = isAllSelected();
            // This call needs multiSignListener to be set; only the full constructor or the setter
            // provides it.
            multiSignListener.onSignAllChecked(selectAll);
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.alert_select_50), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Linear search by unit name. Requires selectedItems, which only the full constructor sets.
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
     * No listeners and no selection list are set here. Selection methods need the full
     * constructor.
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
     * Leaves selection mode through the static flag for this adapter's sign mode; sign mode 0
     * touches no flag. Then it clears every item flag and the selection list.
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
     * A null or empty list counts as not all selected.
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
     * Counts the finished flags on the items, not the size of selectedItems.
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
        // Only sets flags to true, never clears them. An item missing from selectedItems keeps
        // whatever flag it already had.
        if (selectedItems == null) return;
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

    public void removeSelected(String id) {
        for (int i = 0; i < selectedItems.size(); i++) {
            DocumentSignObj documentSignObj = (DocumentSignObj) selectedItems.get(i);
            if (documentSignObj.getUnitName().equals(id)) {
                // Removes only the first entry with a matching unit name.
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
        // An index out of range throws from items.get before the null check runs.
        if (items.get(position) != null) {
            return items.get(position);
        }
        return null;
    }

    /**
     * The id is the trimmed unit name parsed as an int, so " 42 " gives 42. A blank or non-numeric
     * name gives 0, so several rows can share id 0.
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

        // A recycled row reuses its holder from the tag, and bindData then overwrites its content.
        DocumentSignAdapter$ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.document_sign_item, null);
            holder = new DocumentSignAdapter$ViewHolder(this);
            holder.view = new ItemDocumentSignView(context, convertView, showCheckBox);
            convertView.setTag(holder);
        } else {
            holder = (DocumentSignAdapter$ViewHolder) convertView.getTag();
        }

        holder.view.bindData((DocumentSignObj) items.get(position), position);

        // The selection icon shows only while the static flag for this adapter's sign mode is on;
        // sign mode 0 never shows it.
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

        convertView.setOnClickListener(new DocumentSignAdapter$1(this, position));

        // The long-click listener is attached only when the tab filter type is 1 and long click is
        // enabled. A recycled row keeps any long-click listener set on it earlier.
        if (FragmentTabElectronicSign.filterType == 1) {
            if (longClickEnabled) {
                convertView.setOnLongClickListener(new DocumentSignAdapter$2(this));
            }
        }
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Runs before the redraw, so a list replaced through setItems or replaceItems gets its
        // selection back before it is displayed.
        syncSelection();
        boolean selectAll = isAllSelected();
        if (multiSignListener != null) {
            multiSignListener.onSignAllChecked(selectAll);
        }
        super.notifyDataSetChanged();
    }
}
