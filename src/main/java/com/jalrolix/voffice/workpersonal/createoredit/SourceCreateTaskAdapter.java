/*
 * Shows the sources attached to a task being created as rows of a numbered name and a type label,
 * each with a delete icon that removes the entry from the backing list. Tapping a row's title
 * opens a detail screen chosen by type. The exception is type 4, whose name is free text edited in
 * a modal dialog with a 2000-character countdown. Edits and deletions change the caller's own
 * ArrayList in place and then redraw. The single dialog field holds whichever dialog was opened
 * last, and resizeDialog sizes it to the screen.
 */
package com.jalrolix.voffice.workpersonal.createoredit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.document.DocumentDTOView;
import com.jalrolix.voffice.document.detail.DocumentDetailActivity;
import com.jalrolix.voffice.work.MissionObj;
import com.jalrolix.voffice.work.TaskDitailActivity;
import com.jalrolix.voffice.work.request.detail.NewRequestActivity;
import com.jalrolix.voffice.workpersonal.detail.TaskPersionDetaiActivity;

import java.util.ArrayList;

public class SourceCreateTaskAdapter extends BaseAdapter {
    ArrayList items;
    LayoutInflater inflater;
    Activity activity;
    /**
     * Assigned by showEditDialog before resizeDialog and the button listeners use it; each new
     * dialog replaces the previous reference.
     */
    Dialog dialog;

    /**
     * Keeps the passed list itself, not a copy, so deletions and name edits show up in the
     * caller's list.
     */
    public SourceCreateTaskAdapter(Activity activity, ArrayList items) {
        this.items = items;
        this.activity = activity;
        this.inflater = LayoutInflater.from(this.activity);
    }

