/*
 * Binds a list of SourceObj entries to rows that show a numbered name, a check icon and, for
 * type-3 entries only, a signature line and the first token of the email field. Tapping the check
 * icon flips the checked flag on every row with the same type and id. The same tap adds the entry
 * to, or removes it from, the selected list, which is the caller's own list object held by
 * reference. Tapping the row itself opens a detail screen chosen by the entry's type. Both lists
 * are cast element by element to SourceObj, so they must hold only that type.
 */
package com.jalrolix.voffice.workpersonal.createoredit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.document.DocumentDTOView;
import com.jalrolix.voffice.document.detail.DocumentDetailActivity;
import com.jalrolix.voffice.work.MissionObj;
import com.jalrolix.voffice.work.TaskDitailActivity;
import com.jalrolix.voffice.work.request.detail.NewRequestActivity;
import com.jalrolix.voffice.workpersonal.detail.TaskPersionDetaiActivity;

import java.util.List;

public class SourceAdapter extends BaseAdapter {
    List items;
    /**
     * The same list instance the caller passed in or set; check taps add and remove entries in it
     * directly, so the caller sees the changes without any callback.
     */
    List selected;
    Context context;
    private LayoutInflater inflater;
    CreateOrEditWorkActivity.UpdateHeightListener heightListener;
    final int typeOne = 1;
    final int typeTwo = 2;

    public SourceAdapter(Context context, List items, List selected) {
        super();
        this.items = items;
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.selected = selected;
    }

    /**
     * Clears the checked flag of every item and redraws. The selected list is left untouched, so a
     * caller that wants both reset must clear that list itself.
     */
    public void uncheckAll() {
        for (int i = 0; i < items.size(); i++) {
            SourceObj item = (SourceObj) items.get(i);
            item.setChecked(false);
        }
        notifyDataSetChanged();
    }

    public void setHeightListener(CreateOrEditWorkActivity.UpdateHeightListener listener) {
        heightListener = listener;
    }

    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public List getItems() {
        return items;
    }

    public void updateItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public List getSelected() {
        return selected;
    }

