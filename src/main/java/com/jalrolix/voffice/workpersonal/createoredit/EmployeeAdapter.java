/*
 * Backs a list of EmployeeObj rows in one of two styles chosen by viewType. Employee rows are
 * numbered and show a check icon, a position and an address. Process rows show the email, a
 * position label picked from a pop-up menu, and a delete icon. Selection lives in each item's flag
 * and is mirrored in selectedItems, which must be set before an employee row is tapped. Each
 * item's name field holds a position number as text, such as "2", and that number indexes
 * R.array.array_position_process. Deleting a process row calls heightListener, which must be set
 * first. clickable gates both process-row taps.
 */
package com.jalrolix.voffice.workpersonal.createoredit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.common.Menu_ActionItem;
import com.jalrolix.voffice.common.Menu_QuickAction;

import java.util.List;

public class EmployeeAdapter extends BaseAdapter {
    private Context context;
    List items;
    private LayoutInflater inflater;
    /**
     * Any value other than typeEmployee renders process rows.
     */
    int viewType = 1;
    final int typeEmployee = 1, typeProcess = 2;
    List selectedItems;
    boolean singleSelect = false;
    boolean clickable = true;
    /**
     * The pop-up is created on first use, then reused with its items cleared each time it opens.
     */
    Menu_QuickAction quickAction;
    CreateOrEditWorkActivity.UpdateHeightListener heightListener;
    private boolean hidePosition = true;

    public EmployeeAdapter(List items, Context context, int viewType) {
        this.items = items;
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.viewType = viewType;
    }

    /**
     * position is the row's current 1-based number, and the matching entry gets the check icon:
     * for position 2, only the second entry is checked. Every entry but the last is added with a
     * separator flag set.
     */
    final void showPositionMenu(int position, final ViewHolder holder, final int selectedIndex) {
        if (quickAction == null) {
            quickAction = new Menu_QuickAction(context,
                    1, true);
        } else {
            quickAction.clearActionItems();
        }
        String[] moveTypes = context.getResources().getStringArray(R.array.array_position_process);
        for (int i = 0; i < moveTypes.length; i++) {
            Menu_ActionItem item;
            if (position == i + 1) {
                item = new Menu_ActionItem(i, moveTypes[i], context.getResources()
                        .getDrawable(R.drawable.ic_check));
            } else {
                item = new Menu_ActionItem(i, moveTypes[i], context.getResources()
                        .getDrawable(R.drawable.ic_uncheck));
            }
            if (i < moveTypes.length - 1) {
                quickAction.addActionItem(item, true);
            } else {
                quickAction.addActionItem(item, false);
            }
        }
        quickAction.setOnActionItemClickListener(new Menu_QuickAction.OnActionItemClickListener() {

            @Override
            public void onItemClick(Menu_QuickAction source, int pos,
                                    int actionId) {
                // The chosen row takes the picked position, every other row falls back to "2"
                for (int i = 0; i < items.size(); i++) {
                    // pos is 0-based, so picking the first menu entry stores "1".
                    if (selectedIndex == i) {
                        ((EmployeeObj) items.get(selectedIndex)).setName((pos + 1) + "");
                    } else {
                        ((EmployeeObj) items.get(i)).setName("2");
                    }
                }
                notifyDataSetChanged();
            }

        });
        // The pop-up is anchored to the tapped row's position label.
        quickAction.show(holder.positionView, true);

    }

