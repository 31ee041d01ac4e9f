// Stand-in for ColorPickerDialog (gmariotti colorpicker sample of the AOSP calendar picker, not
// served): a dialog with a grid of colour swatches in the given number of columns; the selected
// colour is outlined; tapping a swatch tells the listener and closes the dialog.
package it.gmariotti.android.example.colorpicker.calendarstock;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;

/**
 * newInstance stores title, colours, selected colour, column count and size flag as fragment
 * arguments; onCreateDialog reads them into a GridLayout of oval swatches (64 dp when size is 1,
 * else 48 dp), outlining any equal to the selected colour. Tapping a swatch gives its colour to
 * the listener, if set, then dismisses.
 */
public class ColorPickerDialog extends DialogFragment {

    private static final String KEY_TITLE = "title_id";
    private static final String KEY_COLORS = "colors";
    private static final String KEY_SELECTED = "selected_color";
    private static final String KEY_COLUMNS = "columns";
    private static final String KEY_SIZE = "size";

    private a_2 listener;

    /** size: 1 large swatches (tablets), 2 small. */
    public static ColorPickerDialog newInstance(int titleResId, int[] colors, int selectedColor, int columns, int size) {
        ColorPickerDialog dialog = new ColorPickerDialog();
        Bundle args = new Bundle();
        args.putInt(KEY_TITLE, titleResId);
        args.putIntArray(KEY_COLORS, colors);
        args.putInt(KEY_SELECTED, selectedColor);
        args.putInt(KEY_COLUMNS, columns);
        args.putInt(KEY_SIZE, size);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnColorSelectedListener(a_2 listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        int[] colors = args.getIntArray(KEY_COLORS);
        int selected = args.getInt(KEY_SELECTED);
        float density = getActivity().getResources().getDisplayMetrics().density;
        int swatch = (int) ((args.getInt(KEY_SIZE) == 1 ? 64 : 48) * density);
        int margin = (int) (8 * density);
        GridLayout grid = new GridLayout(getActivity());
        grid.setColumnCount(args.getInt(KEY_COLUMNS));
        grid.setPadding(margin, margin, margin, margin);
        for (final int color : colors) {
            View view = new View(getActivity());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(color);
            if (color == selected) {
                shape.setStroke((int) (3 * density), Color.DKGRAY);
            }
            view.setBackground(shape);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.a(color);
                    }
                    dismiss();
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = swatch;
            params.height = swatch;
            params.setMargins(margin, margin, margin, margin);
            grid.addView(view, params);
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getInt(KEY_TITLE))
                .setView(grid)
                .create();
    }
}
