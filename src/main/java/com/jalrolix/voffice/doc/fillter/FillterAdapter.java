/*
 * Backs the filter list: each row shows a user's name, a round color swatch and a check icon, all
 * read from the list passed to the constructor. getView rebinds every row and gives new listener
 * objects the row position. showColorPicker and confirmDelete also take a position and pass it to
 * the listener they install, so a color choice or a delete confirmation acts on that row. The list
 * is the same object the owning screen edits, so the owner calls notifyDataSetChanged after
 * changing it; setHideCheck does the same for check visibility.
 */
package com.jalrolix.voffice.doc.fillter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.popup.PopupConfirmCommon;
import com.jalrolix.voffice.utils.Utils;

import it.gmariotti.android.example.colorpicker.calendarstock.ColorPickerDialog;

import java.util.List;

public class FillterAdapter extends ArrayAdapter {

    /**
     * Replaced with a new popup on every confirmDelete call.
     */
    PopupConfirmCommon confirmPopup;

    /**
     * The same list object handed to the ArrayAdapter superclass, so getUser and users.get read
     * the same entries; callers that change it through this reference must call
     * notifyDataSetChanged.
     */
    List users;
    /**
     * When true, every row's check icon is made invisible; the owning screen keeps it equal to its
     * select-all state.
     */
    private boolean hideCheck;
    private LayoutInflater inflater;
    private int itemLayout;
    private Context context;

    /**
     * The layout must contain the four view ids looked up in getView.
     */
    public FillterAdapter(Context context, int layout, List users) {
        super(context, layout, users);

        this.users = users;
        this.context = context;
        this.itemLayout = layout;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Shows the eight-color palette in four columns with currentColor preselected, and
     * FillterColorListener applies the chosen color to the row at position. context is cast to
     * Activity to reach the fragment manager, so this adapter must be built with an Activity or
     * the cast throws ClassCastException.
     */
    final void showColorPicker(int currentColor, int position) {
        int[] colorPalette = {Color.parseColor("#ff724c"), Color.parseColor("#2196f3"), Color.parseColor("#8dc63f"), Color.parseColor("#f82a2b"), Color.parseColor("#b39ddb"), Color.parseColor("#ffb400"), Color.parseColor("#ba8d60"), Color.parseColor("#ff70a0")};
        ColorPickerDialog cpd = ColorPickerDialog.newInstance(R.string.color_picker_default_title, colorPalette, currentColor, 4, (Utils.isTablet(context) ? 1 : 2));

        cpd.setOnColorSelectedListener(new FillterColorListener(this, position));

        cpd.show(((Activity) context).getFragmentManager(), "cal");
    }

    /**
     * The cast is unchecked, so every entry in the list must be a FillterUser.
     */
    public FillterUser getUser(int position){
        return (FillterUser) super.getItem(position);
    }

    public void setHideCheck(boolean hideCheck) {
        this.hideCheck = hideCheck;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Counts only the data list; the footer view added by the screen is handled by ListView
        // itself.
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return getUser(position);
    }

    /**
     * The position goes to DeleteConfirmListener with this adapter, so it must still index the
     * same user when the popup answers.
     */
    void confirmDelete(final int position) {
        confirmPopup = new PopupConfirmCommon();
        confirmPopup.showDialog(context, new DeleteConfirmListener(this, position), context.getResources().getString(R.string.confirm_delete_fillter));
    }

    @Override
    @SuppressLint("NewApi")
    public View getView(int position, View convertView, ViewGroup parent) {
        final FillterItemHolder holder;
        // A null convertView means no recycled row is available: the row is inflated and its child
        // views are cached in a holder stored as the tag, so recycled rows skip the findViewById
        // lookups.
        if(convertView == null) {
            convertView = inflater.inflate(itemLayout, parent, false);
            holder = new FillterItemHolder(this);
            holder.deleteIcon = (ImageView) convertView.findViewById(R.id.imgDeleteFillter);
            holder.nameText = (TextView) convertView.findViewById(R.id.tvUserFillter);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.imgItemSelect);
            holder.colorView = (TextView) convertView.findViewById(R.id.tvColorFillter);
            convertView.setTag(holder);
        } else {
            holder = (FillterItemHolder) convertView.getTag();
        }

        holder.nameText.setText(((FillterUser) users.get(position)).getName());

        // A radial gradient with three identical stops paints a solid oval in the user's color at
        // 48dp square; a new drawable is made on each bind so rows never share one instance.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColors(new int[]{((FillterUser) users.get(position)).getColor(),((FillterUser) users.get(position)).getColor(),((FillterUser) users.get(position)).getColor()});
        drawable.setSize(Utils.dpToPx(48, context), Utils.dpToPx(48, context));
        holder.colorView.setBackground(drawable);
        if(((FillterUser) users.get(position)).isSelected()) {
            holder.selectIcon.setImageResource(R.drawable.ic_check);
        } else {
            holder.selectIcon.setImageResource(R.drawable.ic_uncheck);
        }

        // INVISIBLE rather than GONE keeps the icon's space, so rows keep the same layout whether
        // checks are shown or hidden.
        if(hideCheck) {
            holder.selectIcon.setVisibility(View.INVISIBLE);
        } else {
            holder.selectIcon.setVisibility(View.VISIBLE);
        }

        // Listeners are recreated on every bind because a recycled row may now show a different
        // position; reusing the old ones would act on the wrong user.
        holder.colorView.setOnClickListener(new ColorSwatchClickListener(this,position));
        holder.deleteIcon.setOnClickListener(new DeleteClickListener(this,position));
        holder.selectIcon.setOnClickListener(new SelectClickListener(this,position));
        convertView.setOnClickListener(new RowClickListener(this,position));

        return convertView;
    }
}
