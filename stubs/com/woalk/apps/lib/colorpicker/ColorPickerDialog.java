/*
 * Stand-in for the swatch colour picker library's ColorPickerDialog: a dialog with the title and a grid
 * of the given colours in the given number of columns, the selected one ringed. A tap on a swatch hands
 * its colour to the listener and closes the dialog.
 */
package com.woalk.apps.lib.colorpicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ScrollView;

/**
 * Builds its grid of oval swatches in code from the arguments that newInstance stores. Each
 * swatch's side is 48 dp, or 64 dp for the large size; at density 2 a small swatch is 96 px with 8
 * px margins. The selected swatch's ring is black when red, green and blue sum above 384 (yellow,
 * 255+255+0=510) and white otherwise.
 */
public class ColorPickerDialog extends DialogFragment {
    private static final int SIZE_LARGE = 1;

    private ColorPickerSwatch.OnColorSelectedListener listener;

    public static ColorPickerDialog newInstance(int titleResId, int[] colors, int selectedColor,
                                                int columns, int size) {
        Bundle arguments = new Bundle();
        arguments.putInt("title_id", titleResId);
        arguments.putIntArray("colors", colors);
        arguments.putInt("selected_color", selectedColor);
        arguments.putInt("columns", columns);
        arguments.putInt("size", size);
        ColorPickerDialog dialog = new ColorPickerDialog();
        dialog.setArguments(arguments);
        return dialog;
    }

    public void setOnColorSelectedListener(ColorPickerSwatch.OnColorSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        float density = getResources().getDisplayMetrics().density;
        int side = (int) ((arguments.getInt("size") == SIZE_LARGE ? 64 : 48) * density);
        int margin = (int) (4 * density);
        GridLayout grid = new GridLayout(getActivity());
        grid.setColumnCount(arguments.getInt("columns"));
        for (final int color : arguments.getIntArray("colors")) {
            GradientDrawable swatchShape = new GradientDrawable();
            swatchShape.setShape(GradientDrawable.OVAL);
            swatchShape.setColor(color);
            View swatch = new View(getActivity());
            if (color == arguments.getInt("selected_color")) {
                boolean light = Color.red(color) + Color.green(color) + Color.blue(color) > 384;
                swatchShape.setStroke(margin, light ? Color.BLACK : Color.WHITE);
                swatch.setSelected(true);
            }
            swatch.setBackground(swatchShape);
            swatch.setTag(color);
            swatch.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onColorSelected(color);
                }
                dismiss();
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = side;
            params.height = side;
            params.setMargins(margin, margin, margin, margin);
            grid.addView(swatch, params);
        }
        ScrollView scrollView = new ScrollView(getActivity());
        scrollView.addView(grid);
        return new AlertDialog.Builder(getActivity())
                .setTitle(arguments.getInt("title_id"))
                .setView(scrollView)
                .create();
    }
}
