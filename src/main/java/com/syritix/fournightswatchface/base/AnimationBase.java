/*
 * Runs the platform's stock view animations, chosen by string keys and small integer codes.
 * animate loads an animation by name, applies a fill mode and a visibility before starting, and
 * can set a second visibility when it ends. animateArray staggers animate calls over an array of
 * views on a Handler. For fill, 1 means after, 2 before and 3 enabled; for visibility, 1 means
 * visible, 2 gone and 3 invisible. Any other code leaves that setting untouched.
 */
package com.syritix.fournightswatchface.base;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class AnimationBase {
    /**
     * Returns false and changes nothing when animateType is not one of the four known keys, and
     * true once the animation has started. A doAfter of 0 adds no listener, so the view keeps
     * whatever visibility doBefore gave it.
     */
    public static boolean animate(Context ctx, final String animateType, final View animationView, int start_fill_type, int doBefore, final int doAfter){
        Animation animation1 = setAnimateType(animateType, ctx);

        if (animation1 == null){
            return false;
        } else {
            setAnimateFillType(animation1, start_fill_type);
            // Visibility is set before starting because a view left GONE or INVISIBLE is not
            // drawn, so a fade-in on it would not show.
            setAnimationViewState(animationView, doBefore);

            // Listener
            if (doAfter != 0){
                animation1.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}

                    @Override
                    public void onAnimationRepeat(Animation animation) {}

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // This runs only at the end, so with doAfter 2 a fading view is removed
                        // after it has faded, not before.
                        setAnimationViewState(animationView, doAfter);
                    }
                });
            }

            animationView.startAnimation(animation1);
            return true;
        }
    }

    private static Animation setAnimateType(String animateType, Context ctx)
    {
        Animation anim = null;

        // Unknown keys match no case and leave anim null, which animate reports as false.
        switch(animateType){
            case "fade_in":
                anim = AnimationUtils.loadAnimation(ctx, android.R.anim.fade_in);
                break;
            case "fade_out":
                anim =  AnimationUtils.loadAnimation(ctx, android.R.anim.fade_out);
                break;
            case "slide_in_left":
                anim =  AnimationUtils.loadAnimation(ctx, android.R.anim.slide_in_left);
                break;
            case "slide_out_right":
                anim =  AnimationUtils.loadAnimation(ctx, android.R.anim.slide_out_right);
                break;
        }

        return anim;
    }

    private static void setAnimateFillType(Animation anim, int fillType)
    {
        switch (fillType){
            case 1:
                anim.setFillAfter(true);
                break;
            case 2:
                anim.setFillBefore(true);
                break;
            case 3:
                anim.setFillEnabled(true);
                break;
        }
    }

    private static void setAnimationViewState(View animationView, int setViewState){
        switch (setViewState){
            case 1:
                animationView.setVisibility(View.VISIBLE);
                break;
            case 2:
                animationView.setVisibility(View.GONE);
                break;
            case 3:
                animationView.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Show view after loading
     *
     * @param timer_start
     * @param viewsToShow
     * @param animateType
     * @param time_range
     */
    public static void animateArray (final Activity activity, final int timer_start, final View []viewsToShow, final String animateType, final int time_range){
        final Handler handlerFadeIn = new Handler();

        // i runs from 1 to length, so even the first view waits time_range plus timer_start. For
        // example, timer_start 500 and time_range 200 start three views at 700, 900 and 1100 ms.
        for (int i = 1; i <= viewsToShow.length; i++){
            final int finalI = i;
            handlerFadeIn.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // runOnUiThread makes sure the view is touched on the UI thread whichever
                    // looper the Handler was bound to; if it is already on that thread, the
                    // runnable runs at once.
                    activity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run() {
                            // finalI - 1 turns the 1-based counter back into an array index. Fill
                            // 1 keeps the faded-in state, visibility 1 shows the view first, and 0
                            // adds no end action.
                            animate(activity.getBaseContext(), animateType, viewsToShow[finalI - 1], 1, 1, 0);
                        }
                    });
                }
            }, (time_range * i) + timer_start);
        }
    }
}
