/*
 * Plays slide-in and slide-out view animations taken from R.anim resources. Each public method
 * picks one resource and hands it to startAnimation or startAnimationWithListener.
 */
package com.here.mobile.common.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.here.mobile.R;

public class SlideAnimUtils {


    public static void slideInFromLeft(Context context, View view) {
        startAnimation(context, view, R.anim.slide_from_left);
    }
    public static void slideToLeft(Context context, View view) {
        startAnimation(context, view, R.anim.slide_to_left);
    }
    /**
     * This is the only variant that takes a listener, which lets the caller act when the slide-out
     * ends, for example to hide the view.
     */
    public static void slideToLeftWithListener(Context context, View view,
                                               Animation.AnimationListener listener) {
        startAnimationWithListener(context, view, R.anim.slide_to_left, listener);
    }

    public static void slideInFromRight(Context context, View view) {
        startAnimation(context, view, R.anim.slide_from_right);
    }
    public static void slideToRight(Context context, View view) {
        startAnimation(context, view, R.anim.slide_to_right);
    }
    /**
     * A new Animation is loaded on every call, so nothing is shared between views. A view
     * animation moves only what is drawn, not the view's layout or visibility.
     */
    private static void startAnimation(Context context, View view, int id) {
        Animation anim = AnimationUtils. loadAnimation(context, id);
        view .startAnimation(anim);
    }
    private static void startAnimationWithListener(Context context, View view, int id,
                                                   Animation.AnimationListener listener) {
        Animation anim = AnimationUtils. loadAnimation(context, id);
        anim .setAnimationListener(listener);
        view .startAnimation(anim);
    }
}
