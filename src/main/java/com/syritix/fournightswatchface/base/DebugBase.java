/*
 * Writes tagged log lines only when a boolean string resource enables debugging. addLog checks
 * that flag, decorates the text in one of several styles through logStyle, and then addLogSend
 * picks the log level and uses the package-name resource as the tag. Every call rereads both
 * resources, so logging can be switched on or off through resources alone.
 */
package com.syritix.fournightswatchface.base;

import android.content.Context;
import android.util.Log;

import com.syritix.fournightswatchface.R;

public class DebugBase {
    public static boolean getDebugStatus(Context context){
        // parseBoolean gives true only for the text true in any letter case; any other value turns
        // logging off.
        boolean app_debug = Boolean.parseBoolean(context.getResources().getString(R.string.app_debug));
        return app_debug;
    }

    /**
     * This function will add a log based on these filters
     *
     * @param context
     * @param text Text or message
     * @param type Debug type (1: debug - 2: information - 3: warning - 4: error - other: verbose)
     * @param styleType Text style (1= arrow)
     * @return
     */
    public static boolean addLog(Context context, String text, int type, int styleType){
        // Returns false without styling or logging when debugging is off, so callers can tell
        // whether a line was written.
        if (!DebugBase.getDebugStatus(context)) return false;

        text = logStyle(styleType, text);
        addLogSend(context, type, text);

        return true;
    }

    /**
     * @param id
     * @param text
     * @return String
     */
    private static String logStyle(int id, String text){

        // Ids 1 to 6 add a prefix, a ruled frame or a banner of escaped characters; any other id
        // returns the text unchanged. For example, id 1 turns Execute x into >> Execute x.
        switch (id){
            case 1:
                text = ">> " + text;
                break;

            case 2:
                // The first line holds a single character, so the rule lines start on a line of
                // their own.
                text = "=\n=================================\n" + text + "\n=================================";
                break;

            case 3:
                text = "\u2588\n\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\n"
                        + text
                        + "\n\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588";
                break;

            case 4:
                text = "-\n-----------------------------\n" + text;
                break;

            case 5:
                text = "_\n______________\n______________\n____(o_o)_____\nooO--(_)--Ooo-\n______________\n" + text
                        + "\n______________";
                break;

            case 6:
                text = "\u2500\n\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2580\u2584\u2500\u2500\u2500\u2584\u2580\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\n\u2500\u2500\u2500\u2500\u2500\u2500\u2584\u2588\u2580\u2588\u2588\u2588\u2580\u2588\u2584\u2500\u2500\u2500\u2500\u2500\u2500\u2500\n\u2500\u2500\u2500\u2500\u2500\u2588\u2580\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2580\u2588\u2500\u2500\u2500\u2500\u2500\u2500\n\u2500\u2500\u2500\u2500\u2500\u2588\u2500\u2588\u2580\u2580\u2580\u2580\u2580\u2588\u2500\u2588\u2500\u2500\u2500\u2500\u2500\u2500\n\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2580\u2580\u2500\u2580\u2580\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\n"
                        + text
                        + "\n\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500";
                break;
        }

        return text;
    }

    /**
     * @param context
     * @param type Debug type (1: debug - 2: information - 3: warning - 4: error - other: verbose)
     * @param text
     */
    private static void addLogSend(Context context, int type, String text){
        String TAG = context.getResources().getString(R.string.app_package);

        // An empty message is dropped here, yet addLog still returns true.
        if (!text.equals("")){
            // Type 1 logs at debug, 2 at info, 3 at warning and 4 at error; anything else,
            // including 0, logs at verbose.
            switch(type){
                case 1:
                    Log.d(TAG, text);
                    break;
                case 2:
                    Log.i(TAG, text);
                    break;
                case 3:
                    Log.w(TAG, text);
                    break;
                case 4:
                    Log.e(TAG, text);
                    break;
                default:
                    Log.v(TAG, text);
                    break;
            }

        }
    }

    /**
     * @param classFile
     * @return String
     */
    public static String getClassName(Class classFile){
        // Gives the class name without its package, so DebugBase.class yields DebugBase.
        return classFile.getSimpleName().toString();
    }
}
