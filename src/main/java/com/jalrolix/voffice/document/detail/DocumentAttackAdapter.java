/*
 * Renders a list of DocumentAttackObject entries as document rows. Each row shows a numbered name,
 * the send date cut to its first space-separated part, and a summary that is passed to truncation
 * when it exceeds 30 characters. getView reuses rows through a ViewHolder kept in the view's tag
 * and rebinds every field on each call. The date and summary lines pass through Html.fromHtml, so
 * newlines in the summary are turned into br tags first.
 */
package com.jalrolix.voffice.document.detail;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.utils.Utils;

import java.util.List;

public class DocumentAttackAdapter extends BaseAdapter {

    private List items;
    private LayoutInflater inflater;
    private Activity activity;

    public DocumentAttackAdapter(List items, Activity activity) {
        this.items = items;
        this.activity = activity;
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
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The inflater is fetched from the activity on each call rather than once in the
        // constructor.
        inflater = LayoutInflater.from(activity);
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.document_item, parent, false);
            holder = new ViewHolder();
            holder.titleTv = (TextView) convertView.findViewById(R.id.tv_title);
            holder.userNameTv = (TextView) convertView.findViewById(R.id.tv_username);
            holder.dateTv = (TextView) convertView.findViewById(R.id.tv_date);
            holder.emergencyDocImg = (ImageView) convertView.findViewById(R.id.imgEmergencyDoc);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.titleTv.setText(activity.getResources().getString(
                R.string.recipient_name, position + 1, ((DocumentAttackObject)items.get(position)).getName()));
        // The typeface is reset to default on every bind, so a recycled row does not keep an
        // earlier style.
        holder.titleTv.setTypeface(Typeface.DEFAULT);
        String labelNoComment = activity.getResources().getString(R.string.no_comment);
        // sendDate must be non-null. An empty value shows the no_comment label in the date line.
        if(((DocumentAttackObject)items.get(position)).getSendDate().length() > 0) {
            // Dashes become slashes and only the text before the first space is kept, so a value
            // shaped YYYY-MM-DD hh:mm shows as YYYY/MM/DD. A value of only spaces splits into zero
            // parts and falls to the else branch, which shows it whole.
            String dateContent = ((DocumentAttackObject)items.get(position)).getSendDate().replace("-","/");
            String[] arrDate = dateContent.split(" ");
            if(arrDate != null && arrDate.length > 0) {
                holder.dateTv.setText(Html.fromHtml(activity.getResources().getString(
                        R.string.title_date_pro, arrDate[0])));
            } else {
                holder.dateTv.setText(Html.fromHtml(activity.getResources().getString(
                        R.string.title_date_pro, dateContent)));
            }
        } else {
            holder.dateTv.setText(Html.fromHtml(activity.getResources().getString(
                    R.string.title_date_pro, labelNoComment)));
        }
        // Defaults to the no_comment label when the summary is null or empty.
        String contentExcept = activity.getResources().getString(R.string.no_comment);
        if(((DocumentAttackObject)items.get(position)).getSummary() != null && ((DocumentAttackObject)items.get(position)).getSummary().length() > 0) {
            contentExcept = ((DocumentAttackObject)items.get(position)).getSummary().replace("\n", "<br>");
        }
        // The length test runs after newlines become br tags, and each tag adds three characters.
        // A 28-character summary with one newline therefore counts 31 and is passed to
        // Utils.truncateText with limit 30.
        if(contentExcept.length() > 30) {
            holder.userNameTv.setText(Html.fromHtml(activity.getResources().getString(
                    R.string.personal_create, Utils.truncateText(contentExcept, 30))));
        } else {
            holder.userNameTv.setText(Html.fromHtml(activity.getResources().getString(
                    R.string.personal_create, contentExcept)));
        }
        // The emergency marker is hidden on every row.
        holder.emergencyDocImg.setVisibility(View.GONE);

        return convertView;
    }

    class ViewHolder {
        TextView titleTv;
        TextView userNameTv;
        TextView dateTv;
        ImageView emergencyDocImg;

    }
}
