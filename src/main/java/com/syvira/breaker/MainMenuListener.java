/*
 * Forwards each navigation drawer selection to MainActivity after closing the drawer on the right
 * edge.
 */
package com.syvira.breaker;

import android.support.design.widget.NavigationView;
import android.view.Gravity;
import android.view.MenuItem;

class MainMenuListener implements NavigationView.OnNavigationItemSelectedListener {

    final MainActivity activity;

    MainMenuListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        activity.drawerLayout.closeDrawer(Gravity.RIGHT);
        activity.handleMenuItem(menuItem);
        // Returning false tells NavigationView not to show the item as selected.
        return false;
    }

}
