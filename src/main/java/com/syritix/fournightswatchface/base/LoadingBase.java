/*
 * Hides a loading overlay after a delay and fades content views in one by one. View work is pushed
 * onto the UI thread because hideLoading's task runs on a Timer thread.
 */
package com.syritix.fournightswatchface.base;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.syritix.fournightswatchface.R;

import java.util.Timer;
import java.util.TimerTask;

public class LoadingBase {
    /**
     * @param timerDuration
     */
    public static void hideLoading(final Activity activity, final int timerDuration){
        // Timer runs the task on its own background thread after timerDuration ms, so the lookup
        // and animation are handed back to the UI thread.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run() {
                        final LinearLayout loading = (LinearLayout) activity.findViewById(R.id.loading);

                        // If the layout has no loading view, nothing happens. Codes 0 and 0 leave
                        // fill and visibility as they are, and 2 makes the overlay GONE once the
                        // fade ends.
                        if (loading != null) {
                            AnimationBase.animate(activity.getBaseContext(), "fade_out", loading, 0, 0, 2);
                        }
                    }
                });
            }
        }, timerDuration);
    }

    /**
     * @param timerStart
     * @param viewsToShow
     */
    public static void showAfterLoading (final Activity activity, final int timerStart, final View viewsToShow[]){
        // Views start 200 ms apart, so a timerStart of 300 starts three views at 500, 700 and 900
        // ms.
        int timeRange = 200;
        AnimationBase.animateArray(activity, timerStart, viewsToShow, "fade_in", timeRange);
    }
}
