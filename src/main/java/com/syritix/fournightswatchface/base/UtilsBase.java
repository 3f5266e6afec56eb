/*
 * Small helpers that share text through the system chooser, color the window background from a
 * color resource and shorten strings for display. Each helper logs its call through DebugBase.
 * shareText builds its log text through subString, which logs a second line of its own.
 */
package com.syritix.fournightswatchface.base;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.ActionBarActivity;

import com.syritix.fournightswatchface.R;

public class UtilsBase {

    /**
     * @param text
     * @param context
     */
    public static void shareText(String text, Context context) {
        // Only the first 50 characters reach the log, while the full text is shared.
        DebugBase.addLog(context, "Execute shareText(), text: " + subString(context, text, 50, "..."), 1, 1);

        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser title comes from a string resource and lets the user pick any app that
        // accepts plain text.
        context.startActivity(Intent.createChooser(share, context.getResources().getString(R.string.share_title)));
    }

    /** Set the window background color
     * @param activity
     */
    public static void setBackgroundColor(ActionBarActivity activity, int color){
        DebugBase.addLog(activity.getBaseContext(), "Execute setBackgroundColor(), color: " + activity.getBaseContext().getResources().getString(color), 1, 1);

        // Coloring the decor view tints the area behind all of the window's content.
        activity.getWindow().getDecorView().setBackgroundColor(
                activity.getBaseContext().getResources().getColor(color));
    }

    /**
     * @param context
     * @param sentence
     * @param length
     * @param addAfter
     * @return String
     */
    public static String subString(Context context, String sentence, int length, String addAfter){
        DebugBase.addLog(context, "Execute subString(), sentence: " + sentence + ", maxLength: " + length, 1, 1);

        // Trimming is skipped for an empty text, a single space or a length of 0, and texts no
        // longer than length come back as they are. Otherwise, abcdefgh with length 5 and ...
        // gives abcde ..., which is longer than length.
        if (!sentence.equals("") && !sentence.equals(" ") && length != 0){
           if (sentence.length() > length){
               sentence = sentence.substring(0, length) + " " + addAfter;
           }
        }

        return sentence;
    }
}
