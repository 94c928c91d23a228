package com.dralerio.cr7wallpaper4khd;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import java.util.Arrays;

/**
 * Base of every screen: sets the screen's layout, makes its Toolbar the action bar with Up where
 * the screen has a parent, and calls the hooks that the screens override.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    /** How long after creation the delayed ad load runs, in milliseconds. */
    private static final long AD_LOAD_DELAY = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        if (getHandleCustomWindowColor() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        if (isToolbarEnabled()) {
            setSupportActionBar(findViewById(R.id.toolbar));
            getSupportActionBar().setDisplayHomeAsUpEnabled(isDetailActivity() || isParentReachable());
        }
        getWindow().getDecorView().postDelayed(new Runnable() {
            public void run() {
                onDelayedAdLoad();
            }
        }, AD_LOAD_DELAY);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("Analytics", "page view: " + getActivityTypeForAnalytics() + " / " + getActivityTitleForAnalytics());
    }

    /** Sets the screen's layout; called from onCreate before the Toolbar is looked up. */
    protected abstract void setContentView();

    protected void setToolbarTitle(int titleId) {
        setTitle(titleId);
    }

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    /** True when the screen colours the status bar itself. */
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /** Class names of the screens that the home screen lists. */
    public String[] getParentClassNamesArray() {
        return new String[0];
    }

    /** A detail screen shows one item of a list, and Up always returns to that list. */
    protected boolean isDetailActivity() {
        return false;
    }

    protected boolean isParentReachable() {
        return false;
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    /** Runs a moment after onCreate, so that ads load after the content. */
    public void onDelayedAdLoad() {
    }

    /**
     * Tells whether a screen's parent lists it, so that Up leads somewhere.
     */
    public static class NavigationHelper {

        /** The style is the screen's theme family; it does not change where Up leads. */
        public boolean isParentReachable(AndromoActivity activity, String style) {
            return Arrays.asList(activity.getParentClassNamesArray()).contains(activity.getClass().getName());
        }
    }
}
