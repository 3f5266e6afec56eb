/*
 * Stand-in for the swatch colour picker library's ColorPickerSwatch: here only the listener that a
 * picked swatch calls.
 */
package com.woalk.apps.lib.colorpicker;

public class ColorPickerSwatch {
    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }
}
