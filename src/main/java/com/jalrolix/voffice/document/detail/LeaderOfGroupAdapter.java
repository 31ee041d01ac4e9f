/*
 * Displays the leaders of a group as numbered rows. The first line shows the position and the
 * display name. The second line shows the leader's title through str_chuc_danh, or the email
 * through str_mail when the title is empty, rendered as HTML.
 */
package com.jalrolix.voffice.document.detail;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.document.ItemLeaderInGroup;

import java.util.ArrayList;
import java.util.List;

public class LeaderOfGroupAdapter extends ArrayAdapter {
    Context context;
    List leaders = null;
    ArrayList allLeaders = null;

    public LeaderOfGroupAdapter(Context context, int resource, List leaders) {
        super(context, resource, leaders);
        this.context = context;
        this.leaders = leaders;
        this.allLeaders = new ArrayList();
        // allLeaders is a copy of the initial list, while getView reads only the leaders list.
        this.allLeaders.addAll(leaders);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.layout_item_user_send_in_group, parent, false);
        }
        ItemLeaderInGroup leaderInGroup = (ItemLeaderInGroup)leaders.get(position);
        if (leaderInGroup != null) {
            TextView tv_name_userSend = (TextView) convertView.findViewById(R.id.tv_name_userSend);
            TextView tv_group_userSend = (TextView) convertView.findViewById(R.id.tv_group_userSend);

            String tmp = "";
            // The title is preferred. Only an empty title string falls back to the email, so a
            // leader with both values shows the title.
            if(leaderInGroup.getPosition().length() > 0){
                tmp = context.getResources().getString(R.string.str_chuc_danh, leaderInGroup.getPosition());
            }else {
                tmp = context.getResources().getString(R.string.str_mail, leaderInGroup.getEmail());
            }

            // fromHtml lets the str_chuc_danh and str_mail resources format the second line with
            // markup.
            tv_group_userSend.setText(Html.fromHtml(tmp));
            // The row number is the 1-based position in the list.
            tv_name_userSend.setText((position + 1) + ". " + leaderInGroup.getDisplayName());

        }

        return convertView;
    }
}