    /**
     * Replaces the list reference without redrawing. Check icons come from each item's own flag,
     * not from this list, so the display does not change here.
     */
    public void setSelected(List selected) {
        this.selected = selected;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Views are inflated and looked up once per new row, then reused through the tag when the
        // list recycles a row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_source, parent, false);
            holder = new ViewHolder(this);
            holder.nameView = (TextView) convertView.findViewById(R.id.tvEmployeeName);
            holder.positionView = (TextView) convertView.findViewById(R.id.tvEmployeePosition);
            holder.emailView = (TextView) convertView.findViewById(R.id.tvEmployeeEmail);
            holder.checkView = (ImageView) convertView.findViewById(R.id.imgSelect);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Numbering is 1-based: position 0 shows "1. " followed by the name.
        holder.nameView.setText((position + 1) + ". " + ((SourceObj) items.get(position)).getName());
        // Only type 3 shows the two extra lines. Other types hide them, which also undoes a
        // VISIBLE state left over on a recycled row.
        if (((SourceObj) items.get(position)).getType() == 3) {
            holder.positionView.setVisibility(View.VISIBLE);
            holder.emailView.setVisibility(View.VISIBLE);
            // A null or empty signature falls back to the no-text string after the signature
            // label.
            if (((SourceObj) items.get(position)).getSignature() != null && ((SourceObj) items.get(position)).getSignature().length() > 0) {
                holder.positionView.setText(context.getResources().getString(R.string.TEXT_USERSIGNATURE) + " " + ((SourceObj) items.get(position)).getSignature());
            } else {
                holder.positionView.setText(context.getResources().getString(R.string.TEXT_USERSIGNATURE) + " " + context.getResources().getString(R.string.text_notext));
            }
            if (((SourceObj) items.get(position)).getEmail() != null && ((SourceObj) items.get(position)).getEmail().length() > 0) {
                // Only the text before the first space is shown, e.g. "ab cd" shows "ab".
                String tv[] = ((SourceObj) items.get(position)).getEmail().split(" ");
                String name = "";
                if (tv != null) {
                    name = tv[0];
                } else {
                    name = context.getResources().getString(R.string.text_notext);
                }
                holder.emailView.setText(name);
            } else {
                holder.emailView.setText(context.getResources().getString(R.string.text_notext));
            }

        } else {
            holder.emailView.setVisibility(View.GONE);
            holder.positionView.setVisibility(View.GONE);
        }
        // The icon is set from the item's flag on every bind, so a recycled row never keeps the
        // previous row's state.
        if (((SourceObj) items.get(position)).isChecked()) {
            holder.checkView.setImageResource(R.drawable.ic_check);
        } else {
            holder.checkView.setImageResource(R.drawable.ic_uncheck);
        }
        // The listener captures this bind's position. After notifyDataSetChanged every row is
        // rebound, so listeners always use current positions.
        holder.checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SourceObj item = (SourceObj) items.get(position);
                // Removal matches on both type and id rather than on object identity, and stops
                // after the first match.
                if (item.isChecked()) {
                    holder.checkView.setImageResource(R.drawable.ic_uncheck);
                    for (int i = 0; i < selected.size(); i++) {
                        if (item.getType() == ((SourceObj) selected.get(i)).getType()) {
                            if (item.getId().equals(((SourceObj) selected.get(i)).getId())) {
                                selected.remove(i);
                                break;
                            }
                        }
                    }
                } else {
                    holder.checkView.setImageResource(R.drawable.ic_check);
                    selected.add(item);
                }
                // Every row with the same id and type is toggled. Each row flips its own
                // flag rather than copying the clicked item's state.
                for (int i = 0; i < items.size(); i++) {
                    if (((SourceObj) items.get(i)).getType() == item.getType()
                            && ((SourceObj) items.get(i)).getId().equals(item.getId())) {
                        ((SourceObj) items.get(i)).setChecked(!((SourceObj) items.get(i)).isChecked());
                    }

                }
                // The redraw is needed so that every duplicate row whose flag was flipped shows
                // its new icon, not only the tapped one.
                notifyDataSetChanged();
            }
        });
        // A row tap chooses the screen by type: 2 opens personal task detail, 3 opens document
        // detail, 5 opens request detail and 6 opens task detail. Any other type does nothing.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (((SourceObj) items.get(position)).getType() == 2) {
                    intent = new Intent(context, TaskPersionDetaiActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("KEY_TASK_ID", ((SourceObj) items.get(position)).getId());
                    bundle.putInt("KEY_FROM", 3);
                    intent.putExtras(bundle);
                } else if (((SourceObj) items.get(position)).getType() == 3) {
                    Bundle mBundle = new Bundle();
                    DocumentDTOView employee = new DocumentDTOView();
                    // The id must be a decimal integer string, or parseInt throws
                    // NumberFormatException and no screen opens. The id goes into the status field
                    // and the name into the urgency field of the DocumentDTOView.
                    employee.setStatus(Integer.parseInt(((SourceObj) items.get(position))
                            .getId()));
                    employee.setUrgency(((SourceObj) items.get(position)).getName());
                    mBundle.putSerializable("oject", employee);
                    intent = new Intent(context, DocumentDetailActivity.class);
                    intent.putExtra("isView", true);
                    // This branch starts the activity itself and returns, instead of falling
                    // through to the shared startActivity call below.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtras(mBundle);
                    context.startActivity(intent);
                    return;
                } else if (((SourceObj) items.get(position)).getType() == 5) {
                    intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("KEY_REQUEST_ID", ((SourceObj) items.get(position))
                            .getId());
                    bundle.putBoolean("viewHistory", true);
                    intent.putExtra("isView", true);
                    intent.putExtra("KEY_REQUEST_BUNDEL", bundle);
                    intent.setClass(context, NewRequestActivity.class);
                } else if (((SourceObj) items.get(position)).getType() == 6) {
                    MissionObj mission = new MissionObj();
                    mission.setMissionId(((SourceObj) items.get(position)).getId());
                    mission.setMissionName(((SourceObj) items.get(position)).getName());
                    mission.setCode("100");
                    mission.setObjectType(100);
                    // Stores the position minus one, so the first row passes -1.
                    mission.setPosition(position - 1);
                    mission.setCompleted(true);
                    intent = new Intent(context, TaskDitailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("BUNDLE_DATA_ITEM_TASK", mission);
                    intent.putExtras(bundle);
                } else {
                    // Types with no detail screen return here, before intent would be used without
                    // a value.
                    return;
                }
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Cached views for one row, stored as that row's tag.
     */
    static class ViewHolder {
        LinearLayout rowLayout;
        ImageView iconView;
        ImageView checkView;
        TextView nameView;
        TextView positionView;
        TextView emailView;
        final SourceAdapter adapter;

        ViewHolder(SourceAdapter adapter) {
            this.adapter = adapter;
        }
    }
}
