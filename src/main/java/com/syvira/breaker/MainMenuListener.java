package com.syvira.breaker;

import android.support.design.widget.x;
import android.view.MenuItem;

/**
 * Forwards each drawer menu selection to the activity and always returns false.
 */
class MainMenuListener implements x {

    final MainActivity activity;

    MainMenuListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean a(MenuItem menuItem) {
        activity.drawerLayout.f(5);
        activity.handleMenuItem(menuItem);
        return false;
    }

}