    /**
     * Landscape screens get half the width and portrait screens 90 percent: 1920 wide by 1080 high
     * gives 960, and 1080 wide by 1920 high gives 972. Height wraps the content. dialog must
     * already be created before this is called.
     */
    private void resizeDialog() {
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        int width = 0;
        if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
            width = displayMetrics.widthPixels * 50 / 100;
        } else {
            width = displayMetrics.widthPixels * 90 / 100;
        }
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Opens the editor for the entry at position, prefilled with its current name and with the
     * cursor placed at the end.
     */
    final void showEditDialog(final int position) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        final View view = inflater.inflate(R.layout.popup_enter_source, null);
        dialog = new Dialog(activity, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // Not cancelable, so the back key and outside taps do not close it. Only the close button,
        // or confirm with non-blank text, dismisses it.
        dialog.setCancelable(false);
        resizeDialog();
        final TextView countView = (TextView) view.findViewById(R.id.tv_count_enter);
        TextView tv_close = (TextView) view.findViewById(R.id.tv_close);
        final EditText editText = (EditText) view.findViewById(R.id.edit_enter_source);
        editText.setText(((SourceObj) items.get(position)).getName());
        editText.setSelection(editText.getText().length());
        // The counter shows 2000 minus the current length, e.g. a 15-character name shows 1985. It
        // is refreshed on every text change, and the format string is parsed as HTML.
        countView.setText(Html.fromHtml(activity.getString(
                R.string.title_count_enter_source, 2000 - editText.getText().length())));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                countView.setText(Html.fromHtml(activity.getString(R.string.title_count_enter_source, 2000 - s.length())));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        tv_close.setText(activity.getResources().getString(R.string.btn_close));
        TextView tv_complete = (TextView) view.findViewById(R.id.tv_confirm);
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only text is refused with a toast and the dialog stays open. Accepted
                // text is stored untrimmed.
                if (editText.getText().toString().trim().length() <= 0) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.title_nocontent_nguongockhac), Toast.LENGTH_LONG).show();
                } else {
                    dialog.dismiss();
                    ((SourceObj) items.get(position)).setName(editText.getText().toString());
                    // The redraw makes the row's title show the new name.
                    notifyDataSetChanged();
                    editText.setText("");
                }
            }
        });
        dialog.show();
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_item_send, parent, false);
            holder = new ViewHolder(this);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_comment1);
            holder.deleteIcon = (ImageView) convertView.findViewById(R.id.icon_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The label fills the title_source format with the numbered name (position + 1) and a
        // per-type string; each of types 2 to 6 maps to its own resource.
        if (((SourceObj) items.get(position)).getType() == 2) {
            holder.titleView.setText(Html.fromHtml(activity.getResources().getString(R.string.title_source, activity.getResources().getString(R.string.recipient_name, position + 1, ((SourceObj) items.get(position)).getName()),
                    activity.getResources().getString(R.string.str_tas_persion_source_type3))));
        } else if (((SourceObj) items.get(position)).getType() == 3) {
            holder.titleView.setText(Html.fromHtml(activity.getResources().getString(R.string.title_source, activity.getResources().getString(R.string.recipient_name, position + 1, ((SourceObj) items.get(position)).getName()),
                    activity.getResources().getString(R.string.str_tas_persion_source_type4))));
        } else if (((SourceObj) items.get(position)).getType() == 4) {
            holder.titleView.setText(Html.fromHtml(activity.getResources().getString(R.string.title_source, activity.getResources().getString(R.string.recipient_name, position + 1, ((SourceObj) items.get(position)).getName()),
                    activity.getResources().getString(R.string.str_tas_persion_source_type5))));
        } else if (((SourceObj) items.get(position)).getType() == 5) {
            holder.titleView.setText(Html.fromHtml(activity.getResources().getString(R.string.title_source, activity.getResources().getString(R.string.recipient_name, position + 1, ((SourceObj) items.get(position)).getName()),
                    activity.getResources().getString(R.string.str_tas_persion_source_type7))));
        } else if (((SourceObj) items.get(position)).getType() == 6) {
            holder.titleView.setText(Html.fromHtml(activity.getResources().getString(R.string.title_source, activity.getResources().getString(R.string.recipient_name, position + 1, ((SourceObj) items.get(position)).getName()),
                    activity.getResources().getString(R.string.str_tas_persion_source_type8))));
        }

        // Taps are handled on the title view rather than on the whole row, so the delete icon
        // keeps its own handler.
        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (((SourceObj) items.get(position)).getType() == 2) {
                    intent = new Intent(activity, TaskPersionDetaiActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("KEY_TASK_ID", ((SourceObj) items.get(position)).getId());
                    bundle.putInt("KEY_FROM", 3);
                    intent.putExtras(bundle);
                } else if (((SourceObj) items.get(position)).getType() == 3) {
                    Bundle mBundle = new Bundle();
                    DocumentDTOView employee = new DocumentDTOView();
                    // The id must parse as a decimal integer, or NumberFormatException is thrown.
                    // The id becomes the document status and the name its urgency.
                    employee.setStatus(Integer.parseInt(((SourceObj) items.get(position))
                            .getId()));
                    employee.setUrgency(((SourceObj) items.get(position)).getName());
                    mBundle.putSerializable("oject", employee);
                    intent = new Intent(activity, DocumentDetailActivity.class);
                    intent.putExtra("isView", true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtras(mBundle);
                    activity.startActivity(intent);
                    return;
                } else if (((SourceObj) items.get(position)).getType() == 4) {
                    // Type 4 has no detail screen; its name is edited in place instead.
                    showEditDialog(position);
                    return;
                } else if (((SourceObj) items.get(position)).getType() == 5) {
                    intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("KEY_REQUEST_ID", ((SourceObj) items.get(position))
                            .getId());
                    bundle.putBoolean("viewHistory", true);
                    intent.putExtra("isView", true);
                    intent.putExtra("KEY_REQUEST_BUNDEL", bundle);
                    intent.setClass(activity, NewRequestActivity.class);
                } else if (((SourceObj) items.get(position)).getType() == 6) {
                    MissionObj mission = new MissionObj();
                    mission.setMissionId(((SourceObj) items.get(position)).getId());
                    mission.setMissionName(((SourceObj) items.get(position)).getName());
                    mission.setCode("100");
                    mission.setObjectType(100);
                    // Stores the position minus one, so the first row passes -1.
                    mission.setPosition(position - 1);
                    mission.setCompleted(true);
                    intent = new Intent(activity, TaskDitailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("BUNDLE_DATA_ITEM_TASK", mission);
                    intent.putExtras(bundle);
                } else {
                    return;
                }
                activity.startActivity(intent);
            }
        });

        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by the position captured at bind time. The redraw that follows rebinds
                // every row, so later taps use the shifted positions.
                items.remove(position);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Holds the title and delete views of one row, kept as that row's tag.
     */
    static class ViewHolder {
        TextView titleView;
        ImageView deleteIcon;
        final SourceCreateTaskAdapter adapter;

        ViewHolder(SourceCreateTaskAdapter adapter) {
            this.adapter = adapter;
        }
    }
}