    View createEmployeeView(View convertView, final int position) {
        ViewHolder holder;
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(
                    R.layout.item_emplyee_select_user_work_persional, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) view.findViewById(R.id.tvEmployeeName);
            holder.positionView = (TextView) view.findViewById(R.id.tvEmployeePosition);
            holder.emailView = (TextView) view.findViewById(R.id.tvEmployeeEmail);
            holder.checkImage = (ImageView) view.findViewById(R.id.imgSelect);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The label shows the 1-based index and the email, for example "2. name@host".
        holder.nameView.setText((position + 1) + ". " + ((EmployeeObj) this.items.get(position)).getEmail());
        // A null or empty position falls back to the text_notext string after the position label.
        if (((EmployeeObj) this.items.get(position)).getPosition() != null && ((EmployeeObj) this.items.get(position)).getPosition().length() > 0) {
            holder.positionView.setText(context.getResources().getString(R.string.position) + " " + ((EmployeeObj) this.items.get(position)).getPosition());
        } else {
            holder.positionView.setText(context.getResources().getString(R.string.position) + " " + context.getResources().getString(R.string.text_notext));
        }
        if (((EmployeeObj) this.items.get(position)).getAddress() != null && ((EmployeeObj) this.items.get(position)).getAddress().length() > 0) {
            holder.emailView.setText(((EmployeeObj) this.items.get(position)).getAddress());
        } else {
            holder.emailView.setText("");
        }
        // In single-select mode unselected rows hide the icon, so only selected rows show a check.
        if (((EmployeeObj) this.items.get(position)).isSelected()) {
            holder.checkImage.setImageResource(R.drawable.ic_check);
            if (singleSelect) {
                holder.checkImage.setVisibility(View.VISIBLE);
            }
        } else {
            holder.checkImage.setImageResource(R.drawable.ic_uncheck);
            if (singleSelect) {
                holder.checkImage.setVisibility(View.GONE);
            }
        }
        holder.checkImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is set from the flag as it was before this tap. The
                // notifyDataSetChanged at the end then redraws every row from the current flags.
                if (((EmployeeObj) EmployeeAdapter.this.items.get(position)).isSelected()) {
                    holder.checkImage.setImageResource(R.drawable.ic_uncheck);
                } else {
                    holder.checkImage.setImageResource(R.drawable.ic_check);
                    if (singleSelect) {
                        holder.checkImage.setVisibility(View.VISIBLE);
                    }
                }
                // Only multi-select mode flips the flag. In single-select mode a tap only makes an
                // already selected item the sole entry of selectedItems.
                if (!singleSelect) {
                    ((EmployeeObj) EmployeeAdapter.this.items.get(position))
                            .setSelected(!((EmployeeObj) EmployeeAdapter.this.items.get(position)).isSelected());
                }
                EmployeeObj item = (EmployeeObj) EmployeeAdapter.this.items.get(position);
                if (singleSelect) {
                    if (item.isSelected()) {
                        selectedItems.clear();
                        selectedItems.add(item);
                    }
                } else {
                    if (!item.isSelected()) {
                        // On deselect, the first selectedItems entry with an equal code is
                        // removed, so matching is by code rather than by object. An exception
                        // while comparing is printed and the loop continues.
                        for (int i = 0; i < selectedItems.size(); i++) {
                            try {
                                EmployeeObj selectedEmp = (EmployeeObj) selectedItems.get(i);
                                if (selectedEmp.getCode().equals(item.getCode())) {
                                    selectedItems.remove(i);
                                    break;
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                    } else {
                        // A newly selected item has its position reset to "1" before it is
                        // appended.
                        item.setName("" + 1);
                        selectedItems.add(item);
                    }
                }

                notifyDataSetChanged();
            }
        });
        return view;
    }

    class ViewHolder {
        TextView nameView;
        TextView positionView;
        ImageView checkImage;
        ImageView extraImage;
        TextView emailView;
        LinearLayout positionLayout;
    }

    /**
     * Returns the held list itself, so callers see later adapter changes to it.
     */
    public List getSelectedItems() {
        return this.selectedItems;
    }

    public void setHeightListener(CreateOrEditWorkActivity.UpdateHeightListener listener) {
        this.heightListener = listener;
    }

    public void setSelectedItems(List selectedItems) {
        this.selectedItems = selectedItems;
    }

    public void setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
    }

    View createProcessView(View convertView, final int position) {
        ViewHolder holder;
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.item_processer_create_work_pesonal, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) view.findViewById(R.id.tvProcessName);
            holder.positionView = (TextView) view.findViewById(R.id.tvPossition);
            holder.extraImage = (ImageView) view.findViewById(R.id.imgDelete);
            holder.checkImage = (ImageView) view.findViewById(R.id.imgPossition);
            holder.positionLayout = (LinearLayout) view.findViewById(R.id.lnPossion);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // If the name field is not a number, the position defaults to 1. It is used as an index
        // minus 1, so it must lie between 1 and the array length.
        int positionNum = 1;
        try {
            positionNum = Integer.parseInt(((EmployeeObj) this.items.get(position)).getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When hidePosition is true (the default), each bind resets the name to "1" and hides the
        // position area. The label below still uses the number parsed before the reset.
        if (hidePosition) {
            ((EmployeeObj) this.items.get(position)).setName("" + 1);
            holder.positionLayout.setVisibility(View.GONE);
        } else {
            holder.positionLayout.setVisibility(View.VISIBLE);
        }
        holder.nameView.setText(((EmployeeObj) this.items.get(position)).getEmail());
        holder.positionView.setText(context.getResources().getStringArray(R.array.array_position_process)[positionNum - 1]);
        holder.checkImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!clickable)
                    return;
                // The number is parsed again at tap time, since the menu may have changed it after
                // this row was bound.
                int positionNum = 1;
                try {
                    positionNum = Integer.parseInt(((EmployeeObj) items.get(position)).getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                showPositionMenu(positionNum, holder, position);
            }
        });
        holder.extraImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!clickable)
                    return;
                // Removes the item at the position captured at bind time, then asks the listener
                // to resize the list.
                items.remove(position);
                notifyDataSetChanged();
                heightListener.updateHeight();
            }
        });

        return view;
    }

    /**
     * Same effect as refreshItems: swaps the list and redraws.
     */
    public void replaceItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public boolean isClickable() {
        return clickable;
    }

    /**
     * Clears every item's flag and redraws, but selectedItems is left unchanged.
     */
    public void clearSelection() {
        for (int i = 0; i < items.size(); i++) {
            ((EmployeeObj) items.get(i)).setSelected(false);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (viewType == typeEmployee) {
            return createEmployeeView(convertView, position);
        } else {
            return createProcessView(convertView, position);
        }
    }

    public void refreshItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setHidePosition(boolean hidePosition) {
        this.hidePosition = hidePosition;
    }

    public List getItems() {
        return items;
    }
}
