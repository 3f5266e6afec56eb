/*
 * Applies toolbar settings to an ActionBarActivity, and each method logs its call through
 * DebugBase first. Four of the methods look up the toolbar or its shadow by id and do nothing when
 * the layout lacks it. setToolbarTitle instead goes through the support action bar, so it needs
 * one in place, such as the one createToolbar installs.
 */
package com.syritix.fournightswatchface.base;

import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.syritix.fournightswatchface.R;

public class ToolbarBase {

    /**
     * @param activity
     */
    public static void createToolbar(ActionBarActivity activity){
        DebugBase.addLog(activity.getBaseContext(), "Execute createToolbar()", 1, 1);
        final Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);

        if (toolbar != null){
            // Makes the toolbar the activity's action bar, so that getSupportActionBar, used by
            // setToolbarTitle, returns it.
            activity.setSupportActionBar(toolbar);
        }
    }

    /**
     * @param activity
     */
    public static void transparentToolbar(ActionBarActivity activity){
        DebugBase.addLog(activity.getBaseContext(), "Execute transparentToolbar()", 1, 1);
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);

        if (toolbar != null) {
            // Alpha 0 makes only the background drawable fully transparent; the title and icons
            // stay visible.
            toolbar.getBackground().setAlpha(0);
        }
    }

    /**
     * @param activity
     */
    public static void hideToolbarShadow(ActionBarActivity activity){
        DebugBase.addLog(activity.getBaseContext(), "Execute hideToolbarShadow()", 1, 1);
        View toolbarShadow = activity.findViewById(R.id.toolbar_shadow);
        if (toolbarShadow != null) {
            toolbarShadow.setVisibility(View.GONE);
        }
    }

    /**
     * @param activity
     */
    public static void setToolbarNavigationIcon(ActionBarActivity activity, int icon){
        DebugBase.addLog(activity.getBaseContext(), "Execute setToolbarNavigationIcon()", 1, 1);
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);

        if (toolbar != null){
            // icon is a drawable resource id.
            toolbar.setNavigationIcon(icon);
        }
    }

    /**
     * @param activity
     * @param title
     */
    public static void setToolbarTitle (ActionBarActivity activity, String title){
        DebugBase.addLog(activity.getBaseContext(), "Execute setToolbarTitle(), title: " + title, 1, 1);

        // An empty title hides the title area instead of showing blank text. Both branches require
        // an action bar to be present.
        if (title.equals("")){
            activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        } else {
            activity.getSupportActionBar().setDisplayShowTitleEnabled(true);
            activity.getSupportActionBar().setTitle(title);
        }
    }

}
