/*
 * Closes the settings screen by finishing SettingsActivity whenever the attached view is clicked.
 */
package com.syvira.breaker;

import android.view.View;

class SettingsCloseListener implements View.OnClickListener {

    final SettingsActivity activity;

    SettingsCloseListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
