/*
 * Binds each entry of a list of UserReceiverObject to one row of a list view, showing the entry's
 * fields as numbered name, contact and comment text, plus read and processed labels. getCount and
 * getView read the receivers list given to the constructor, while getItem and getItemString read
 * the ArrayAdapter's own storage. Row views are recycled through a ViewHolder kept in the view's
 * tag. The comment's expanded state is stored on each receiver through setSelected, so it belongs
 * to the data entry rather than the view. Tapping the processed label calls back into
 * UserFowardDocActivity, so the context passed in must be that activity.
 */
package com.jalrolix.voffice.document.detail.userfoward;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.document.detail.UserReceiverObject;
import com.jalrolix.voffice.utils.Utils;

import java.util.List;

public class UserFowardAdapter extends ArrayAdapter {
    /**
     * Backing data for the rows; getView reads it by position on every bind, so it must hold at
     * least getCount entries.
     */
    List<UserReceiverObject> receivers;
    Context context;
    private LayoutInflater inflater;
    int layoutResId;
    /**
     * Stored flag; setSelectionEnabled refreshes the list after changing it.
     */
    boolean selectionEnabled = false;
    public UserFowardAdapter(List<UserReceiverObject> receivers, Activity context, int resource)
    {
        super(context, resource);
        this.receivers = receivers;
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layoutResId = resource;
    }
    /**
     * Casts the item held by the ArrayAdapter superclass, which is separate from the receivers
     * list.
     */
    public String getItemString(int position) {
        return (String) super.getItem(position);
    }
    /**
     * Restores the default text colour on a holder's receiver name.
     */
    public void resetTextColor(ViewHolder holder)
    {
        holder.receiverText.setTextColor(context.getResources().getColor(R.color.TextColorCommon));
    }
    public void setSelectionEnabled(boolean enable)
    {
        this.selectionEnabled = enable;
        // Makes the list re-bind the rows that are visible.
        notifyDataSetChanged();
    }
    public boolean isSelectionEnabled()
    {
        return this.selectionEnabled;
    }

    @Override
    public int getCount() {
        return receivers.size();
    }

    @Override
    public Object getItem(int position) { return this.getItemString(position); }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder
    {
        TextView receiverText;
        TextView emailText;
        TextView timeText;
        TextView departText;
        TextView commentText;
        TextView showDetailText;
        LinearLayout forwardLayout;
        TextView readText;
        TextView processText;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            // Passing false for attachToRoot leaves attaching the row to the list view.
            convertView = inflater.inflate(layoutResId, parent, false);

            holder = new ViewHolder();
            holder.timeText = (TextView) convertView.findViewById(R.id.tvTimeFoward);
            holder.receiverText = (TextView) convertView.findViewById(R.id.tvReceiverUser);
            holder.emailText = (TextView) convertView.findViewById(R.id.tvEmail);
            holder.commentText = (TextView) convertView.findViewById(R.id.tvComentContent);
            holder.departText = (TextView) convertView.findViewById(R.id.tvDepart);
            holder.showDetailText = (TextView) convertView.findViewById(R.id.tvShowDetail);
            holder.forwardLayout = (LinearLayout) convertView.findViewById(R.id.ln_fw);
            holder.readText = (TextView) convertView.findViewById(R.id.tv_isread);
            holder.processText = (TextView) convertView.findViewById(R.id.tv_isprocess);
            // Stored so recycled rows can skip the lookups in the branch below.
            convertView.setTag(holder);
        }
        else holder = (ViewHolder) convertView.getTag();
        // Numbers rows from one, so position 0 shows "1. " before the type text.
        if (receivers.get(position).getType() != null && receivers.get(position).getType().length() > 0 )
        {
            holder.receiverText.setText((position + 1) + ". " + receivers.get(position).getType());
        }
        else holder.receiverText.setText("");

        if (receivers.get(position).getFax() != null && receivers.get(position).getFax().length() > 0)
        {
            holder.emailText.setText(receivers.get(position).getFax());
        }
        else holder.emailText.setText("");
        if (receivers.get(position).getEmail() != null && receivers.get(position).getEmail().length() > 0 )
        {
            holder.timeText.setText( receivers.get(position).getEmail());
        }
        else holder.timeText.setText("");

