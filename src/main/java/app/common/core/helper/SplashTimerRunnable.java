/*
 * Holds the splash activity. run only calls finish, so whoever posts it sets the delay, which is
 * two seconds in the tests.
 */
package app.common.core.helper;

import android.app.Activity;

/**
 * Ends the splash once its time is up; the next screen lies outside this project.
 */
public class SplashTimerRunnable implements Runnable {

    public Activity activity;

    public SplashTimerRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