        // Unlike the fields above, the blank-string check is absent here.
        if (receivers.get(position).getPhone() != null)
        {
            holder.departText.setText(receivers.get(position).getPhone());
        }

        // Truncates to 60 characters; for example, a 10-character label with ": " and a
        // 55-character title makes 67 characters, so the comment is cut and the toggle below is
        // shown.
        if (receivers.get(position).getTitle() != null && receivers.get(position).getTitle().length() > 0) {
            holder.commentText.setText(Utils.truncateText(context.getResources().getString(R.string.title_comment)
                    + ": " + receivers.get(position).getTitle(), 60));
        } else {
            holder.commentText.setText(Utils.truncateText(context.getResources().getString(R.string.title_comment)
                    + ": " + context.getResources().getString(R.string.text_notext), 60));
        }
            // The toggle appears only when the label, ": " and the title together are longer than the
            // 60 used for truncation.
            if (receivers.get(position).getTitle()!= null && (context.getResources().getString(R.string.title_comment)
                    + ": " + receivers.get(position).getTitle()).length() > 60 ) {
                holder.showDetailText.setVisibility(View.VISIBLE);
            } else {
                holder.showDetailText.setVisibility(View.GONE);
        }
        // Toggles between the full and the truncated comment
        holder.showDetailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (receivers.get(position).getTitle() != null) {
            // The expanded text uses the content string and a space as its prefix, where the bind
            // above uses the comment label and ": ". Collapsing also truncates to 60.
            if (!receivers.get(position).isSelected()) {

                holder.commentText.setText(context.getResources().getString(R.string.content) + " "
                        + receivers.get(position).getTitle());
                receivers.get(position).setSelected(true);
                holder.showDetailText.setText(context.getResources().getString(R.string.thu_gon));
            } else {
                holder.commentText.setText(Utils.truncateText(context.getResources().getString(R.string.content) + " "
                        + receivers.get(position).getTitle(), 60));
                receivers.get(position).setSelected(false);
                holder.showDetailText.setText(context.getResources().getString(R.string.show_more));
            }
        }
            }
        });

        // A signature of "0" replaces the numbered name with a formatted string plus the recalled
        // style, parsed as HTML. It also hides the toggle, overriding the visibility set above
        // because it runs later.
        if (receivers.get(position).getSignature().equals("0"))
        {
            holder.receiverText.setText(Html.fromHtml(context.getResources().getString(R.string.recipient_name,
                    (position + 1), receivers.get(position).getType())
                    + context.getResources().getString(R.string.da_thu_hoi_style)));
            holder.showDetailText.setVisibility(View.GONE);
        }
        // Set on every bind, so a recycled row always shows this section.
        holder.forwardLayout.setVisibility(View.VISIBLE);
        // A total of exactly 1 selects the first read label; any other value selects the second.
        if (receivers.get(position).getTotal() == 1)
        {
            holder.readText.setText(context.getResources().getString(R.string.title_isread_1));
        }else
        {
            holder.readText.setText(context.getResources().getString(R.string.title_isread_0));

        }
        if (receivers.get(position).getSortOrder() == 1)
        {
            holder.processText.setText(context.getResources().getString(R.string.title_isprocessed1));
            holder.processText.setTextColor(context.getResources().getColor(R.color.BLUE_COLOR));
            // The listener captures this bind's position, so a tap requests details for the entry
            // currently shown.
            holder.processText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((UserFowardDocActivity)context).requestProcessedDetail(receivers.get(position));
                }
            });
        }else
        {
            holder.processText.setText(context.getResources().getString(R.string.title_isprocessed2));
            // Clears any listener left by a processed row that used this recycled view; otherwise
            // tapping an unprocessed row would request details.
            holder.processText.setOnClickListener(null);
            // Resets the blue colour a recycled processed row may have set.
            holder.processText.setTextColor(context.getResources().getColor(R.color.TextColorCommon));
        }
        return convertView;
    }
}
